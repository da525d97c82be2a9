/*
 * Presents two sets of follow-target vehicle parameters as one settings list, keeps them in step
 * with the vehicle, and copies standoff, angle, bearing and height into a shared
 * FollowEudSettings. setupParams must run before the view is attached: it binds the vehicle item,
 * builds the items and queues a one-shot layout callback that registers the message handler,
 * enables items by what the vehicle reports and replays the vehicle's cached values. Each incoming
 * parameter value is applied on the UI thread, enables its item and reruns updateSettings, as do
 * edits to the distance, height, angle and side items. sendChangedParams writes enabled items back
 * to the vehicle.
 */
package com.galdetix.android.uastool.mavlink.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.follow.FollowEudSettings;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;

import java.util.Map;

/**
 * Holds both the FLW_TGT_* and NAV_FT_* parameter sets. Only those the vehicle reports are
 * enabled, and updateSettings prefers the NAV_FT_* ones when they are enabled.
 */
public class FollowSettingsPx4 extends SettingsListView
{
    public FollowSettingsPx4(Context context)
    {
        super(context);
    }

    public FollowSettingsPx4(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public FollowSettingsPx4(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    private FollowEudSettings followEudSettings;

    private SettingsItem standoffDistanceParam;
    private SettingsItem followHeightParam;
    private SettingsItem followAngleParam;
    private SettingsItem maxVelocityParam;
    private SettingsItem responsivenessParam;
    private SettingsItem navStandoffParam;
    private SettingsItem sideParam;
    private SettingsItem navResponsivenessParam;
    private SettingsItem minHeightParam;

    /**
     * Returns null when no item is attached; callers must check.
     */
    private MavlinkVehicle getMavLinkThread()
    {
        if (selectedItem == null)
            return null;

        // The cast assumes the attached item is a MAVLinkUASItem.
        return ((MAVLinkUASItem)selectedItem).getVehicle();
    }

    /**
     * Handles only ParamValueMessage traffic. View.post moves the work onto the UI thread, where
     * the list items and adapter may be touched. Parameter ids that findSetting cannot match to an
     * item are ignored.
     */
    ControllerContext.MessageListener mavLinkMessageHandler = new ControllerContext.MessageListener(ParamValueMessage.class)
    {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The listener's onMessage is generic over MAVLinkMessage, so the type is
                    // checked again before the cast.
                    if (msg instanceof ParamValueMessage)
                    {
                        ParamValueMessage paramValue = (ParamValueMessage)msg;

                        SettingsItem setting = findSetting(paramValue.getParam_Id());

                        if (setting != null)
                        {
                            // Copies the reported value into the matching item.
                            MavlinkUtils.applyParamValue(setting, paramValue);

                            // The list is refreshed here before the item is enabled, and then the
                            // adapter is notified.
                            refreshList();

                            // An item that hasParameter reported as missing at layout still
                            // becomes enabled once its value arrives.
                            setting.enabled = true;

                            adapter.notifyDataSetChanged();

                            // Because enabled states may have just changed, this can switch which
                            // parameter set updateSettings reads from. For example, the first
                            // NAV_FT_DST value makes navStandoffParam win over FLW_TGT_DST.
                            updateSettings();
                        }
                    }
                }
            });
        }
    };

    /**
     * No item gets this as its own listener here, so editing an item does not send it to the
     * vehicle; sending goes through sendChangedParams. The value is pushed via applyScaledValue to
     * whatever getMavLinkThread returns.
     */
    SettingsItem.ItemListener paramSendListener = new SettingsItem.ItemListener()
    {
        @Override
        public void onChanged(SettingsItem item)
        {
            MavlinkUtils.applyScaledValue(getMavLinkThread(), item);
        }
    };

    /**
     * Sends each enabled item, whether or not it was edited. Items in the set the vehicle did not
     * report stay disabled and are skipped.
     */
    public void sendChangedParams()
    {
        for (SettingsItem item : settings)
        {
            if (item.enabled)
                paramSendListener.onChanged(item);
        }
    }

    /**
     * Attached to the standoff, height, angle, side and minimum-height items, so a change or reset
     * of any of them recomputes the mirrored follow values.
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

    public void updateSettings()
    {
        // Does nothing while this view is hidden; onVisibilityChanged runs it again when the view
        // is shown. It also requires setupParams to have run.
        if (getVisibility() != View.VISIBLE)
            return;

        // NAV_FT_DST wins whenever the vehicle reports it; otherwise FLW_TGT_DST is used.
        if (navStandoffParam.enabled)
            followEudSettings.setStandoffDistance(navStandoffParam);
        else
            followEudSettings.setStandoffDistance(standoffDistanceParam);

        // Default when the side item is used but gives no angle.
        float angleDegrees = 0.0f;

        // The side option replaces FLW_TGT_FA whenever NAV_FT_FS is enabled. For example, side "1"
        // gives an angle of 180 and then a bearing of 0.
        if (sideParam.enabled)
        {
            // An unset side is treated as "0".
            String sideOption = "0";

            if (!TextUtils.isEmpty(sideParam.value))
            {
                sideOption = sideParam.value;
            }

           // Maps the side to an angle: front right 45, behind 180, front 0, front left -45.
           // Option 2 and unknown values keep 0.
           switch (sideOption)
           {
               case "0":
                   angleDegrees = 45.0f;
                   break;
               case "1":
                   angleDegrees = 180.0f;
                   break;
               case "2":
                   break;
               case "3":
                   angleDegrees = -45.0f;
                   break;
           }
        }
        else
            angleDegrees = followAngleParam.getFloatValue();

        followEudSettings.setCompassAngle(angleDegrees);

        // The follow angle stays within -180..180, so the bearing is 0..360: 45 gives 225, -45
        // gives 135, 180 gives 0.
        followEudSettings.setBearing((180.0f + angleDegrees) % 360.0f);

        // Height follows the same rule: NAV_MIN_FT_HT when reported, else FLW_TGT_HT.
        if (minHeightParam.enabled)
        {
            // The chosen height item is passed whole, following the same item-based call as
            // setStandoffDistance.
            followEudSettings.updateUnits(minHeightParam);
        }
        else
            followEudSettings.updateUnits(followHeightParam);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // In the layout editor there is no vehicle or setup, so hiding, refresh and the update are
        // all skipped.
        if (!isInEditMode())
        {
            setIsHideable(true);

            // Calls updateSettings, so setupParams must be called before the view is attached.
            refreshList();

            updateSettings();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // The cast in getMavLinkThread is only reached when an item is attached.
        if (selectedItem != null)
        {
            ControllerContext controller = getMavLinkThread();

            // Matches the guarded registration in onGlobalLayout.
            if (controller != null)
                controller.removeMessageListener(mavLinkMessageHandler);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.VISIBLE)
            updateSettings();
    }

    /**
     * Later steps read selectedItem and adapter, so attachTo must run first.
     */
    public void setupParams(UASItem uasItem, FollowEudSettings followEudSettings)
    {
        super.attachTo(uasItem, null);

        // Empties the list before the items are added again below.
        adapter.clear();

        // The one-shot layout callback reads modeItem through this final copy.
        final FollowEudSettings followSettings = followEudSettings;

        // Assigned before the items are built, because their listeners call updateSettings, which
        // writes to this field.
        this.followEudSettings = followEudSettings;

        // The FLW_TGT_* items are built field by field. Their subtitles double as the parameter
        // names checked with hasParameter.
        standoffDistanceParam = new SettingsItem();
        standoffDistanceParam.itemType = SettingsItem.ItemType.RANGE_SEEK;
        standoffDistanceParam.label = "Standoff Distance";
        standoffDistanceParam.description = "Vehicle/ground station separation in the horizontal (x,y) plane.";
        standoffDistanceParam.minValue = 1;
        standoffDistanceParam.maxValue = 125;
        standoffDistanceParam.scale = 2;
        standoffDistanceParam.subtitle = "FLW_TGT_DST";
        standoffDistanceParam.listener = refreshListener;

        addSetting(standoffDistanceParam);

        followHeightParam = new SettingsItem();
        followHeightParam.itemType = SettingsItem.ItemType.ALT_SEEK;
        followHeightParam.label = "Height Above Launch";
        followHeightParam.description = "Vehicle follow-me height. Note that this height is fixed relative to the home/arming position (not the target vehicle). ";
        followHeightParam.minValue = 1;
        followHeightParam.maxValue = 125;
        followHeightParam.scale = 1.524f;
        followHeightParam.title = "Set Height";
        followHeightParam.subtitle = "FLW_TGT_HT";
        followHeightParam.listener = refreshListener;

        addSetting(followHeightParam);

        followAngleParam = new SettingsItem();
        followAngleParam.itemType = SettingsItem.ItemType.SEEKBAR;
        followAngleParam.label = "Follow Angle";
        followAngleParam.description = "Follow angle relative to the target's heading, in degrees.";
        followAngleParam.title = "Set Follow Angle";
        followAngleParam.minValue = -180;
        followAngleParam.maxValue = 180;
        followAngleParam.scale = 5.0f;
        followAngleParam.subtitle = "FLW_TGT_FA";
        followAngleParam.summary = "\u00B0"; // Degrees symbol
        followAngleParam.listener = refreshListener;

        addSetting(followAngleParam);

        // Max velocity and both responsiveness items get no refreshListener, because none of them
        // feeds updateSettings.
        maxVelocityParam = new SettingsItem();
        maxVelocityParam.itemType = SettingsItem.ItemType.SPEED_SEEK;
        maxVelocityParam.label = "Max Velocity";
        maxVelocityParam.description = "Maximum tangential velocity setting for generating the follow orbit trajectory.\n\nThis is the maximum tangential velocity the drone will circle around the target whenever an orbit angle setpoint changes. Higher value means more aggressive follow behavior.";
        maxVelocityParam.minValue = 0.0f;
        maxVelocityParam.maxValue = 20.0f;
        maxVelocityParam.scale = 0.89408f;
        maxVelocityParam.subtitle = "FLW_TGT_MAX_VEL";

        addSetting(maxVelocityParam);

        responsivenessParam = new SettingsItem();
        responsivenessParam.itemType = SettingsItem.ItemType.SEEKBAR;
        responsivenessParam.label = "Responsiveness";
        responsivenessParam.description = "Responsiveness to target movement in Target Estimator.\n\nlower values increase the responsiveness to changing position, but also ignore less noise";
        responsivenessParam.minValue = 0.0f;
        responsivenessParam.maxValue = 1.0f;
        responsivenessParam.scale = 0.1f;
        responsivenessParam.summary = " ";
        responsivenessParam.subtitle = "FLW_TGT_RS";

        addSetting(responsivenessParam);

        // Reuses the label of the FLW_TGT_DST item. Only the subtitle tells the two apart, and
        // normally only one of them is enabled.
        navStandoffParam = new SettingsItem("Standoff Distance", SettingsItem.ItemType.RANGE_SEEK);
        navStandoffParam.subtitle = "NAV_FT_DST";
        navStandoffParam.minValue = 1;
        navStandoffParam.scale = 3;
        navStandoffParam.maxValue = 125;

        navStandoffParam.description = "Distance to follow target from\nComment: The distance in meters to follow the target at";
        navStandoffParam.listener = refreshListener;

        addSetting(navStandoffParam);


        // The option values "0" to "3" must match the cases in updateSettings. A new value added
        // here would fall through that switch and keep an angle of 0.
        sideParam = new SettingsItem("Side to follow target from", SettingsItem.ItemType.SPINNER);
        sideParam.subtitle = "NAV_FT_FS";
        sideParam.options = new SettingsItem.ChoiceEntry[]
                {
                        new SettingsItem.ChoiceEntry("0", "Front Right"),
                        new SettingsItem.ChoiceEntry("1", "Behind"),
                        new SettingsItem.ChoiceEntry("2", "Front"),
                        new SettingsItem.ChoiceEntry("3", "Front Left")
                };

        sideParam.description = "Side to follow target from\nComment: The side to follow the target from (front right = 0, behind = 1, front = 2, front left = 3)";
        sideParam.listener = refreshListener;

        addSetting(sideParam);

        navResponsivenessParam = new SettingsItem("Responsiveness", SettingsItem.ItemType.SEEKBAR);
        navResponsivenessParam.subtitle = "NAV_FT_RS";
        navResponsivenessParam.maxValue = 1;
        navResponsivenessParam.minValue = 0;
        navResponsivenessParam.scale = 0.1f;

        navResponsivenessParam.description = "Dynamic filtering algorithm responsiveness to target movement\nComment: lower numbers increase the responsiveness to changing long lat but also ignore less noise";

        addSetting(navResponsivenessParam);

        minHeightParam = new SettingsItem("Minimum Height", SettingsItem.ItemType.ALT_SEEK);
        minHeightParam.subtitle = "NAV_MIN_FT_HT";
        minHeightParam.minValue = 1;
        minHeightParam.scale = 3;
        minHeightParam.maxValue = 125;

        minHeightParam.description = "Minimum follow target altitude\nComment: The minimum height in meters relative to home for following a target";
        minHeightParam.listener = refreshListener;

        addSetting(minHeightParam);

        // This runs once after the first layout. With no controller, no listener is registered, no
        // cached values are replayed, and every item keeps its default enabled state.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the callback first keeps the registration and replay from repeating on
                // later layouts.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ControllerContext controller = getMavLinkThread();

                if (controller != null)
                {
                    controller.addMessageListener(mavLinkMessageHandler);

                    // The shared mode item, if it is in this list, keeps its own enabled state.
                    for (SettingsItem item : adapter.items)
                    {
                        if (item.equals(followSettings.modeItem))
                            continue;

                        // Items with a subtitle stay disabled unless the vehicle has that
                        // parameter, which is what selects between the FLW_TGT_* and NAV_FT_*
                        // sets.
                        if (!TextUtils.isEmpty(item.subtitle))
                            item.enabled = controller.hasParameter(item.subtitle);
                        else
                            item.enabled = true;
                    }

                    // Replayed values are posted, so they apply after the refresh below.
                    for (Map.Entry<String, ParamValueMessage> param : controller.getParamMap().entrySet())
                    {
                        // Each cached value takes the same path as a live message: it is posted,
                        // applied, enables its item and reruns updateSettings.
                        mavLinkMessageHandler.onMessage(param.getValue());
                    }
                }

                // Runs with or without a controller, so the list always redraws after the first
                // layout.
                adapter.notifyDataSetChanged();

                refreshList();
            }
        });
    }
}
