package talvator.UASTool;

/**
 * onResult may throw any exception, so callers must handle it.
 */
public interface Callback<T> {
	/**
	 * Invoked when the value of T is calculated.
	 * @param result
	 */
	public void onResult(T result) throws Exception;
}
