package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_image_captured;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageDownloader extends UASItemComponent {
    private static final String TAG = "ImageWatcher";
    private String downloadDir;
    private final ControllerContext.MessageListener listener = new ControllerContext.MessageListener(msg_camera_image_captured.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if(msg instanceof msg_camera_image_captured){

                msg_camera_image_captured img = (msg_camera_image_captured)msg;
                if(img.compid == uasItem.getCameraComponentId()){
                    String url = img.getFile_Url();
                    // The folder is copied into a local when the message arrives, so the download
                    // uses this value even if setDownloadDir changes it meanwhile.
                    String dir = downloadDir;
                    if(url.startsWith("mftp://")) {
                        FtpClient f = new FtpClient();
                        // The result callback is empty, so FTP downloads do not trigger the image
                        // refresh that the HTTP path performs.
                        f.downloadFile(url, dir, new FtpClient.Callback<Object>() {
                            @Override public void onError(String err) {
                                UASToolDropDownReceiver.showToast("Error Downloading: " + err);
                            }
                            @Override
                            public void result(Object obj) {

                            }
                        });
                    }else {
                        // The blocking HTTP call and the file copy run on a new thread, which
                        // keeps the listener free; the thread first waits 200 ms.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(200);
                                    Request request = new Request.Builder()
                                            .url(url)
                                            .build();
                                    // The file is saved in downloadDir under the last segment of the URL path.
                                    String name = request.url().pathSegments().get(request.url().pathSegments().size() - 1);
                                    try (Response response = (new OkHttpClient()).newCall(request).execute();
                                         InputStream is = response.body().byteStream();
                                         FileOutputStream fout = new FileOutputStream(new File(dir, name))) {
                                        byte[] buffer = new byte[1024];
                                        int count;
                                        // Copies in 1 KB chunks until read returns -1. An existing
                                        // file with the same name is overwritten.
                                        while ((count = is.read(buffer, 0, buffer.length)) >= 0) {
                                            fout.write(buffer, 0, count);
                                        }
                                    }
                                    Reflector r = ((UASItem) uasItem).getReflector();
                                    if (r instanceof GimbalReflector) {
                                        ((GimbalReflector) r).refreshImages();
                                    }
                                } catch (Exception e) {
                                    // Any exception from the request, the copy or the refresh ends
                                    // here, with a log entry and a toast naming the URL.
                                    Log.e(TAG, "Error:", e);
                                    UASToolDropDownReceiver.showToast("Error Downloading file: " + url);
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    };
    public ImageDownloader(MAVLinkUASItem item) {
        super(item);

        // If no controller context exists at construction, the listener is never registered and no
        // images are downloaded.
        ControllerContext cc = getControllerContext();
        if(cc != null) {
            cc.addMessageListener(listener);
        }
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    @Override
    public void dispose() {
        // Detaches the same listener instance that the constructor registered, so messages stop
        // being handled after this call.
        ControllerContext cc = getControllerContext();
        if(cc != null) {
            cc.removeMessageListener(listener);
        }
    }
}
