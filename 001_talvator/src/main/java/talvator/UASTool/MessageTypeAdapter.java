/*
 * Adapts Message to a connection. read installs a handler, calls sendMessage and returns a future
 * at once. The future completes when the send callback reports back, and closing the connection is
 * tied to the future's cleanup. write hands serialization to BodyWriter.
 */
package talvator.UASTool;

import java.lang.reflect.Type;

public class MessageTypeAdapter implements TypeAdapter<Message> {
    @Override
    public Future2<Message> read(final Connection2 connection) {
        // One shared instance. The handler fills it and the future later completes with it.
        final Message message = new Message();
        final AsyncResult<Message> future = new AsyncResult<Message>() {
            @Override
            protected void cleanup() {
                connection.close();
            }
        };

        connection.setHandler(new MessageListener() {
            @Override
            public void onMessage(Connection2 source, Message data) {
                // Copies each incoming message into the shared object, so the result holds
                // whatever was transferred before the send callback fired.
                data.transferTo(message);
            }
        });

        connection.sendMessage(new ExceptionHandler() {
            @Override
            public void onError(Exception e) {
                // A non-null exception fails the future; null means the send succeeded.
                if (e != null) {
                    future.setException(e);
                    return;
                }
                try {
                    future.setResult(message);
                } catch (Exception ex) {
                    future.setException(ex);
                }
            }
        });

        return future;
    }

    @Override
    public void write(MessageSink sink, Message object, ExceptionHandler handler) {
        BodyWriter.write(sink, object, handler);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Type getType() {
        return Message.class;
    }
}
