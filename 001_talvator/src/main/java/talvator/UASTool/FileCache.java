package talvator.UASTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * A least-recently-used cache of files stored in a directory.
 * <p>
 * The files are tracked in an index ordered by their last use.
 * The cache does not check for any external changes to its data.
 * </p>
 */
public class FileCache {

    /** This is the name of the digest algorithm (i.e. MD5) used to encode the cache keys. */
    private static String DIGEST_ALGORITHM = "MD5";

    /** This is the digest used to create hash codes. */
    static MessageDigest digest;
    
    /** This is the directory used by this cache to store temporary entries. */
    File            directory;

    /** This is the index that is maintained for the cache entries. */
    Index           index;

    /** This is a random instance used to create temporary file names. */
    Random          random          = new Random();

    /** This is the maximum size of the cache. */
    long            maxSize;

    /** This is the minimum entry size for determining the effective cache size. */
    long            minEntrySize    = 4096L;

    /** This flag indicates whether asynchronous initialization should be used. */
    boolean         asyncInit;
    
    /** This flag is set to true while the cache is being loaded. */
    boolean         loading;

    /** This is a static initializer to handle the digest creation and caching. */
    static {
        // If MD5 is missing, findAvailableDigest supplies another algorithm, and hash keys then no
        // longer match names written under MD5.
        try {
            digest = MessageDigest.getInstance(DIGEST_ALGORITHM);
        } catch(NoSuchAlgorithmException e) {
            // try to find an implementation that is available
            if((digest = findAvailableDigest()) == null)
                throw new RuntimeException(e);
        }

        // use a private copy of the digest when possible
        try {
            // If cloning fails, the shared instance from getInstance is kept; hashKey serializes
            // access to it either way.
            digest = (MessageDigest)digest.clone();
        } catch(CloneNotSupportedException e) {}
    }

    /** This comparator sorts the files based on their modified time. */
    Comparator<File> modifiedTimeComparator = new Comparator<File>() {
        // Oldest first, so loadExisting inserts the newest file last and it ends up most recently
        // used; comparing avoids overflow from subtracting timestamps.
        public int compare(File lhs, File rhs) {
            final long l = lhs.lastModified();
            final long r = rhs.lastModified();
            if(l < r)
                return -1;
            else if(l > r)
                return 1;
            else
                return 0;
        }
    };

    /**
     * Creates a new FileCache instance.
     * @param directory     The directory in which to store the cache files.
     * @param maxSize       The maximum size of the file cache.
     * @param asyncInit     Whether the file index should be initialized synchronously or asynchronously.
     */
    public FileCache(File directory, long maxSize, boolean asyncInit) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.asyncInit = asyncInit;

        // Index reads maxSize in its constructor, so maxSize must be assigned before this line.
        index = new Index();

        // The directory must exist before loadExisting lists it; a null listing simply leaves the
        // index empty.
        directory.mkdirs();

