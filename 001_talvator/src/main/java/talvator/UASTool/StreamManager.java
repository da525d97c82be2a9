package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_information;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_request_read;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_value;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.coremap.log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Extended-parameter (PARAM_EXT) values and camera-definition metadata, kept per component.
 * Values arrive as PARAM_EXT_VALUE; the metadata comes from the definition file a camera names in
 * its CAMERA_INFORMATION.
 */
public class StreamManager {
    private static final String LOG_TAG = "StreamManager";
    private static final int MSG_ID_CAMERA_SETTINGS = 260;
    private final ControllerContext context;
    private final Map<Integer, HashMap<String, msg_param_ext_value>> values = new TreeMap<>();
    private final Map<Integer, List<MetadataItem>> metadata = new HashMap<>();
    /** The definition file each camera component named, by component id. */
    private final Map<Integer, String> definitionUris = new HashMap<>();
    private boolean started;

    final ControllerContext.MessageListener listener = new ControllerContext.MessageListener(msg_param_ext_value.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            store((msg_param_ext_value) message);
        }
    };

    public StreamManager(ControllerContext context) {
        this.context = context;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            context.addMessageListener(listener);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            context.removeMessageListener(listener);
        }
    }

    synchronized void store(msg_param_ext_value msg) {
        HashMap<String, msg_param_ext_value> map = values.get(msg.compid);
        if (map == null) {
            map = new HashMap<>();
            values.put(msg.compid, map);
        }
        map.put(msg.getParam_Id(), msg);
    }

    /**
     * Asks camera camId for its CAMERA_SETTINGS.
     */
    public void requestCameraSettings(int camId) {
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = context.getTargetSystemId();
        cmd.target_component = (short) camId;
        cmd.command = MAV_CMD.MAV_CMD_REQUEST_MESSAGE;
        cmd.param1 = MSG_ID_CAMERA_SETTINGS;
        context.sendMessage(cmd);
    }

    /** Gets the parameter metadata of a component once its definition has been loaded again. */
    public interface RefreshCallback {
        void onComplete(List<MetadataItem> items);
    }

    /**
     * Loads the camera's definition file on a worker thread, when it names an http(s) one.
     */
    public void updateCameraInformation(final msg_camera_information info) {
        final String uri = info.getCam_Definition_Uri();
        if (uri == null || !uri.startsWith("http")) {
            return;
        }
        synchronized (this) {
            definitionUris.put(info.compid, uri);
        }
        loadDefinition(info.compid, uri, null);
    }

    /**
     * Drops the metadata held for the component and loads its definition file again; the callback
     * gets the new items (null when the file could not be read), or is not called when the
     * component never named a definition file.
     */
    public static void clearParamExtCache(int compid, RefreshCallback callback, ControllerContext vehicle) {
        if (vehicle == null || vehicle.streamManager == null)
            return;
        StreamManager manager = vehicle.streamManager;
        String uri;
        synchronized (manager) {
            manager.metadata.remove(compid);
            uri = manager.definitionUris.get(compid);
        }
        if (uri != null)
            manager.loadDefinition(compid, uri, callback);
    }

    private void loadDefinition(final int compid, final String uri, final RefreshCallback callback) {
        new Thread(() -> {
            List<MetadataItem> loaded = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                try (InputStream in = conn.getInputStream()) {
                    Map<String, MetadataItem> items = MetadataParser.parseFile(in, MetadataParser.ParamFileFormat.PX4);
                    if (items != null) {
                        loaded = new ArrayList<>(items.values());
                        synchronized (StreamManager.this) {
                            metadata.put(compid, loaded);
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, "Could not load camera definition " + uri, e);
            }
            if (callback != null)
                callback.onComplete(loaded);
        }, LOG_TAG).start();
    }

    public synchronized List<MetadataItem> getMetadataItems(int compid) {
        return metadata.get(compid);
    }

    /**
     * The live cache of one component, or null when nothing has arrived from it.
     */
    public synchronized HashMap<String, msg_param_ext_value> getParamValues(int compid) {
        return values.get(compid);
    }

    public synchronized Integer[] getComponentIds() {
        return values.keySet().toArray(new Integer[0]);
    }

    public synchronized String getCachedParamValue(int compid, String name) {
        HashMap<String, msg_param_ext_value> map = values.get(compid);
        msg_param_ext_value v = map == null ? null : map.get(name);
        return v == null ? null : v.getParam_Value();
    }

    /**
     * The cached value; when none is cached yet it is requested and null returned.
     */
    public String getParamValue(int compid, String name) {
        String value = getCachedParamValue(compid, name);
        if (value == null) {
            msg_param_ext_request_read req = new msg_param_ext_request_read();
            req.target_system = context.getTargetSystemId();
            req.target_component = (short) compid;
            req.setParam_Id(name);
            req.param_index = -1;
            context.sendMessage(req);
        }
        return value;
    }

    public String getParamString(int compid, String name) {
        return getParamValue(compid, name);
    }

    /**
     * Index the vehicle gave the parameter, or -1 when it is not cached.
     */
    public synchronized int getParamIndex(int compid, String name) {
        HashMap<String, msg_param_ext_value> map = values.get(compid);
        msg_param_ext_value v = map == null ? null : map.get(name);
        return v == null ? -1 : v.param_index;
    }

    /**
     * Looks the name up in every component, lowest id first.
     */
    public synchronized String readValue(String name) {
        for (HashMap<String, msg_param_ext_value> map : values.values()) {
            msg_param_ext_value v = map.get(name);
            if (v != null) {
                return v.getParam_Value();
            }
        }
        return null;
    }
}
