package talvator.UASTool;

import java.lang.reflect.Type;

/**
 * Interface used to read and write instances of type T.
 * @param <T> the type that is read and written
 */
public interface TypeAdapter<T> {

    /**
     * The name of this type adapter
     */
    String getName();

    /**
     * Read an instance of T from the input stream
     * @param conn the input stream
     * @return a completable future with result of type T
     */
    Future2<T> read(Connection2 conn);

    /**
     * Write a string that represents the msg to the output stream
     * @param conn the output stream
     * @param msg the msg that should be written
     */
    void write(Connection3 conn, T msg, ExceptionHandler handler);

    /**
     * The type of this object
     * @return the type of this object
     */
    Type getType();
}
