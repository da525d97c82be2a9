/*
 * Shows live KLV metadata from a bound reflector as a scrolling list of label/value rows over the
 * video. Sixteen fixed rows are added in a set order when the view attaches. The KlvListener
 * callbacks overwrite the rows' values, and most of them then call refresh, which posts
 * adapter.notifyDataSetChanged to the UI thread. Decoded metadata items that have no fixed row get
 * rows created on demand through addOrUpdateItem, one new row per UI-thread post. onKlvPacket
 * scans the raw packet itself for flight time and source sensor, and registration with the
 * reflector happens in onBindReflector and is removed in onDetachedFromWindow.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.BerLengthReader;
import talvator.UASTool.KlvConsumer;
import talvator.UASTool.NumberParser;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UasUnits;
import talvator.UASTool.ViewUtils;
import talvator.UASTool.VmtiPacket;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.ralvaza.pgscmedia.frameaccess.DecodedMetadataItem;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public class KlvMonitor extends VideoWidget implements KlvConsumer.KlvListener
{
    //----------------------------------------------------------------------------------------------------------
    // ui
    SettingsAdapter adapter;
    ListView listView;

    /**
     * Each row object lives in its own field so a callback can set its value directly; a row is
     * displayed only once it has been passed to adapter.add.
     */
    SettingsItem locationItem = new SettingsItem("Location", SettingsItem.ItemType.TEXT);
    SettingsItem altitudeItem = new SettingsItem("Altitude", SettingsItem.ItemType.TEXT);
    SettingsItem spiItem = new SettingsItem("Spi", SettingsItem.ItemType.TEXT);
    SettingsItem spiAltitudeItem = new SettingsItem("Spi Altitude", SettingsItem.ItemType.TEXT);
    SettingsItem corner1Item = new SettingsItem("Corner1", SettingsItem.ItemType.TEXT);
    SettingsItem corner2Item = new SettingsItem("Corner2", SettingsItem.ItemType.TEXT);
    SettingsItem corner3Item = new SettingsItem("Corner3", SettingsItem.ItemType.TEXT);
    SettingsItem corner4Item = new SettingsItem("Corner4", SettingsItem.ItemType.TEXT);
    SettingsItem tailItem = new SettingsItem("Tail", SettingsItem.ItemType.TEXT);
    SettingsItem cameraRpyItem = new SettingsItem("Camera RPY", SettingsItem.ItemType.TEXT);
    SettingsItem attitudeItem = new SettingsItem("Attitude", SettingsItem.ItemType.TEXT);
    SettingsItem sensorRelativeItem = new SettingsItem("Sensor Relative", SettingsItem.ItemType.TEXT);
    SettingsItem fovItem = new SettingsItem("Fov", SettingsItem.ItemType.TEXT);
    SettingsItem flightTimeItem = new SettingsItem("Flight Time", SettingsItem.ItemType.TEXT);
    SettingsItem sourceSensorItem = new SettingsItem("Source Sensor", SettingsItem.ItemType.TEXT);
    SettingsItem vmtiCountItem = new SettingsItem("VMTI Targets Reported", SettingsItem.ItemType.TEXT);
    SettingsItem vmtiIdsItem = new SettingsItem("VMTI Target IDs", SettingsItem.ItemType.TEXT);

    //----------------------------------------------------------------------------------------------------------
    private long lastRefreshMillis;
    /**
     * The zone is required because an Instant carries none, and the formatter cannot resolve date
     * and time fields without one; the single S prints one fraction digit, which is tenths of a
     * second.
     */
    DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S").withZone(ZoneId.systemDefault());
    /**
     * Set while a posted Runnable is creating a new row, and cleared at the end of that Runnable;
     * addOrUpdateItem drops every call made in between.
     */
    private boolean pendingAdd;

    //----------------------------------------------------------------------------------------------------------
    public KlvMonitor(Context context)
    {
        super(context);
    }

    //----------------------------------------------------------------------------------------------------------
    public KlvMonitor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    //----------------------------------------------------------------------------------------------------------
    public KlvMonitor(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        ImageButton close = findViewById(PluginResources.ViewIds.klvmonitor_close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                UASToolDropDownReceiver.getInstance().setActiveVideoWidget(-1);
            }
        });

        listView = findViewById(PluginResources.ViewIds.list_view);


        ArrayList<SettingsItem> settingsItems = new ArrayList<>();
        // The adapter starts with an empty list backed by the plugin context; the add calls below
        // fix the on-screen order of the fixed rows, with tail first.
        adapter = new SettingsAdapter(UASToolDropDownReceiver.getInstance().getPluginContext(), settingsItems);

        listView.setAdapter(adapter);

        adapter.add(tailItem);
        adapter.add(locationItem);
        adapter.add(altitudeItem);
        adapter.add(attitudeItem);
        adapter.add(sensorRelativeItem);
        adapter.add(fovItem);
        adapter.add(spiItem);
        adapter.add(spiAltitudeItem);
        adapter.add(corner1Item);
        adapter.add(corner2Item);
        adapter.add(corner3Item);
        adapter.add(corner4Item);
        adapter.add(flightTimeItem);
        adapter.add(sourceSensorItem);
        adapter.add(vmtiCountItem);
        adapter.add(vmtiIdsItem);

        // Runs after every fixed row is in the adapter, so the sizing sees all of them.
        ViewUtils.fitListViewHeight(listView);

        // initial refresh, bypassing the throttle
        notifyChanged(true);
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // release the reflector when unloading
        Reflector r = uasItem == null ? null : uasItem.getReflector();
        if(r != null) {
            r.removeListener(this);
            r.clearKlvListener();
        }
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onBindReflector(UASItem uas)
    {
        super.onBindReflector(uas);

        Reflector r = uasItem == null ? null : uasItem.getReflector();
        if(r != null)
        {
            // Registered here, for the stream and its KLV, and cleared again in
            // onDetachedFromWindow; once only, though bound again.
            r.removeListener(this);
            r.addListener(this);
            r.setKlvListener(this);
            // manual refresh to avoid throttle
            notifyChanged(true);
        }
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * A side bar as wide as its list, between the top bar and the bottom bar (its rows scroll
     * within it), so the video and the bottom bar's buttons stay free.
     */
    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull()
    {
        RelativeLayout.LayoutParams params = getCustomLayoutFullWrapHeight();
        params.width = LayoutParams.WRAP_CONTENT;
        params.topMargin = UIConstants.topBarHeightFull;
        params.bottomMargin = 2 * UIConstants.uiButtonSizeFull;
        return params;
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onVmtiReport(VmtiPacket packet)
    {
        // Joins target ids with ", " in list order, e.g. ids 4, 9 and 12 give "4, 9, 12"; an empty
        // list gives "". Neither row is pushed to the adapter here, so the new text appears on the
        // next refresh triggered by another callback.
        StringBuilder idsBuilder = new StringBuilder();
        idsBuilder.append(packet.targets.isEmpty() ? "" : packet.targets.get(0).targetId);

        for(int i = 1; i < packet.targets.size(); ++i)
            idsBuilder.append(", ").append(packet.targets.get(i).targetId);

        // A count of zero or below blanks the row instead of showing a number.
        vmtiCountItem.value = packet.targetCount <= 0 ? "" : String.valueOf(packet.targetCount);
        vmtiIdsItem.value = idsBuilder.toString();
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onFov(double hfov, double vfov)
    {
        // Values are rounded to one decimal in the default locale, e.g. hfov 30.04 and vfov 17.26
        // give "H: 30.0 V:17.3".
        fovItem.value = String.format("H: %.1f V:%.1f", hfov, vfov);
        refresh();
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onAttitude(double roll, double pitch, double yaw)
    {
        attitudeItem.value = String.format("R: %.1f P:%.1f Y:%.1f", roll, pitch, yaw);
        refresh();
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onKlvPacket(byte[] key, byte[] value)
    {
        // Walks the value bytes as tag, BER length and value, twice, once per wanted tag, and
        // skips each other item by advancing the position by its length. A length that runs past
        // the end makes position() or get() throw. The catch swallows that and leaves the rows as
        // they were, and a throw in the first scan also skips the second scan. Neither row is
        // refreshed here; the text shows on the next refresh.
        try
        {
            ByteBuffer buf = ByteBuffer.wrap(value);

            // flight time
            while(buf.hasRemaining())
            {
                long tag = BerLengthReader.readTag(buf);
                long len = BerLengthReader.readLength(buf);
                // Calling position through the Buffer type binds to Buffer.position(int), which
                // every Java and Android runtime has, whereas ByteBuffer's own override that
                // returns ByteBuffer only exists from Java 9.
                if(tag != 110) // 0x6E
                {
                    ((Buffer) buf).position((int)(buf.position() + len));
                } else
                {
                    byte[] buffer = new byte[(int)len];
                    buf.get(buffer);
                    // The value bytes become one long through bytesToLong and are shown as that
                    // raw number, with no unit conversion.
                    long time = BerLengthReader.bytesToLong(buffer);
                    flightTimeItem.value = String.valueOf(time);
                    break;
                }
            }

            // source sensor (11)
            buf = ByteBuffer.wrap(value);

            while(buf.hasRemaining())
            {
                long tag = BerLengthReader.readTag(buf);
                long len = BerLengthReader.readLength(buf);
                if(tag != 11)
                {
                    ((Buffer) buf).position((int) (buf.position() + len));
                } else
                {
                    byte[] buffer = new byte[(int) len];
                    buf.get(buffer);
                    // new String(byte[]) decodes with the platform default charset; plain ASCII
                    // bytes such as "EO" come out unchanged.
                    sourceSensorItem.value = new String(buffer);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // ignore malformed packets
        }
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onSensorRelative(double roll, double pitch, double yaw)
    {
        sensorRelativeItem.value = String.format("R: %.1f P:%.1f Y:%.1f", roll, pitch, yaw);
        refresh();
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onSpi(double lat, double lon, double hae, double ele)
    {
        // The coordinate row is built from hae, while the altitude row below shows ele with an MSL
        // suffix.
        GeoPoint g = new GeoPoint(lat, lon, hae);
        spiItem.value = UasUnits.formatShortCoordinate(g);
        spiAltitudeItem.value = UasUnits.formatAltitude(ele) + " MSL";
        refresh();
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onCornerCoords(double c1lat, double c1lon, double c2lat, double c2lon, double c3lat, double c3lon, double c4lat, double c4lon)
    {
        // Corners are built without altitude, so only latitude and longitude reach each row.
        GeoPoint c1 = new GeoPoint(c1lat, c1lon);
        corner1Item.value = UasUnits.formatShortCoordinate(c1);

        GeoPoint c2 = new GeoPoint(c2lat, c2lon);
        corner2Item.value = UasUnits.formatShortCoordinate(c2);

        GeoPoint c3 = new GeoPoint(c3lat, c3lon);
        corner3Item.value = UasUnits.formatShortCoordinate(c3);

        GeoPoint c4 = new GeoPoint(c4lat, c4lon);
        corner4Item.value = UasUnits.formatShortCoordinate(c4);

        refresh();
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onLocation(double lat, double lon, double alt, String tail)
    {
        GeoPoint g = new GeoPoint(lat, lon, alt);
        locationItem.value = UasUnits.formatShortCoordinate(g);
        // Both the coordinate and the altitude row use alt; tail is shown exactly as given.
        altitudeItem.value = UasUnits.formatAltitude(alt) + " MSL";
        tailItem.value = tail;
        refresh();
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onPlatformOrientation(double heading, double pitch, double roll)
    {
        // ignore platform orientation
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onMetadataItem(DecodedMetadataItem.MetadataItemIDs itemId, Object data)
    {
        // Any item id not listed in this switch is ignored and never gets a row.
        switch(itemId)
        {
            case METADATA_ITEMID_UNIX_TIME_STAMP:
                // The stamp arrives as microseconds since the epoch; integer division drops the
                // last three digits, e.g. 1_700_000_000_123_456 becomes 1_700_000_000_123 ms. The
                // cast requires data to be a Long; any other type throws ClassCastException out of
                // this method.
                long microseconds = (long)data;
                Instant instant = Instant.ofEpochMilli(microseconds / 1000);
                // The row label is the enum name with its METADATA_ITEMID_ prefix removed, passed
                // through toDisplayName; the same label is used on every call, so later stamps
                // update that one row.
                addOrUpdateItem(NumberParser.toDisplayName(itemId.name().replace("METADATA_ITEMID_", "")), timeFormatter.format(instant));
                break;

            case METADATA_ITEMID_MISSION_ID:
            case METADATA_ITEMID_IMAGE_SOURCE_SENSOR:
            case METADATA_ITEMID_IMAGE_COORDINATE_SYSTEM:
            case METADATA_ITEMID_SLANT_RANGE:
            case METADATA_ITEMID_TARGET_WIDTH:
            case METADATA_ITEMID_EVENT_START_TIME_UTC:
            case METADATA_ITEMID_SECURITY_CLASSIFICATION:
            case METADATA_ITEMID_CLASSIFYING_COUNTRY:
            case METADATA_ITEMID_SECURITY_SCISHI_INFORMATION:
            case METADATA_ITEMID_CAVEATS:
            case METADATA_ITEMID_RELEASING_INSTRUCTIONS:
            case METADATA_ITEMID_CLASSIFIED_BY:
            case METADATA_ITEMID_DERIVED_FROM:
            case METADATA_ITEMID_CLASSIFICATION_REASON:
            case METADATA_ITEMID_DECLASSIFICATION_DATE:
            case METADATA_ITEMID_CLASSIFICATION_AND_MARKING_SYSTEM:
            case METADATA_ITEMID_OBJECT_COUNTRY_CODING_METHOD:
            case METADATA_ITEMID_OBJECT_COUNTRY_CODES:
            case METADATA_ITEMID_CLASSIFICATION_COMMENTS:
            case METADATA_ITEMID_UMID_VIDEO:
            case METADATA_ITEMID_UMID_AUDIO:
            case METADATA_ITEMID_UMID_DATA:
            case METADATA_ITEMID_UMID_SYSTEM:
            case METADATA_ITEMID_STREAM_ID:
            case METADATA_ITEMID_TRANSPORT_STREAM_ID:
            case METADATA_ITEMID_MISB0102VERSION:
            case METADATA_ITEMID_MISB0601CHECKSUM:
            case METADATA_ITEMID_PLATFORM_TRUE_AIR_SPEED:
            case METADATA_ITEMID_PLATFORM_INDICATED_AIR_SPEED:
            case METADATA_ITEMID_ICING_DETECTED:
            case METADATA_ITEMID_WIND_DIRECTION:
            case METADATA_ITEMID_WIND_SPEED:
            case METADATA_ITEMID_STATIC_PRESSURE:
            case METADATA_ITEMID_DENSITY_ALTITUDE:
            case METADATA_ITEMID_OUTSIDE_AIR_TEMPERATURE:
            case METADATA_ITEMID_TARGET_LOCATION_LATITUDE:
            case METADATA_ITEMID_TARGET_LOCATION_LONGITUDE:
            case METADATA_ITEMID_TARGET_LOCATION_ELEVATION:
            case METADATA_ITEMID_TARGET_TRACK_GATE_WIDTH:
            case METADATA_ITEMID_TARGET_TRACK_GATE_HEIGHT:
            case METADATA_ITEMID_TARGET_ERROR_ESTIMATE_CE90:
            case METADATA_ITEMID_TARGET_ERROR_ESTIMATE_LE90:
            case METADATA_ITEMID_GENERIC_FLAG_DATA_01:
            case METADATA_ITEMID_DIFFERENTIAL_PRESSURE:
            case METADATA_ITEMID_PLATFORM_ANGLE_OF_ATTACK:
            case METADATA_ITEMID_PLATFORM_VERTICAL_SPEED:
            case METADATA_ITEMID_PLATFORM_SIDESLIP_ANGLE:
            case METADATA_ITEMID_AIRFIELD_BAROMETRIC_PRESSURE:
            case METADATA_ITEMID_AIRFIELD_ELEVATION:
            case METADATA_ITEMID_RELATIVE_HUMIDITY:
            case METADATA_ITEMID_PLATFORM_GROUND_SPEED:
            case METADATA_ITEMID_GROUND_RANGE:
            case METADATA_ITEMID_PLATFORM_FUEL_REMAINING:
            case METADATA_ITEMID_PLATFORM_CALL_SIGN:
            case METADATA_ITEMID_WEAPON_LOAD:
            case METADATA_ITEMID_WEAPON_FIRED:
            case METADATA_ITEMID_LASER_PRF_CODE:
            case METADATA_ITEMID_SENSOR_FIELD_OF_VIEW_NAME:
            case METADATA_ITEMID_PLATFORM_MAGNETIC_HEADING:
            case METADATA_ITEMID_UASLDS_VERSION_NUMBER:
            case METADATA_ITEMID_TARGET_LOCATION_COVARIANCE_MATRIX:
            case METADATA_ITEMID_ALT_PLATFORM_LATITUDE:
            case METADATA_ITEMID_ALT_PLATFORM_LONGITUDE:
            case METADATA_ITEMID_ALT_PLATFORM_ALTITUDE:
            case METADATA_ITEMID_ALT_PLATFORM_NAME:
            case METADATA_ITEMID_ALT_PLATFORM_HEADING:
            case METADATA_ITEMID_RVT_LOCAL_DATASET:
            case METADATA_ITEMID_SENSOR_ELLIPSOID_HEIGHT:
            case METADATA_ITEMID_ALTERNATE_PLATFORM_ELLIPSOID_HEIGHT:
            case METADATA_ITEMID_OPERATIONAL_MODE:
            case METADATA_ITEMID_SENSOR_NORTH_VELOCITY:
            case METADATA_ITEMID_SENSOR_EAST_VELOCITY:
            case METADATA_ITEMID_IMAGE_HORIZON_PIXEL_PACK:
            case METADATA_ITEMID_MIIS_CORE_IDENTIFIER:
            case METADATA_ITEMID_SAR_MOTION_IMAGERY_METADATA:
            case METADATA_ITEMID_START_DATE_TIME_UTC:
            case METADATA_ITEMID_SENSOR_ROLL_ANGLE:
            case METADATA_ITEMID_ANGLE_TO_NORTH:
            case METADATA_ITEMID_OBLIQUITY_ANGLE:
            case METADATA_ITEMID_ITEM_DESIGNATOR_ID:
            case METADATA_ITEMID_CLASSIFYING_COUNTRY_AND_RELEASING_INSTRUCTIONS_COUNTRY_CODING_METHOD:
                // The formatting follows the runtime type. A Double is shown with two decimals
                // (12.3456 gives "12.35"). A byte[] is shown as its simple name plus its length
                // (16 bytes give "byte[](16)"). Integer, String and Long are shown as text. Any
                // other non-null object is shown as its class simple name, and a null value adds
                // or updates nothing.
                String name = NumberParser.toDisplayName(itemId.name().replace("METADATA_ITEMID_", ""));
                if(data instanceof Double)
                    addOrUpdateItem(name, String.format("%.2f", (Double)data));
                else if(data instanceof byte[])
                    addOrUpdateItem(name, data.getClass().getSimpleName() + "(" + ((byte[])data).length + ")");
                else if(data instanceof Integer || data instanceof String || data instanceof Long)
                    addOrUpdateItem(name, String.valueOf(data));
                else if(data != null)
                    addOrUpdateItem(name, data.getClass().getSimpleName());

                break;
        }
    }

    //----------------------------------------------------------------------------------------------------------
    public void addOrUpdateItem(String name, String value)
    {
        // Returns while a new row is pending, even for names that already have a row, so values
        // sent in that window are lost.
        if(pendingAdd)
            return;

        SettingsItem item = adapter.findItem(name);
        // Creation is posted instead of done here. pendingAdd stops a second post for a name that
        // is still missing, because findItem keeps returning null until the first posted Runnable
        // has added the row.
        if(item == null)
        {
            pendingAdd = true;
            post(new Runnable() {
                @Override
                public void run()
                {
                    SettingsItem item;
                    // Names longer than 22 characters use the LEFT_TEXT layout, e.g. a
                    // 23-character name; names of 22 or fewer use TEXT.
                    if(name.length() > 22)
                        item = new SettingsItem(name, SettingsItem.ItemType.LEFT_TEXT);
                    else
                        item = new SettingsItem(name, SettingsItem.ItemType.TEXT);

                    item.subtitle = name;
                    item.value = value;

                    adapter.add(item);

                    // Notified directly, because a Runnable given to View.post already runs on the
                    // UI thread.
                    adapter.notifyDataSetChanged();
                    pendingAdd = false;
                }
            });
        }
        else
        {
            // An existing row is changed in place, and refresh posts the redraw.
            item.value = value;
            refresh();
        }
    }

    //----------------------------------------------------------------------------------------------------------
    public void refresh()
    {
        // Always forces, so every caller of refresh bypasses the 150 ms throttle in notifyChanged.
        notifyChanged(true);
    }

    //----------------------------------------------------------------------------------------------------------
    public void notifyChanged(boolean force)
    {
        // An unforced call within 150 ms of the last accepted one returns without posting; e.g.
        // after a call accepted at 1000, a call at 1100 is skipped (100 <= 150) while one at 1151
        // posts. lastRefreshMillis starts at 0, so the first unforced call posts, and forced calls
        // also restart the window.
        long now = System.currentTimeMillis();
        if(!force && now - lastRefreshMillis <= 150)
            return;

        lastRefreshMillis = now;
        // Posting means the adapter is notified on the UI thread, whatever thread called
        // notifyChanged.
        post(new Runnable() {
            @Override
            public void run()
            {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
