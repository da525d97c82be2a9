/*
 * Callback that adds progress and completion reports for HTTP responses to error handling.
 */
package talvator.UASTool;

public interface ProgressCallback<T> extends ErrorHandler<HttpResponse, T> {
    void onProgress(HttpResponse response, long progress, long total);
    void onComplete(HttpResponse response);
}
