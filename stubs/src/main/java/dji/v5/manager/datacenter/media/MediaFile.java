// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.datacenter.media.MediaFile: a file on the camera's storage.
package dji.v5.manager.datacenter.media;

public class MediaFile {
    final String fileName;
    final byte[] data;

    public MediaFile(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return data.length;
    }

    boolean isPhoto() {
        String n = fileName.toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".dng");
    }

    /** Streams the file from offset to the listener in chunks. */
    public void pullOriginalMediaFileFromCamera(long offset, MediaFileDownloadListener listener) {
        listener.onStart();
        for (int pos = (int) offset; pos < data.length; pos += 64 * 1024) {
            int n = Math.min(64 * 1024, data.length - pos);
            byte[] chunk = new byte[n];
            System.arraycopy(data, pos, chunk, 0, n);
            listener.onRealtimeDataUpdate(chunk, pos);
            listener.onProgress(pos + n, data.length);
        }
        listener.onFinish();
    }
}
