/*
 * Holds a delay and a Scheduler built over either a Session or an Android Handler, so both offer
 * the same post, schedule and cancel calls. onExpired is an empty hook for subclasses to override.
 */
package talvator.UASTool;

import android.os.Handler;

public class DelayedTimer {
  protected long delay;

  protected Scheduler scheduler;

  public DelayedTimer(Session sessionObj, long delay) {
    this.delay = delay;

    this.scheduler = new Scheduler() {
      @Override
      public void post(Runnable command) {
        sessionObj.post(command);
      }

      @Override
      public Object schedule(Runnable command, long delay) {
        // The Session's return value serves as the cancel token, and it must be a Cancelable for
        // cancel to work.
        return sessionObj.postDelayed(command, delay);
      }

      @Override
      public void cancel(Object obj) {
        // A null token is ignored in both variants.
        if (obj == null)
          return;

        ((Cancelable)obj).cancel();
      }
    };
  }

  public DelayedTimer(Handler handler, long delay) {
    this.delay = delay;

    this.scheduler = new Scheduler() {
      @Override
      public void post(Runnable command) {
        handler.post(command);
      }

      @Override
      public Object schedule(Runnable command, long delay) {
        // Returns the runnable itself as the token, so removeCallbacks in cancel drops every
        // pending post of that runnable, not just this one.
        handler.postDelayed(command, delay);

        return command;
      }

      @Override
      public void cancel(Object obj) {
        if (obj == null)
          return;

        handler.removeCallbacks((Runnable)obj);
      }
    };
  }

  protected void onExpired() {
  }

  public void setDelay(long delay) {
    this.delay = delay;
  }

  interface Scheduler {
    void post(Runnable command);

    Object schedule(Runnable command, long delay);

    void cancel(Object obj);
  }
}
