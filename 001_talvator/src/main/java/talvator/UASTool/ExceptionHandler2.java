package talvator.UASTool;

/**
 * Callback that receives an Exception and may itself throw.
 */
public interface ExceptionHandler2{
	void handle(Exception exception) throws Exception;
}
