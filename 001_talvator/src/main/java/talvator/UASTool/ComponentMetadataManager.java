/*
 * Fetches and caches a vehicle component's metadata files through an FtpClient, then serves parsed
 * parameter metadata from that cache. initialize asks component 1 for its COMPONENT_METADATA
 * message, downloads the general metadata file it names, reads that file's list of typed entries
 * and downloads each parameter entry not yet cached. Downloads block: a MetadataDownloader starts
 * a transfer and waits on its own latch until the FTP callback fires. Each file is stored
 * xz-compressed in a cache folder chosen by its type and named by its CRC, so an existing file
 * counts as cached. loadMetadataItems repeats the lookup on demand and parses the first parameter
 * file.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_component_metadata;
import com.galdetix.coremap.log.Log;
import com.google.gson.stream.JsonReader;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.XZInputStream;
import org.tukaani.xz.XZOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ComponentMetadataManager {
    private final static String TAG = "ComponentMetadataManager";
    private final static Boolean DEBUG = false;

    private final ControllerContext controller;
    /**
     * Latest metadata message per component id, written both by the listener for unsolicited
     * messages and by requestMetadata; a later message for the same id replaces the earlier one.
     */
    private final HashMap<Integer, msg_component_metadata> metadataByComponent = new HashMap<>();
    /**
     * Created lazily by the first download and shared by later ones; initialize and close shut it
     * down and set it to null, so the next download builds a fresh client.
     */
    private FtpClient ftpClient;
    /**
     * Completion signal for initialize; requestMetadata and startDownloadProcess count it down
     * before they return, and it is null outside initialize.
     */
    private CountDownLatch latch;

    private static final String BASE_DIR =
            File.separatorChar + "component_metadata" + File.separatorChar;

    ControllerContext.MessageListener messageListener = new ControllerContext.MessageListener(msg_component_metadata.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_component_metadata) {
                msg_component_metadata metadata = (msg_component_metadata) message;
                // Keyed by the sender's component id, so loadMetadataItems can find metadata that
                // arrived without a request.
                metadataByComponent.put(metadata.compid, metadata);
            }
        }
    };

    public ComponentMetadataManager(ControllerContext controller) {
        this.controller = controller;
        // The listener stays registered for the manager's lifetime and is removed in close.
        controller.addMessageListenerWithInit(messageListener, true);
    }

    protected static class MetadataEntry {
        private final int type;
        private final String uri;
        private final long crc;

        public MetadataEntry(long crc, int type, String uri) {
            this.crc = crc;
            this.type = type;
            this.uri = uri;
        }

        /**
         * Builds the entry for the general metadata file a component advertises: type 0 selects
         * the general cache folder and the message's file CRC becomes the file name.
         */
        public MetadataEntry(msg_component_metadata metadata){
            this.crc = metadata.file_crc;
            this.type = 0;
            this.uri = metadata.getUri();
        }


        @Override
        public String toString() {
            return "Metadata{" +
                    "type=" + type +
                    ", uri='" + uri + '\'' +
                    ", crc=" + crc +
                    '}';
        }
    }

    /**
     * Holds the downloader currently blocking processEntries or loadMetadataItems and is reset to
     * null afterwards; startDownloadProcess uses a local downloader instead.
     */
    MetadataDownloader activeDownloader;


    /**
     * Runs one blocking download of an entry's file into the cache, compressing it with xz when
     * the remote file is not already compressed.
     */
    private class MetadataDownloader {
        private final MetadataEntry entry;
        /**
         * Per-download latch that shadows the outer one; the FTP callbacks below count this one
         * down so runAndWait can return.
         */
        private CountDownLatch latch;

        MetadataDownloader(MetadataEntry entry) {
            this.entry = entry;
        }

        private void startDownload() {

            String ftpPath = entry.uri.replace("mftp:/", "").trim();
            String localPath = "";
            // The cache name always ends in .json.xz; for an uncompressed remote file the raw copy
            // goes to the same name without .xz, e.g. .../12345.json, and is compressed after the
            // transfer.
            if (!ftpPath.endsWith(".xz")) {
                localPath = getLocalPath(entry);
                localPath = localPath.substring(0, localPath.length() - 3); //remove .xz extension
            } else {
                localPath = getLocalPath(entry);
            }

            // Removes any earlier file at the download target before the transfer starts.
            new File(localPath).delete();

            if(DEBUG){
                Log.d(TAG, "Downloading " + ftpPath + " to " + localPath);
            }

            if (ftpClient == null) {
                ftpClient = new FtpClient();
                ftpClient.setController(controller);
            }

            // Effectively final copy so the anonymous callback can capture the path.
            String finalLocalPath = localPath;
            ftpClient.downloadFile(ftpPath, localPath, new FtpClient.Callback<Object>() {
                @Override
                public void result(Object result) {
                    try {
                        if (!ftpPath.endsWith(".xz")) {
                            // not compressed, do so now
                            FileInputStream fis = new FileInputStream(finalLocalPath);
                            byte[] buffer = new byte[1024];
                            int len;
                            // Writes the compressed copy beside the raw file, producing the
                            // .json.xz name that isCached and loadEntries look for.
                            OutputStream out = new XZOutputStream(new FileOutputStream(finalLocalPath + ".xz"), new LZMA2Options());
                            if(DEBUG){ Log.d(TAG, "compress: " + finalLocalPath + " to " + finalLocalPath + ".xz"); }
                            while ((len = fis.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            // finish the compressed file so it can be read back
                            out.close();
                            fis.close();

                            // delete old non-compressed file
                            if(DEBUG){ Log.d(TAG, "delete temp file: " + finalLocalPath); }
                            // Only the .xz copy is kept in the cache.
                            new File(finalLocalPath).delete();

                        } else {
                            if(DEBUG){ Log.d(TAG, "Downloaded and stored to " + finalLocalPath); }
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Error downloading file " + ftpPath, e);
                        // A failed compression leaves no partial .xz file, so isCached does not
                        // report the entry as present and a later run retries it.
                        new File(finalLocalPath + ".xz").delete();
                    }
                    // Counted down after success and after a compression failure alike, so the
                    // waiting thread resumes in both cases.
                    latch.countDown();
                }

                @Override
                public void onError(String error) {
                    Log.e(TAG, "FTP ERROR: " + error + " " + ftpPath);
                    // Releases the waiter on a transfer error without running the compression
                    // step.
                    latch.countDown();
                }
            });
        }

        private void runAndWait() throws InterruptedException {
            // The latch must exist before startDownload, because the callback it registers counts
            // this latch down.
            latch = new CountDownLatch(1);
            startDownload();
            latch.await();
        }
    }

    private void processEntries(List<MetadataEntry> entries) throws InterruptedException {
        for (MetadataEntry entry : entries) {
            // Only parameter entries (type 1) are fetched here; other types are ignored.
            if (entry.type == 1) {
                if (entry.uri == null) {
                    // A parameter entry without a URI ends the whole loop, so later entries are
                    // not fetched either.
                    break;
                }
                if (!isCached(entry)) {
                    activeDownloader = new MetadataDownloader(entry);
                    activeDownloader.runAndWait();
                    activeDownloader = null;
                }
            }
        }
    }

    /**
     * Maps an entry type to its cache folder: 0 general, 1 parameter, 2 commands, 4 events, 5
     * actuators; any other type, such as the -1 parseEntry uses for a missing type, falls back to
     * the base folder itself.
     */
    private static String getSubdirectory(int type) {
        String subDirectory = "";
        switch (type) {
            case 1:
                subDirectory = "parameter" + File.separatorChar;
                break;
            case 0:
                subDirectory = "general" + File.separatorChar;
                break;
            case 4:
                subDirectory = "events" + File.separatorChar;
                break;
            case 5:
                subDirectory = "actuators" + File.separatorChar;
                break;
            case 2:
                subDirectory = "commands" + File.separatorChar;
                break;
        }
        return BASE_DIR + subDirectory;
    }

    /**
     * Resolves the folder for a type under the app cache directory and creates it if absent, so a
     * download can write into it directly; with DEBUG set a fixed external path replaces the cache
     * directory.
     */
    private static String getDirectory(int type) {
        String basePath = "";
        if (DEBUG) {
            basePath = "/sdcard/atak";
            basePath += getSubdirectory(type);
        } else {
            basePath = new PathProvider().getCacheDir() + getSubdirectory(type);
        }
        File dir = new File(basePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return basePath;
    }

    /**
     * E.g. a parameter entry with CRC 12345 maps to
     * <cache>/component_metadata/parameter/12345.json.xz; a changed CRC gives a new name, so a
     * file stored under an older CRC is not picked up.
     */
    private static String getLocalPath(MetadataEntry entry) {
        return getDirectory(entry.type) + entry.crc + ".json.xz";
    }

    /**
     * Presence of the file is the only cache test; its contents are not checked against the CRC.
     */
    private boolean isCached(MetadataEntry entry) {
        if (DEBUG) {
            Log.d(TAG, "Looking for file Name " + getLocalPath(entry) + " exists: " + new File(getLocalPath(entry)).exists());
        }
        return new File(getLocalPath(entry)).exists();
    }

    /**
     * The callers in this class pass getLocalPath results, which end in .xz, so they take the
     * decompressing branch; closing the JsonReader in finally also closes the file stream beneath
     * it.
     */
    private List<MetadataEntry> loadEntries(String localPath) throws IOException {
        if (DEBUG) {
            Log.d(TAG, "Attempting to load: " + localPath);
        }
        InputStream gzipStream;
        if (localPath.endsWith(".xz")) {
            gzipStream = new XZInputStream(new FileInputStream(localPath));
        } else {
            gzipStream = new FileInputStream(localPath);
        }
        JsonReader jsonReader = new JsonReader(new InputStreamReader(gzipStream));
        try {
            return parseMetadataTypes(jsonReader);
        } finally {
            jsonReader.close();
        }
    }

    /**
     * Reads one object of the metadataTypes array; missing fields keep the defaults of empty URI,
     * CRC -1 and type -1, and unknown fields are skipped, so an entry with no type is later
     * ignored as non-parameter.
     */
    private MetadataEntry parseEntry(JsonReader reader) throws IOException {
        String uri = "";
        long fileCrc = -1;
        int type = -1;
        reader.beginObject();
        while (reader.hasNext()) {
            String field = reader.nextName();
            switch (field) {
                case "uri":
                    uri = reader.nextString();
                    break;
                case "fileCrc":
                    fileCrc = reader.nextLong();
                    break;
                case "type":
                    type = reader.nextInt();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return new MetadataEntry(fileCrc, type, uri);
    }

    private List<MetadataEntry> parseEntries(JsonReader reader) throws IOException {
        List<MetadataEntry> entries = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            entries.add(parseEntry(reader));
        }
        reader.endArray();
        return entries;
    }

    /**
     * Reads the top-level object and returns the metadataTypes array as entries; other keys are
     * skipped, and when the key is absent the result is an empty list.
     */
    protected List<MetadataEntry> parseMetadataTypes(JsonReader reader) throws IOException {
        List<MetadataEntry> entries = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("metadataTypes")) {
                entries = parseEntries(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return entries;
    }

    /**
     * Asks the component for its metadata message and hands a usable one to startDownloadProcess;
     * when no message comes back or its URI is blank, the initialize latch is released at once.
     */
    private void requestMetadata(int componentID) throws InterruptedException {
        MessageRequester requester = controller.commandSender;
        msg_component_metadata metadata;

        if(DEBUG)
            Log.d(TAG, "Sending Request for MAVLINK_MSG_ID_COMPONENT_METADATA");

        metadata = (msg_component_metadata) requester.requestMessage((short) componentID, msg_component_metadata.class);


        if (metadata != null) {
            // Stored even when its URI is blank, so loadMetadataItems later sees the same message.
            metadataByComponent.put(componentID, metadata);
            if (metadata.getUri() == null || metadata.getUri().isBlank()) {
                Log.i(TAG, "componentMetadata info received but uri is empty");
                latch.countDown();
                return;
            }

            startDownloadProcess(componentID);
        } else {
            Log.i(TAG, "componentMetadata message is null");
            latch.countDown();
        }
    }

    /**
     * Runs on the calling thread: downloads the general file if missing, reads its entry list,
     * fetches missing parameter files, then releases the initialize latch.
     */
    private void startDownloadProcess(int componentID) {
        msg_component_metadata metadata = metadataByComponent.get(componentID);
        if (metadata == null || metadata.getUri() == null || metadata.getUri().isBlank()) {
            Log.d(TAG, "ComponentMetadata has not be received or is empty");
            latch.countDown();
            return;
        } else {
            if (DEBUG) {
                Log.d(TAG, "StartDownloadProcess: " + metadata.getUri());
            }
        }
        // grab metadata file or use cached
        MetadataEntry entry = new MetadataEntry(metadata);
        if (entry.uri == null) {
            Log.d(TAG, "Metadata unsupported");
            latch.countDown();
        }
        // A local downloader is used here, so activeDownloader stays null during the general
        // download.
        if (!isCached(entry)) {
            MetadataDownloader downloader = new MetadataDownloader(entry);
            try {
                downloader.runAndWait();
            } catch (InterruptedException e) {
                Log.e(TAG, "Error downloading general metadata");
                latch.countDown();
                return;
            }
        }

        // Read, parse and interrupt errors are only logged, so initialize still finishes, just
        // without the parameter files.
        try {
            // read local metadata file
            String localPath = getLocalPath(entry);
            List<MetadataEntry> entries = loadEntries(localPath);
            processEntries(entries);
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "Error in init metadata parsing: ", e);
        }
        latch.countDown();
    }

    /**
     * Shuts down the shared FTP client if one exists and stops updating metadataByComponent from
     * incoming messages.
     */
    public void close() {
        if (ftpClient != null) {
            ftpClient.close();
            ftpClient = null;
        }
        controller.removeMessageListener(messageListener);
    }

    /**
     * Blocking setup for component 1 only; the latch is counted down on this thread before
     * requestMetadata returns, so await ends once the whole download chain has run.
     */
    public void initialize() throws InterruptedException {
        if(DEBUG)
            Log.d(TAG, "Initialize");

        latch = new CountDownLatch(1);
        int componentID = 1;
        requestMetadata(componentID);
        latch.await();
        latch = null;

        if(DEBUG)
            Log.d(TAG, "Initialize Finished");

        // Closes the client used during setup; a later loadMetadataItems download creates a new
        // one.
        if (ftpClient != null) {
            ftpClient.close();
            ftpClient = null;
        }
    }

    /**
     * Returns parsed parameter metadata for a component, downloading the general and parameter
     * files on demand; null when there is no controller, no metadata message for that id, or no
     * parameter entry in the general file.
     */
    public Map<String, MetadataItem> loadMetadataItems(int componentID) throws InterruptedException, IOException {
        if (controller == null) {
            return null;
        }
        msg_component_metadata metadata = metadataByComponent.get(componentID);
        if (metadata == null) {
            return null;
        }
        MetadataEntry general = new MetadataEntry(metadata);
        if (!isCached(general)) {
            activeDownloader = new MetadataDownloader(general);
            activeDownloader.runAndWait();
            activeDownloader = null;
        }
        // Only the general file's entry list decides which parameter file is used.
        for (MetadataEntry entry : loadEntries(getLocalPath(general))) {
            // The first parameter entry wins. Its cached file is always compressed, so it is read
            // through XZInputStream.
            if (entry.type == 1) {
                if (!isCached(entry)) {
                    activeDownloader = new MetadataDownloader(entry);
                    activeDownloader.runAndWait();
                    activeDownloader = null;
                }
                // found parameter metadata
                return MetadataParser.parseFile(new XZInputStream(new FileInputStream(getLocalPath(entry))), MetadataParser.ParamFileFormat.JSON);
            }
        }
        return null;
    }
}
