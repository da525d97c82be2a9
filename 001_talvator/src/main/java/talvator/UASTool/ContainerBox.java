/*
 * Holds an ordered list of child boxes that is either built in memory or read lazily from a
 * BoxSource. open records the byte range of the content and skips past it; afterwards next parses
 * one box at a time from dataStart through the stored parser, advancing dataStart, while hasNext
 * buffers a parsed box in current and marks exhaustion with the EOF_BOX sentinel. getMessages
 * exposes the children through a LazyList while parsing is still pending, and setMessages switches
 * the container to a fixed in-memory list. readRange returns raw bytes either mapped from the
 * source or rebuilt by serialising the in-memory children.
 */
package talvator.UASTool;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ContainerBox implements MessageSet, Iterator<Box>, Closeable {
   private List<Box> boxes;
   /**
    * Lookahead slot: null means nothing is buffered, EOF_BOX means parsing is finished, and any
    * other value is a box already parsed by hasNext and not yet handed out by next.
    */
   Box current = null;
   protected BoxSource source;
   /**
    * dataStart is the read cursor for the next parse, mediaStart stays at the content start as the
    * base for readRange offsets, and dataEnd is the first position past the content.
    */
   long dataStart = 0;
   long mediaStart = 0;
   long dataEnd = 0;
   protected BoxParser parser;
   /**
    * Sentinel with no content, compared by identity only and never returned from next.
    */
   private static final Box EOF_BOX = new BaseBox2("eof ") {
      @Override
      protected void parseDetails(ByteBuffer derp) {
      }

      @Override
      protected void getContent(ByteBuffer derp) {
      }

      @Override
      protected long getContentSize() {
         return 0L;
      }
   };
   private static LogSink LOG = LogSink.getLogger(ContainerBox.class);

   public ContainerBox() {
      this.boxes = new ArrayList();
   }

   public List<Box> getMessages() {
      // Until every box has been parsed, a LazyList wraps the list and this iterator; once current
      // is EOF_BOX or no source is attached, the backing list is returned directly.
      return this.source != null && this.current != EOF_BOX ? new LazyList(this.boxes, this) : this.boxes;
   }

   public final void writeTo(WritableByteChannel channel) throws IOException {
      Iterator i = this.getMessages().iterator();

      while(i.hasNext()) {
         Box box = (Box)i.next();
         box.writeBox(channel);
      }

   }

   protected long computeSize() {
      long nn = 0L;

      for(int i = 0; i < this.getMessages().size(); ++i) {
         Box c = this.boxes.get(i);
         nn += c.getSize();
      }

      return nn;
   }

   public void open(BoxSource dataSource, long contentSize, BoxParser boxParser) throws IOException {
      this.source = dataSource;
      // Only the start and end positions are recorded here; the source is moved past the content,
      // so parsing of the children waits until they are iterated.
      this.dataStart = this.mediaStart = dataSource.position();
      dataSource.position(dataSource.position() + contentSize);
      this.dataEnd = dataSource.position();
      this.parser = boxParser;
   }

   public Box next() {
      // A box buffered by hasNext is returned first and the slot is cleared, so hasNext followed
      // by next yields each box once.
      if (this.current != null && this.current != EOF_BOX) {
         Box pending = this.current;
         this.current = null;
         return pending;
      } else if (this.source != null && this.dataStart < this.dataEnd) {
         try {
            // Seeking and parsing happen under the source's lock, so other code locking the same
            // source cannot move its position between the seek and the parse.
            synchronized(this.source) {
               this.source.position(this.dataStart);
               Box parsed = this.parser.parse(this.source, this);
               this.dataStart = this.source.position();
               return parsed;
            }
         } catch (EOFException e) {
            // Read failures are reported as exhaustion, and hasNext then records EOF_BOX.
            throw new NoSuchElementException();
         } catch (IOException e) {
            throw new NoSuchElementException();
         }
      } else {
         this.current = EOF_BOX;
         throw new NoSuchElementException();
      }
   }

   public void close() throws IOException {
      this.source.close();
   }

   public boolean hasNext() {
      if (this.current == EOF_BOX)
         return false;
      if (this.current != null)
         return true;
      try {
         // The parsed box is kept in current so the following next call returns it instead of
         // parsing again.
         this.current = this.next();
         return true;
      } catch (NoSuchElementException e) {
         this.current = EOF_BOX;
         return false;
      }
   }

   public <T extends Box> List<T> collectMessages(Class<T> clazz, boolean recursive) {
      List list = new ArrayList(2);
      List children = this.getMessages();

      for (int i = 0; i < children.size(); ++i) {
         Box c = (Box)children.get(i);
         if (clazz.isInstance(c)) {
            list.add(c);
         }

         // Matches are gathered depth first: a matching child comes before the matches found
         // inside it.
         if (recursive && c instanceof MessageSet) {
            list.addAll(((MessageSet)c).collectMessages(clazz, recursive));
         }
      }

      return list;
   }

   public void setMessages(List<Box> list) {
      // Copies the given list and detaches the source, so getMessages returns the plain list and
      // no further parsing takes place.
      this.boxes = new ArrayList(list);
      this.current = EOF_BOX;
      this.source = null;
   }

   public void remove() {
      throw new UnsupportedOperationException();
   }

   public <T extends Box> List<T> findMessages(Class<T> clazz) {
      List list = this.getMessages();
      List matches = null;
      Box oneBox = null;

      for (int i = 0; i < list.size(); i++) {
         Box box = (Box)list.get(i);
         if (clazz.isInstance(box)) {
            // The first match is held on its own so that zero or one match allocates no list; a
            // second match creates a list holding both.
            if (oneBox == null) {
               oneBox = box;
            } else {
               if (matches == null) {
                  matches = new ArrayList(2);
                  matches.add(oneBox);
               }

               matches.add(box);
            }
         }
      }

      if (matches != null) {
         return matches;
      } else if (oneBox != null) {
         return Collections.singletonList((T) oneBox);
      } else {
         return Collections.EMPTY_LIST;
      }
   }

   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(this.getClass().getSimpleName());
      sb.append("[");

      for (int i = 0; i < this.boxes.size(); ++i) {
         if (i > 0) {
            sb.append(';');
         }

         sb.append(this.boxes.get(i).toString());
      }

      sb.append("]");
      return sb.toString();
   }

   public ByteBuffer readRange(long offset, long length) throws IOException {
      if (this.source != null) {
         synchronized(this.source) {
            return this.source.map(this.mediaStart + offset, length);
         }
      } else {
         // With no source, the range is rebuilt by serialising each child that overlaps [offset,
         // rangeEnd). For example, with boxes of size 8 and 16, offset 4 and length 10, rangeEnd
         // is 14. The first box (0–8) contributes its bytes 4 to 7, which is 4 bytes. The second
         // box (8–24) contributes its first 16 - (24 - 14) = 6 bytes. Together they fill all 10
         // bytes.
         ByteBuffer byteBuffer = ByteBuffer.allocate(BoxHeaderSize.toInt(length));
         long rangeEnd = length + offset;
         long boxStart = 0L;
         Iterator i = this.boxes.iterator();

         while(i.hasNext()) {
            Box box = (Box)i.next();
            long boxEnd = boxStart + box.getSize();
            if (boxEnd > offset && boxStart < rangeEnd) {
               ByteArrayOutputStream body = new ByteArrayOutputStream();
               WritableByteChannel channel = Channels.newChannel(body);
               box.writeBox(channel);
               channel.close();
               int count;
               if (boxStart >= offset && boxEnd <= rangeEnd) {
                  byteBuffer.put(body.toByteArray());
               } else if (boxStart < offset && boxEnd > rangeEnd) {
                  count = BoxHeaderSize.toInt(box.getSize() - (offset - boxStart) - (boxEnd - rangeEnd));
                  byteBuffer.put(body.toByteArray(), BoxHeaderSize.toInt(offset - boxStart), count);
               } else if (boxStart < offset && boxEnd <= rangeEnd) {
                  count = BoxHeaderSize.toInt(box.getSize() - (offset - boxStart));
                  byteBuffer.put(body.toByteArray(), BoxHeaderSize.toInt(offset - boxStart), count);
               } else if (boxStart >= offset && boxEnd > rangeEnd) {
                  count = BoxHeaderSize.toInt(box.getSize() - (boxEnd - rangeEnd));
                  byteBuffer.put(body.toByteArray(), 0, count);
               }
            }

            boxStart = boxEnd;
         }

         // Rewinds the buffer so the caller reads from the start of the assembled bytes.
         return (ByteBuffer)((Buffer)byteBuffer).rewind();
      }
   }

   public void addBox(Box box) {
      if (box != null) {
         // The list is replaced by a copy of the current messages before the child is given this
         // container as its parent and appended.
         boxes = new ArrayList(getMessages());
         box.setParent(this);
         boxes.add(box);
      }
   }
}
