/*
 * Turns a completion callback carrying an F into an AsyncResult of T. An error passed in fails the
 * result. A value goes to the subclass's transform, and any exception transform throws also fails
 * the result. The one-argument constructor runs this at once with the given value.
 */
package talvator.UASTool;

public abstract class AsyncTransform<T, F>
  extends AsyncResult<T>
  implements CompletionListener<F>
{
  public AsyncTransform(F result)
  {
    onCompleted(null, result);
  }
  
  public AsyncTransform() {}
  
  protected abstract void transform(F paramF)
    throws Exception;
  
  protected void reportError(Exception e)
  {
    fail(e);
  }
  
  @Override
  public void onCompleted(Exception ex, F result)
  {
    // Once the result reports cancelled, late completions are dropped, so neither transform nor
    // reportError runs.
    if (isCancelled()) {
      return;
    }
    if (ex != null)
    {
      reportError(ex);
      return;
    }
    try
    {
      transform(result);
    }
    catch (Exception error)
    {
      reportError(error);
    }
  }
}
