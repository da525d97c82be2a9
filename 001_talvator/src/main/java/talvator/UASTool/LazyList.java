/*
 * Presents an iterator as a list, pulling elements into a caller-supplied buffer only when needed:
 * get(i) pulls until index i exists, the iterator pulls one element at a time, and size() drains
 * the source. The buffer is shared and grows in place, so an element read once is never read from
 * the source again.
 */
package talvator.UASTool;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class LazyList<E> extends AbstractList<E> {
    private static final LogSink LOG = LogSink.getLogger(LazyList.class);

    List<E> buffer; // You have gotta store that stuff
    Iterator<E> source;

    public LazyList(List<E> buffer, Iterator<E> source) {
        this.buffer = buffer;
        this.source = source;
    }

    private void fillFromSource() {
        LOG.debug("blowup running");
        while (source.hasNext()) {
            buffer.add(source.next());
        }
    }

    public List<E> getBuffer() {
        return buffer;
    }

    /**
     * For example, with an empty buffer get(2) pulls three elements; if the source runs dry first,
     * it throws NoSuchElementException.
     */
    @Override
    public E get(int i) {
        while (buffer.size() <= i && source.hasNext()) {
            buffer.add(source.next());
        }
        if (buffer.size() > i) return buffer.get(i);
        else throw new NoSuchElementException();
    }

    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            int index = 0;

            @Override
            public boolean hasNext() {
                return index < buffer.size() || source.hasNext();
            }

            @Override
            public E next() {
                if (index < buffer.size()) return buffer.get(index++);
                else {
                    buffer.add(source.next());
                    return next();
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Unlike get(), this forces every remaining source element into the buffer before counting.
     */
    @Override
    public int size() {
        LOG.debug("potentially expensive size() call");
        fillFromSource();
        return buffer.size();
    }
}
