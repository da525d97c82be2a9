/*
 * One-method callback that is handed an exception and a value of type T.
 */
package talvator.UASTool;

public interface CompletionListener<T> {
    void onCompleted(Exception exc, T t);
}
