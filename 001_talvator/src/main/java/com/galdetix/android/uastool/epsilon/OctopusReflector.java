package com.galdetix.android.uastool.epsilon;

import android.content.Context;

import talvator.UASTool.BaseBox;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * While the stream is connected, a VideoSettings message (type -107) makes this reflector
 * refresh its state.
 */
public class OctopusReflector extends Reflector {
    private static final String TAG = "OctopusReflector";

    private OctopusCameraComponent reflectorTarget;

    private final OctopusNetworkInterface.MessageListener messageListener;

    protected OctopusReflector(Context context, UASItem item) {
        super(context, item);

        setAutoStart(true);

        // Marked connecting at construction, before any reply from the gimbal.
        setConnectionState(ConnectionState.CONNECTING);

        // react to messages that update which video stream is playing on the gimbal
        messageListener = new OctopusNetworkInterface.MessageListener() {
            @Override
            public void onMessage(BaseBox message) {
                switch (message.getType()) {
                    case -107: {
                        videoSourceAttributeChanged();
                    }
                }
            }
        };
    }

    @Override
    public void onActivate() {
        super.onActivate();
        OctopusCameraComponent component = (OctopusCameraComponent) uasItem.getCameraComponent();

        if (component != null) {
            if (!component.isGimbalFlagSet()) {
                UASToolDropDownReceiver.toastResource(PluginResources.StringIds.octopus_video_processor_error);
            }
            // Requests video settings so the gimbal's stream destination is moved to this device
            // if it points elsewhere.
            component.getCommandQueue().configureVideoDisplay();
        }
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();

        // reflectorTarget is only set by connectStream. Before that call there is no listener
        // to remove.
        if(reflectorTarget != null) {
            reflectorTarget.getCommandQueue().removeMessageListener(messageListener);
        }
    }

    @Override
    public void connectStream() {
        // Null when the preference is unset, and passed on unchanged.
        String source_adapter = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.octopus.source_adapter", null);

        reflectorTarget = (OctopusCameraComponent) uasItem.getCameraComponent();

        // addMessageListener ignores duplicates, so repeated starts still refresh once per
        // message.
        reflectorTarget.getCommandQueue().addMessageListener(messageListener);
        setSource(reflectorTarget.getCurrentUri(), source_adapter);
    }

}
