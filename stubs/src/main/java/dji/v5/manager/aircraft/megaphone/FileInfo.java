// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.megaphone.FileInfo: audio to upload, as a file or bytes.
package dji.v5.manager.aircraft.megaphone;

import java.io.File;

public class FileInfo {
    final UploadType type;
    final File file;
    final byte[] data;

    public FileInfo(UploadType type, File file, byte[] data) {
        this.type = type;
        this.file = file;
        this.data = data;
    }
}
