package com.galdetix.android.atakgov5;

import static org.junit.Assert.assertEquals;

import com.galdetix.android.atakgov5.dji.EnableMediaSaveCallback;
import com.galdetix.android.atakgov5.dji.PullMediaSaveCallback;
import com.galdetix.android.atakgov5.dji.SaveMediaFileListener;
import com.galdetix.android.atakgov5.dji.UASInterface;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.datacenter.MediaDataCenter;
import dji.v5.manager.datacenter.media.MediaFile;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo pulled from the camera onto a full disk: the save reports the failure, not success. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSaveTest {

    @Test
    public void photoWrittenToAFullDiskIsReportedFailed() throws Exception {
        final StringBuilder result = new StringBuilder();
        CommonCallbacks.CompletionCallback caller = new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                result.append("success");
            }

            @Override
            public void onFailure(IDJIError error) {
                result.append("failure: ").append(error.description());
            }
        };
        PullMediaSaveCallback pull = new PullMediaSaveCallback(new EnableMediaSaveCallback(UASInterface.getInstance(),
                MediaDataCenter.getInstance().getMediaManager(), caller, "/dev/full"));
        MediaFile photo = new MediaFile("DJI_0001.JPG", new byte[100000]);
        // /dev/full takes the file open and fails each write with "No space left on device"
        FileOutputStream disk = new FileOutputStream("/dev/full");
        photo.pullOriginalMediaFileFromCamera(0L, new SaveMediaFileListener(pull, new BufferedOutputStream(disk),
                System.currentTimeMillis(), photo, disk));
        assertEquals("failure: save photo write failed: No space left on device", result.toString());
    }
}
