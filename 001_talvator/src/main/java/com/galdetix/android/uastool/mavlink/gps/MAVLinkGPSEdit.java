/*
 * Shows live GPS readings from a MAVLink vehicle in a drawer panel of seven title/value rows.
 * setCallbacks casts the source to MAVLinkUASItem, queues the row titles and registers gpsListener
 * with the vehicle, and onDetachedFromWindow removes that listener. Each GPS message posts one UI
 * update that scales the message's integer fields into display units and writes them into the
 * value views. setCallbacks must have been called before the view is detached, because detaching
 * reads mavlinkSource without a null check.
 */
package com.galdetix.android.uastool.mavlink.gps;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MAVLinkGPSEdit extends DrawerEdit {
    public static final String TAG = "MAVLinkGPSEdit";
    /**
     * Assigned only in setCallbacks; stays null until then.
     */
    private MAVLinkUASItem mavlinkSource;
    
    /**
     * Rows are addressed by child index 0 to 6, each holding views with ids title and value, so
     * the layout needs at least seven children in this order.
     */
    private LinearLayout statusLayout;
    
    public MAVLinkGPSEdit(Context context) {
        super(context);
    }

    public MAVLinkGPSEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkGPSEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setCallbacks(UASItem source, DrawerEditCallback callback) {
        super.setCallbacks(source, callback);
        
        // Throws ClassCastException if the source is any other UASItem type.
        this.mavlinkSource = (MAVLinkUASItem)source;
        MavlinkVehicle vehicle = mavlinkSource.getVehicle();
        if (vehicle != null) {
            // Looked up only when a vehicle exists; otherwise statusLayout stays null and the
            // listener's null check skips every update.
            statusLayout = (LinearLayout)findViewById(PluginResources.ViewIds.gps_status_layout);
            // setCallbacks runs off the UI thread: the titles are set on it, as the values are.
            post(new Runnable () { public void run() {
                ((TextView)statusLayout.getChildAt(0).findViewById(PluginResources.ViewIds.title)).setText("GPS Count");
                ((TextView)statusLayout.getChildAt(1).findViewById(PluginResources.ViewIds.title)).setText("GPS Lock");
                ((TextView)statusLayout.getChildAt(2).findViewById(PluginResources.ViewIds.title)).setText("HDOP");
                ((TextView)statusLayout.getChildAt(3).findViewById(PluginResources.ViewIds.title)).setText("VDOP");
                ((TextView)statusLayout.getChildAt(4).findViewById(PluginResources.ViewIds.title)).setText("COG");
                ((TextView)statusLayout.getChildAt(5).findViewById(PluginResources.ViewIds.title)).setText("Position");
                ((TextView)statusLayout.getChildAt(6).findViewById(PluginResources.ViewIds.title)).setText("Alt");
            }});
            // The listener is registered only after the title update is queued.
            vehicle.addMessageListenerWithInit(gpsListener, true);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Button setup is skipped in the layout editor preview, where isInEditMode is true.
        if(!isInEditMode()) {
            setButtons(false, false, true);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        MavlinkVehicle vehicle = mavlinkSource.getVehicle();
        // Removes the same instance that was added, so no further updates are posted after the
        // view leaves the window.
        if(vehicle != null) vehicle.removeMessageListener(gpsListener);
    }
    
    /**
     * The class passed to the constructor selects which messages reach onMessage; being a single
     * final instance lets removeMessageListener find it again.
     */
    final MavlinkVehicle.MessageListener gpsListener = new MavlinkVehicle.MessageListener(msg_gps_raw_int.class)
    {
        // Messages arriving while a UI update is still pending are skipped
        boolean updating = false;
        
        @Override
        public <T extends MAVLinkMessage> void onMessage(final T message) {
            if(message instanceof msg_gps_raw_int && statusLayout != null && !updating) {
                // Set before posting and cleared only when the Runnable finishes, so at most one
                // update is pending at a time.
                updating = true;
                post(new Runnable () { public void run() { 
                    try {
                        msg_gps_raw_int gps = (msg_gps_raw_int) message;
                        
                        TextView text;
                        text = (TextView)statusLayout.getChildAt(0).findViewById(PluginResources.ViewIds.value);
                        text.setText(String.format("%d", gps.satellites_visible));
                        
                        text = (TextView)statusLayout.getChildAt(1).findViewById(PluginResources.ViewIds.value);
                        text.setText(describeFixType(gps.fix_type));
                        
                        text = (TextView)statusLayout.getChildAt(2).findViewById(PluginResources.ViewIds.value);
                        // eph and epv arrive in hundredths, so a value of 150 shows as "1.5".
                        text.setText(String.format("%.1f", gps.eph/100.0));
                        
                        text = (TextView)statusLayout.getChildAt(3).findViewById(PluginResources.ViewIds.value);
                        text.setText(String.format("%.1f", gps.epv/100.0));
                        
                        text = (TextView)statusLayout.getChildAt(4).findViewById(PluginResources.ViewIds.value);
                        // cog is in hundredths of a degree: 27050 shows as "270.5°".
                        text.setText(String.format("%.1f°", gps.cog/100.0));
                        
                        text = (TextView)statusLayout.getChildAt(5).findViewById(PluginResources.ViewIds.value);
                        // Latitude and longitude are degrees times 10^7: 473977420 becomes
                        // 47.397742, printed with %f's six decimals.
                        text.setText(String.format("%f, %f", gps.lat/10000000.0, gps.lon/10000000.0));
                        
                        text = (TextView)statusLayout.getChildAt(6).findViewById(PluginResources.ViewIds.value);
                        // alt is in millimetres: 12345 shows as "12.3m".
                        text.setText(String.format("%.1fm", gps.alt/1000.0));
                        
                    } catch(Exception e) {
                    } finally {
                        // In finally so a missing row or failed format still clears the flag;
                        // otherwise every later message would be skipped.
                        updating = false;
                    }
                }});
            }
        }
    };
    
    /**
     * Fix types 1 to 8 each map to their own string; 0 and any other value, including negatives,
     * fall through to no_gps_desc. Strings come from the plugin context's resources rather than
     * the view's own context.
     */
    private String describeFixType(int fixType) {
        Resources resources = UASToolDropDownReceiver.getInstance().getPluginContext().getResources();
        switch(fixType) {
            case 1:
                return resources.getString(PluginResources.StringIds.no_fix_desc);
            case 2:
                return resources.getString(PluginResources.StringIds._2d_desc);
            case 3:
                return resources.getString(PluginResources.StringIds._3d_desc);
            case 4:
                return resources.getString(PluginResources.StringIds.dgps_desc);
            case 5:
                return resources.getString(PluginResources.StringIds.rtk_float_desc);
            case 6:
                return resources.getString(PluginResources.StringIds.rtk_fixed_desc);
            case 7:
                return resources.getString(PluginResources.StringIds.static_desc);
            case 8:
                return resources.getString(PluginResources.StringIds.ppp_desc);
            case 0:
            default:
                return resources.getString(PluginResources.StringIds.no_gps_desc);
        }
    }
}