        initialize();
    }

    /** This method initializes the cache, synchronously or asynchronously. */
    private void initialize() {
        // With async init the constructor returns before the index is filled, so size() and
        // eviction can lag until loading finishes.
        if(asyncInit) {
            new Thread() {
                @Override
                public void run() {
                    loadExisting();
                }
            }.start();
        } else {
            loadExisting();
        }
    }

    private static MessageDigest findAvailableDigest() {
        if("MD5".equals(DIGEST_ALGORITHM)) {
            // pick one of these
            for(Provider p : Security.getProviders()) {
                for(Provider.Service s : p.getServices()) {
                    // DIGEST_ALGORITHM is overwritten on every attempt, so after a return it holds
                    // the name of the algorithm in use.
                    final String algorithm = DIGEST_ALGORITHM = s.getAlgorithm();

                    try {
                        final MessageDigest result = MessageDigest.getInstance(algorithm);
                        if(result != null)
                            return result;
                    } catch(NoSuchAlgorithmException ignore) {}
                }
            }
        }

        return null;
    }

    /**
     * Deletes each of the given cache files.
     * @param files The cache files to delete.
     */
    public static void deleteFiles(File...files) {
        if(files != null)
            for(File f : files)
                f.delete();
    }

    /**
     * Creates a hash code key for the given key object.
     * @param keys      The keys for which to generate hash keys.
     * @return  The generated hash key.
     */
    public synchronized static String hashKey(Object...keys) {
        // Static and synchronized because every instance shares one digest; reset clears any
        // partial state first.
        digest.reset();

        // A null key throws here; bytes use the platform default charset, so keys hash by their
        // toString text.
        for(Object key : keys)
            digest.update(key.toString().getBytes());

        final byte [] hashBytes = digest.digest();
        // The signum of 1 keeps the value positive, but leading zero bytes are dropped, so a hash
        // beginning 0x0a yields "a..." and names vary in length.
        return new BigInteger(1, hashBytes).toString(16);
    }

    /** Clears the data in the file cache. */
    public void clear() {
        deleteFiles(directory.listFiles());
        index.evictAll();
    }

    /**
     * Adds the given set of files to the file cache with the key.
     * @param key       The key under which to store the file(s).
     * @param files     The files to store in the cache.
     */
    public void put(String key, File...files) {
        // Old files go first so a shorter new set leaves no stale higher-numbered files behind.
        remove(key);

        for(int i=0; i<files.length; ++i) {
            final File tempFile = files[i];
            final File cacheFile = getFileFor(key, i);

            if(!tempFile.renameTo(cacheFile)) {
                // the rename failed: discard the files and the entry
                deleteFiles(files);
                // remove also deletes the files already renamed into key.0, key.1 and so on, so a
                // partial entry never survives.
                remove(key);
                return;
            }
            remove(tempFile.getName());
            // Adding to the index can evict older entries, and their files are deleted through
            // entryRemoved.
            index.put(getEntryName(key, i), new FileEntry(cacheFile));
        }
    }

    /**
     * Tests whether the cache contains the entry for which the given key was used.
     * @param key   The key under which the entry was stored.
     * @return  true if the entry exists, false otherwise.
     */
    public boolean contains(String key) {
        // Only the disk is checked, and only file 0; the index is not consulted.
        return getFileFor(key, 0).exists();
    }

    /**
     * This method tests whether an entry exists at the given index.
     * @param key   The key.
     * @param index The index.
     * @return  True if the entry is present, false otherwise.
     */
    public boolean hasEntry(String key, int index) {
        return getFileFor(key, index).exists();
    }

    /**
     * This method opens the cached stream for the given key.
     *
     * @param key       The key.
     * @return  The associated stream.
     * @throws java.io.IOException  if the entry cannot be opened.
     */
    public FileInputStream openStream(String key) throws IOException {
        return new FileInputStream(touch(getFileFor(key, 0)));
    }

    /**
     * This method opens an array of streams for the given key.
     * <p>The input streams returned must be closed by the caller.</p>
     * @param key       The key.
     * @param index     The number of streams to return for the given key.
     *                  The keys used are the numbers from 0 to index-1.
     * @return  The array of input streams.
     * @throws java.io.IOException  if there is an error opening the input streams.
     */
    public FileInputStream [] openStreams(String key, int index) throws IOException {
        final FileInputStream [] result = new FileInputStream[index];

        for(int i=0; i<index; ++i) {
            try {
                result[i] = new FileInputStream(touch(getFileFor(key, i)));
            } catch(IOException e) {
                // On any failure every stream opened so far is closed, the whole entry is dropped,
                // and the error is rethrown.
                for(int j=0; j<index; ++j)
                    IoUtils.closeQuietly(result[j]);
                remove(key);
                throw e;
            }
        }

        return result;
    }

    public File getFile(String key) {
        return touch(getFileFor(key, 0));
    }

    /**
     * Builds the file object for the given key and number.
     * @param key       The key.
     * @param index     The index of the entry to store at the key.
     * @return  The appropriate file.
     */
    File getFileFor(String key, int index) {
        return new File(directory, getEntryName(key, index));
    }

    String getEntryName(String key, int index) {
        return key + "." + index;
    }

    /**
     * This creates a temporary cache file.
     * @return  The temp file instance.
     */
    public File createTempFile() {
        File temp;
        do {
            // A 128-bit random hex name contains no '.', so getKeys never reports temp files. The
            // file is only named here, not created.
            temp = new File(directory, new BigInteger(128, random).toString(16));
        } while(temp.exists());

        return temp;
    }

    /**
     * This method creates the given number of cache files.
     * <p>Note that this method does not commit any temporary files to the cache.
     * Use the {@link #put(String, java.io.File...)} method after writing the data to the temp files to
     * complete adding the resulting data to the cache.</p>
     * @param count     The number of files to create.
     * @return  The created file instances.
     */
    public File [] createTempFiles(int count) {
        final File [] result = new File[count];

        for(int i=0; i<count; ++i)
            result[i] = createTempFile();

        return result;
    }

    /**
     * @return  The keys for the file cache entries.
     */
    public Set<String> getKeys() {
        final Set<String> result = new HashSet<String>();
        final File [] entries = directory.listFiles();

        if(entries != null) {
            for(File f : entries) {
                final String name = f.getName();
                // lastIndexOf keeps dots inside keys: "a.b.2" gives key "a.b".
                final int pos = name.lastIndexOf('.');
                if(pos != -1)
                    result.add(name.substring(0, pos));
            }
        }

        return result;
    }

    /**
     * This method loads the existing files from the cache directory into the index.
     */
    void loadExisting() {
        // While loading is true, evicted entries still have their files deleted; other removals leave
        // the files to their callers.
        loading = true;
        try {
            final File[] entries = directory.listFiles();
            if (entries == null)
                return;

            final ArrayList<File> files = new ArrayList<File>();
            Collections.addAll(files, entries);

            Collections.sort(files, modifiedTimeComparator);

            for (File f : files) {
                final String name = f.getName();
                final FileEntry entry = new FileEntry(f);
                index.put(name, entry);
                index.get(name);    // touch it for timestamp management purposes
            }
        } finally {
            loading = false;
        }
    }

    /**
     * This removes the given key from the file cache.
     * @param key       The key to remove.
     */
    public void remove(String key) {
        // Stops at the first missing index; entries after a gap in numbering stay in the index.
        for(int i=0; index.remove(getEntryName(key, i)) != null; ++i) {}
        deleteEntryFiles(key);
    }

    void deleteEntryFiles(String key) {
        // Deletes key.0, key.1 and onward until the first missing file.
        for(int i=0; ; ++i) {
            final File toDelete = getFileFor(key, i);
            if(toDelete.exists())
                toDelete.delete();
            else
                break;
        }
    }

    /**
     * This sets the minimum entry size.
     * @param minEntrySize  The min entry size.
     */
    public void setMinEntrySize(long minEntrySize) {
        this.minEntrySize = minEntrySize;
    }

    /**
     * This resizes the maximum cache size.
     * @param maxSize   The new max size.
     */
    public void resize(long maxSize) {
        index.resize(maxSize);
        // The directory is reloaded into the resized index; evictions during that reload delete
        // their files.
        initialize();
    }

    /**
     * This returns the size of the cache.
     * @return  The size of the cache.
     */
    public long size() {
        return index.size();
    }

    /**
     * This updates the timestamp of the given file so that it will temporarily become the most recently used file.
     * <p>
     * The actual timestamp stored on the file system will be the current timestamp.
     * However, the internal list order will be updated.
     * </p>
     * @param file      The file to touch.
     * @return  The touched file.
     */
    public File touch(File file) {
        final String name = file.getName();

        // first touch the LRU cache
        index.get(name);

        // then update the filesystem time
        file.setLastModified(System.currentTimeMillis());

        return file;
    }

    // ============ Inner Classes

    /**
     * Holds a set of opened entry streams together with their lengths.
     */
    public static class Snapshot {
        FileInputStream [] streams;
        long [] lengths;

        Snapshot(FileInputStream [] streams, long [] lengths) {
            this.streams = streams;
            this.lengths = lengths;
        }

        public void close() {
            IoUtils.closeQuietly(streams);
        }
        public long getLength(int index) {
            return lengths[index];
        }
    }

    /** This class provides the cache index backend. */
    class Index extends LongLruCache<String, FileEntry> {

        public Index() {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, FileEntry oldValue, FileEntry newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);

            // the file has been replaced by a new entry
            if(newValue != null)
                return;

            // the file cache is being initialized and the entry was not evicted
            if(loading && !evicted)
                return;

            new File(directory, key).delete();
        }

        @Override
        protected long sizeOf(String key, FileEntry value) {
            // Small files count as at least minEntrySize: a 100-byte file uses 4096 bytes of
            // capacity by default, and empty files still count.
            return Math.max(minEntrySize, value.size);
        }
    }

    /** This class describes a file entry in the index. */
    class FileEntry {
        final long size;

        public FileEntry(File f) {
            size = f.length();
        }
    }
}
