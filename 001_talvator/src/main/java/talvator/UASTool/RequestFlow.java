/*
 * Declares a request pipeline as public-field data classes in one inheritance chain (Envelope,
 * Operation, Request2, Session, Command, Result, Reply, Failure), plus a chaining Builder and one
 * lifecycle method per stage. Each stage extends the one before it, so a later stage such as
 * Failure can be passed wherever an earlier one is taken.
 */
package talvator.UASTool;

public interface RequestFlow {
  class Operation extends Envelope {
    public Cancelable handle;
    public ErrorCallback options;
    public String label;
  }

  class Envelope {
    public HttpRequest response;
    /**
     * Each envelope gets its own new StateList when it is constructed.
     */
    public StateList state = new StateList();
  }

  class Request2 extends Operation {
    public CombinedLink info;
    public Builder builder;
    public ExceptionHandler inputFrame;
    public ExceptionHandler outputFrame;
  }

  class Session extends Request2 {
  }

  class Command extends Session {
  }

  class Result extends Command {
    public Handler2 connection;
  }

  class Reply extends Result {
  }

  class Failure extends Reply {
    public Exception exception;
  }

  /**
   * The with* methods return a Builder, so calls can be chained.
   */
  interface Builder {
    Builder withLink(Handler2 link);

    Builder withData(Connection2 data);

    Builder withOptions(Connection3 options);

    Builder withLabel(String label);

    int getCode();

    String getLabel();

    Handler2 getLink();

    Connection2 getData();

    Connection3 getOptions();

    Builder withCode(int code);

    Builder withDescription(String description);

    String message();

    CombinedLink getInfo();
  }

  Cancelable start(Operation op);

  void send(Envelope req);

  void dispatch(Command command);

  HttpRequest reply(Reply reply);

  void complete(Result result);

  void fail(Failure error);

  boolean cancel(Request2 request);

  void close(Session session);
}
