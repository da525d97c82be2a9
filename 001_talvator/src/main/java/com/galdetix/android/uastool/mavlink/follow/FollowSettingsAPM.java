/*
 * Edits the vehicle's follow-mode parameters as a settings list and turns the horizontal offset
 * into stand-off distance, compass angle and bearing for a FollowEudSettings object. setupParams
 * builds one SettingsItem per parameter, keyed by the parameter name held in its subtitle. On the
 * first layout pass it registers a message listener on the vehicle, enables the items the vehicle
 * reports and replays the vehicle's cached parameter values. Each incoming parameter value is
 * applied to its item on the UI thread and then triggers updateSettings. Edits to the offset and
 * yaw items also rerun updateSettings, while the enable item writes to the vehicle and requests
 * every listed parameter again; the message listener is removed on detach.
 */
package com.galdetix.android.uastool.mavlink.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.follow.FollowEudSettings;
import com.galdetix.android.uastool.mavlink.MAVLinkParamEditor;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;

import java.util.Map;

public class FollowSettingsAPM extends SettingsListView
{
    public FollowSettingsAPM(Context context)
    {
        super(context);
    }

    public FollowSettingsAPM(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public FollowSettingsAPM(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    /**
     * Receives the derived stand-off distance, compass angle and bearing; it is set in
     * setupParams, which must run before updateSettings is reached through a listener or a
     * visibility change.
     */
    private FollowEudSettings followEudSettings;

    private SettingsItem enableParam;
    private SettingsItem targetSystemIdParam;
    private SettingsItem maxDistanceParam;
    private SettingsItem northOffsetParam;
    private SettingsItem eastOffsetParam;
    private SettingsItem downOffsetParam;
    private SettingsItem offsetTypeParam;
    private SettingsItem yawBehaviorParam;
    private SettingsItem pErrorGainParam;
    private SettingsItem altitudeTypeParam;
    private SettingsItem optionsParam;

    /**
     * Attached to the offset, offset-type and yaw items, so any edit or reset recomputes the
     * derived follow values.
     */
    SettingsItem.ItemListener refreshListener = new SettingsItem.ItemListener()
    {
        @Override
        public void onChanged(SettingsItem item)
        {
            updateSettings();
        }

        @Override
        public void onReset(SettingsItem item)
        {
            updateSettings();
        }
    };

    /**
     * Writes an item's scaled value to the vehicle of the attached item; selectedItem is cast to
     * MAVLinkUASItem, so this works only once a MAVLink item is attached.
     */
    SettingsItem.ItemListener sendParamListener = new SettingsItem.ItemListener()
    {
        @Override
        public void onChanged(SettingsItem item)
        {
            MavlinkUtils.applyScaledValue(((MAVLinkUASItem)selectedItem).getVehicle(), item);
        }
    };

    ControllerContext.MessageListener paramMessageHandler = new ControllerContext.MessageListener(ParamValueMessage.class)
    {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg)
        {
            // Messages may arrive off the UI thread, so handling is posted to this view before the
            // adapter and list are touched.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (msg instanceof ParamValueMessage)
                    {
                        ParamValueMessage paramValue = (ParamValueMessage)msg;

                        // Looks up the item for the reported parameter id; values with no matching
                        // item are ignored.
                        SettingsItem setting = findSetting(paramValue.getParam_Id());

                        if (setting != null)
                        {
                            MavlinkUtils.applyParamValue(setting, paramValue);

                            // The vehicle has reported this parameter, so the item becomes
                            // editable even if hasParameter was false at setup.
                            setting.enabled = true;

                            adapter.notifyDataSetChanged();

                            refreshList();

                            updateSettings();
                        }
                    }
                }
            });
        }
    };

    /**
     * Sends every enabled item, whether or not its value was edited; disabled items are skipped.
     */
    public void sendChangedParams()
    {
        for (SettingsItem item : settings)
        {
            if (item.enabled)
                sendParamListener.onChanged(item);
        }
    }

    public void updateSettings()
    {
        double northOffset = (double)northOffsetParam.getFloatValue();
        double eastOffset = (double)eastOffsetParam.getFloatValue();

        // atan2(east, north) measures the angle clockwise from north: north 10 and east 10 give
        // 45°, and the hypot below gives a stand-off of about 14.14; north 0 and east -10 give
        // -90°. The down offset takes no part in these values.
        double angleRad = Math.atan2(eastOffset, northOffset);
        float angleDeg = (float)Math.toDegrees(angleRad);

        // A temporary item carries the distance to setStandoffDistance with a 0 to 150 range; its
        // value is the double's string form.
        SettingsItem standoffDistanceSI = new SettingsItem();
        standoffDistanceSI.maxValue = 150.0f;
        standoffDistanceSI.minValue = 0.0f;
        standoffDistanceSI.value = String.valueOf(Math.hypot(northOffset, eastOffset));

        followEudSettings.setStandoffDistance(standoffDistanceSI);
        followEudSettings.setCompassAngle(angleDeg);

        String yawBehavior = "0";

        // An empty or unset yaw value is treated as "0".
        if (!TextUtils.isEmpty(yawBehaviorParam.value))
        {
            yawBehavior = yawBehaviorParam.value;
        }

        switch (yawBehavior)
        {
            case "0":
            {
                followEudSettings.setBearing(0.0f);
                break;
            }
            case "1":
            {
                // atan2 stays within -180..180, so 180 + angle lies in 0..360 and the modulo maps
                // 360 back to 0: an angle of 45° gives 225°, and -90° gives 90°.
                followEudSettings.setBearing((180.0f + angleDeg) % 360.0f);
                break;
            }
            // Values 2 and 3, and any other value, leave the bearing at 0, the same as value 0.
            case "2":
            case "3":
            default:
            {
                followEudSettings.setBearing(0.0f);
                break;
            }
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // isInEditMode is true in layout previews, where hiding is not enabled.
        if (!isInEditMode())
        {
            setIsHideable(true);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Undoes the addMessageListener from the layout callback in setupParams; the null checks
        // let the view detach before a vehicle is attached.
        if (selectedItem != null && ((MAVLinkUASItem)selectedItem).getVehicle()!= null)
            ((MAVLinkUASItem)selectedItem).getVehicle().removeMessageListener(paramMessageHandler);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        // Recomputes the derived values when the view is shown, so they reflect parameter values
        // received while it was hidden.
        if (visibility == View.VISIBLE)
            updateSettings();
    }

    public void setupParams(final UASItem uasItem, FollowEudSettings followEudSettings)
    {
        super.attachTo(uasItem, null);

        this.followEudSettings = followEudSettings;

        // Clearing first lets a repeated call rebuild the list instead of appending duplicates.
        adapter.clear();

        // Final copy of the passed settings for use inside the anonymous listeners below.
        final FollowEudSettings followSettings = followEudSettings;

        enableParam = new SettingsItem("Follow Enable", SettingsItem.ItemType.SPINNER);
        enableParam.description = "set to 1 to enable follow mode and refresh parameters";
        enableParam.subtitle = "FOLL_ENABLE";
        enableParam.options = MAVLinkParamEditor.ENABLED_OPTIONS;
        // Sends the enable value first, then requests every listed parameter by its subtitle so
        // that current values come back through paramMessageHandler; the follow-mode item from
        // followSettings is skipped.
        enableParam.listener = new SettingsItem.ItemListener()
        {
            @Override
            public void onChanged(SettingsItem item)
            {
                sendParamListener.onChanged(enableParam);

                for (SettingsItem paramItem : adapter.items)
                {
                    if (paramItem.equals(followSettings.modeItem))
                        continue;

                    ((MAVLinkUASItem)uasItem).getVehicle().requestParam(paramItem.subtitle);
                }
            }
        };

        addSetting(enableParam);

        targetSystemIdParam = new SettingsItem("Target System ID", SettingsItem.ItemType.EDIT);
        targetSystemIdParam.description = "MAVLink system id of lead vehicle (“0” means follow the first vehicle “seen”)";
        targetSystemIdParam.subtitle = "FOLL_SYSID";
        addSetting(targetSystemIdParam);

        maxDistanceParam = new SettingsItem("Maximum Distance", SettingsItem.ItemType.RANGE_SEEK);
        maxDistanceParam.description = "if lead vehicle is more than this many meters away, give up on following and hold position";
        maxDistanceParam.maxValue = 1000.0f;
        maxDistanceParam.minValue = 1.0f;
        maxDistanceParam.scale = 20.0f;
        maxDistanceParam.subtitle = "FOLL_DIST_MAX";
        addSetting(maxDistanceParam);

        northOffsetParam = new SettingsItem("North/Forward Offset", SettingsItem.ItemType.RANGE_SEEK);
        northOffsetParam.description = "FOLL_OFS_X: 3D offset (in meters) from the lead vehicle";
        northOffsetParam.subtitle = "FOLL_OFS_X";
        northOffsetParam.maxValue = 100.0f;
        northOffsetParam.minValue = -100.0f;
        northOffsetParam.scale = 10.0f;
        northOffsetParam.listener = refreshListener;
        addSetting(northOffsetParam);

        eastOffsetParam = new SettingsItem("East/Right Offset", SettingsItem.ItemType.RANGE_SEEK);
        eastOffsetParam.description = "FOLL_OFS_Y: 3D offset (in meters) from the lead vehicle";
        eastOffsetParam.subtitle = "FOLL_OFS_Y";
        eastOffsetParam.maxValue = 100.0f;
        eastOffsetParam.minValue = -100.0f;
        eastOffsetParam.scale = 10.0f;
        eastOffsetParam.listener = refreshListener;
        addSetting(eastOffsetParam);

        downOffsetParam = new SettingsItem("Down Offset", SettingsItem.ItemType.RANGE_SEEK);
        downOffsetParam.description = "FOLL_OFS_Z: 3D offset (in meters) from the lead vehicle";
        downOffsetParam.subtitle = "FOLL_OFS_Z";
        downOffsetParam.maxValue = 100.0f;
        downOffsetParam.minValue = -100.0f;
        downOffsetParam.scale = 10.0f;
        downOffsetParam.listener = refreshListener;
        addSetting(downOffsetParam);

        offsetTypeParam = new SettingsItem("Offset Type", SettingsItem.ItemType.SPINNER);
        offsetTypeParam.description = "set to 0 if offsets are North-East-Down, 1 if offsets are relative to lead vehicle’s heading";
        offsetTypeParam.subtitle = "FOLL_OFS_TYPE";
        offsetTypeParam.options = MAVLinkParamEditor.COORDINATE_FRAME_OPTIONS;
        offsetTypeParam.listener = refreshListener;
        addSetting(offsetTypeParam);

        yawBehaviorParam = new SettingsItem("Yaw Behavior", SettingsItem.ItemType.SPINNER);
        yawBehaviorParam.description = "controls whether follow points in the same direction as lead vehicle or always towards it";
        yawBehaviorParam.subtitle = "FOLL_YAW_BEHAVE";
        yawBehaviorParam.options = MAVLinkParamEditor.FOLLOW_YAW_OPTIONS;
        yawBehaviorParam.listener = refreshListener;
        addSetting(yawBehaviorParam);

        pErrorGainParam = new SettingsItem("P Error Gain", SettingsItem.ItemType.SEEKBAR);
        pErrorGainParam.description = "gain which controls how aggressively this vehicle moves towards lead vehicle (limited by WPNAV_SPEED)";
        pErrorGainParam.subtitle = "FOLL_POS_P";
        pErrorGainParam.maxValue =  1.0f;
        pErrorGainParam.minValue = 0.0f;
        pErrorGainParam.scale = 0.1f;
        pErrorGainParam.summary = " ";
        addSetting(pErrorGainParam);

        altitudeTypeParam = new SettingsItem("Altitude Type", SettingsItem.ItemType.SPINNER);
        altitudeTypeParam.description = "allows selecting whether to use lead vehicle’s relative-to-home or relative-to-sea-level altitude";
        altitudeTypeParam.subtitle = "FOLL_ALT_TYPE";
        // Altitude type shares the coordinate-frame option list with offset type.
        altitudeTypeParam.options = MAVLinkParamEditor.COORDINATE_FRAME_OPTIONS;
        addSetting(altitudeTypeParam);

        optionsParam = new SettingsItem("Options", SettingsItem.ItemType.EDIT);
        optionsParam.description = "set bit 0 to “1” to enable the Gimbal / Mount Controls to follow the target vehicle.";
        optionsParam.subtitle = "FOLL_OPTIONS";
        optionsParam.options = MAVLinkParamEditor.MOUNT_MODE_OPTIONS;
        addSetting(optionsParam);

        // Hooking up to the vehicle waits for the first layout pass, and the listener removes
        // itself first so this setup runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ControllerContext controller = ((MAVLinkUASItem)uasItem).getVehicle();

                controller.addMessageListener(paramMessageHandler);

                for (SettingsItem item : adapter.items)
                {
                    if (item.equals(followSettings.modeItem))
                        continue;

                    // Items with a parameter name are enabled only if the vehicle already knows
                    // that parameter; items without one are always enabled.
                    if (!TextUtils.isEmpty(item.subtitle))
                        item.enabled = controller.hasParameter(item.subtitle);
                    else
                        item.enabled = true;
                }

                // Replays the cached values through the handler; because the handler posts, these
                // values are applied after the notify and refresh below, and each one triggers its
                // own refresh.
                for (Map.Entry<String, ParamValueMessage> param : controller.getParamMap().entrySet())
                {
                    paramMessageHandler.onMessage(param.getValue());
                }

                adapter.notifyDataSetChanged();

                refreshList();
            }
        });
    }
}
