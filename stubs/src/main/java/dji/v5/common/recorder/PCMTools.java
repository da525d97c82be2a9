// Stand-in for the DJI Mobile SDK v5 class dji.v5.common.recorder.PCMTools: audio conversion for the megaphone.
// The stand-in converts WAV files to raw PCM (it drops the header); it has no Opus encoder, so that step fails (null).
package dji.v5.common.recorder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class PCMTools {
    public static final PCMTools INSTANCE = new PCMTools();

    /** Returns the path of the PCM file next to the input, or null if the input is not a 16-bit PCM WAV file. */
    public String convertToPcmFileSync(String path) {
        try {
            byte[] wav = Files.readAllBytes(new File(path).toPath());
            if (wav.length < 44 || wav[0] != 'R' || wav[1] != 'I' || wav[8] != 'W' || wav[9] != 'A') return null;
            File out = new File(path.replaceAll("\\.[^./]*$", "") + ".pcm");
            Files.write(out.toPath(), Arrays.copyOfRange(wav, 44, wav.length));
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public String convertToOpusFileSync(String pcmPath) {
        return null;
    }
}
