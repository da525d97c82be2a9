package talvator.UASTool;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.common.msg_component_metadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.XZOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Component metadata cached as .json.xz: the general file names the parameter file, and the
 * parameter file is read back as the JSON it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentMetadataManagerTest {

    @Before
    public void startHostMap() {
        // the metadata cache lives in the host map view's cache directory
        new MapView(RuntimeEnvironment.getApplication());
    }

    private static void writeXz(File file, String json) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new XZOutputStream(new FileOutputStream(file), new LZMA2Options())) {
            out.write(json.getBytes(UTF_8));
        }
    }

    private static ComponentMetadataManager managerWithGeneralFile(long crc) {
        ComponentMetadataManager manager = new ComponentMetadataManager(new ControllerContext());
        msg_component_metadata message = new msg_component_metadata();
        message.compid = 1;
        message.file_crc = crc;
        byte[] uri = "mftp://@MAV_COMP_METADATA/general.json.xz".getBytes(UTF_8);
        System.arraycopy(uri, 0, message.uri, 0, uri.length);
        manager.messageListener.onMessage(message);
        return manager;
    }

    @Test
    public void cachedParameterMetadataIsReadBackAsItsJson() throws Exception {
        File cache = new File(new PathProvider().getCacheDir(), "component_metadata");
        writeXz(new File(cache, "general/1001.json.xz"), "{\"version\":1,\"metadataTypes\":["
                + "{\"type\":4,\"uri\":\"mftp://events.json.xz\",\"fileCrc\":5},"
                + "{\"type\":1,\"uri\":\"mftp://params.json.xz\",\"fileCrc\":2002}]}");
        writeXz(new File(cache, "parameter/2002.json.xz"), "{\"version\":1,\"parameters\":["
                + "{\"name\":\"RTL_RETURN_ALT\",\"type\":\"Float\",\"shortDesc\":\"Return altitude\","
                + "\"default\":60,\"min\":0,\"max\":150,\"units\":\"m\"}]}");

        Map<String, MetadataItem> items = managerWithGeneralFile(1001).loadMetadataItems(1);

        MetadataItem alt = items.get("RTL_RETURN_ALT");
        assertEquals("Return altitude", alt.getDescription());
        assertEquals("60.0", alt.getDefaultValue());
        assertEquals("150.0", alt.getMax());
        assertEquals("m", alt.getGroup());
    }

    @Test
    public void generalFileWithoutParameterEntryGivesNoMetadata() throws Exception {
        File cache = new File(new PathProvider().getCacheDir(), "component_metadata");
        writeXz(new File(cache, "general/3003.json.xz"),
                "{\"metadataTypes\":[{\"type\":2,\"uri\":\"mftp://commands.json\",\"fileCrc\":7}]}");

        assertNull(managerWithGeneralFile(3003).loadMetadataItems(1));
    }
}
