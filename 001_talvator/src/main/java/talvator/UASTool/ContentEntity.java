/*
 * Describes a body by its content type and a declared length, while the actual bytes travel
 * through a Connection2. readFrom stores the connection, sends a message on it and installs a
 * NullListener. writeTo then pumps from that stored connection into the outgoing Connection3. get
 * always returns null and isFullyRead always reports false.
 */
package talvator.UASTool;

public class ContentEntity implements Body<Void> {
    private String contentType;
    /**
     * Stays -1 unless the three-argument constructor sets it; length() returns it unchanged.
     */
    int length=-1;

    Connection2 connection;
    public ContentEntity(String contentType) {
        this.contentType = contentType;
    }

    public ContentEntity(Connection2 connection, String contentType, int length) {
        this.contentType = contentType;
        this.connection = connection;
        this.length = length;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public Void get() {
        return null;
    }

    @Override
    public boolean isFullyRead() {
        return false;
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public void readFrom(Connection2 connection2, ExceptionHandler eventManager) {
        connection=connection2;
        connection2.sendMessage(eventManager);
        connection2.setHandler(new MessageListener.NullListener());
    }

    @Override
    public void writeTo(HttpRequest request, Connection3 connection, ExceptionHandler eventLoop ) {
        // Reads from the stored connection, so readFrom or the three-argument constructor must
        // have set it first; start2 runs only once that connection reports ready.
        BodyWriter.pump(this.connection, connection, eventLoop);
        if(this.connection.isReady()) {
            this.connection.start2();
        }
    }

    public Connection2 getConnection(){
        return connection;
    }

    @Deprecated
    public void writeLegacy(MessageListener handler, ExceptionHandler eventManager) {
        this.connection.sendMessage(eventManager);
        this.connection.setHandler(handler);
    }
}
