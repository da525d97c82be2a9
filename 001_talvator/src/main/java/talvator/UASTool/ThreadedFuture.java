/*
 * Runs a ThrowingSupplier off the calling thread, on a new named thread or a given executor. It
 * stores the returned value with setResult, or any thrown Exception with setException, in the
 * inherited AsyncResult. The work starts inside the constructor, so it may be running before the
 * caller holds the object.
 */
package talvator.UASTool;

import java.util.concurrent.ExecutorService;

public class ThreadedFuture<T> extends AsyncResult<T> {
  public ThreadedFuture(final ThrowingSupplier<T> supplier) {

    this(supplier, "FutureThread");
  }

  public ThreadedFuture(ExecutorService executor, final ThrowingSupplier<T> supplier) {
    executor.submit(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          setResult(supplier.run());
        } catch (Exception e)
        {
          setException(e);
        }
      }
    });
  }

  public ThreadedFuture(final ThrowingSupplier<T> supplier, String name) {
    Thread t;
    t = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          setResult(supplier.run());
        } catch (Exception e)
        {
          setException(e);
        }
      }
    }, name);
    t.start();
  }
}
