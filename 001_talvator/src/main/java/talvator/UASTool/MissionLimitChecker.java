/*
 * Checks a mission task against a UAS item's altitude and distance limits and returns one
 * validation error for each waypoint and limit that it breaks. Limits come from the
 * AttitudeController that ElevationLookup finds; with none, both limits are NaN and nothing is
 * reported. Each spatial mission item's point is compared with the max altitude and, if the
 * vehicle has a position, with the max distance from the vehicle. Values in the detail text are
 * shown in the user's chosen units. Only a MAVLinkUASItem paired with a MissionTask is checked.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.conversions.Span;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MissionLimitChecker implements ActionProvider
{
    //If the max altitude and distance return NaN then no values will be returned.


    private String formatAltitude(double alt){
        // Feet only when the altitude span is FOOT, otherwise meters; 100 m becomes (int)328.08,
        // shown as "328 ft", truncated and not rounded.
        Span altSpan = UASToolDropDownReceiver.getAltitudeSpan();
        if (altSpan==Span.FOOT){
            return String.format("%d ft", (int)(alt * 3.280839895));
        }else{
            return String.format("%.1f m", alt);
        }
    }

    private String formatDistance(double dist){
        // Converts meters to the chosen range unit; any other span returns the raw meter value.
        // For MILE, 1500 m gives 1500*0.000621371 = "0.93 mi".
        Span lengthSpan = Span.findFromValue(UASToolDropDownReceiver.getRangeSpanValue());

        switch (lengthSpan) {
            case KILOMETER:
                return String.format("%.2f km", dist * 0.001);
            case METER:
                return String.format("%.1f m", dist);
            case MILE:
                return String.format("%.2f mi", dist * 0.000621371192d);
            case YARD:
                return String.format("%.1f yd", dist * 1.09361d);
            case FOOT:
                return String.format("%.1f ft", dist * 3.280839895);
            case NAUTICALMILE:
                return String.format("%.2f NM", dist * 0.000539957);
            default:
                return String.valueOf(dist);
        }
    }

    private double getMaxAltitude(MAVLinkUASItem item) {
        final AttitudeController attCon = ElevationLookup.lookup(item);
        if(attCon != null){
            return attCon.getMaxAltitude();
        }
        // NaN means no known limit, and collectItems skips any check whose limit is NaN.
        return Double.NaN;
    }

    private double getMaxDistance(MAVLinkUASItem item) {
        final AttitudeController attCon = ElevationLookup.lookup(item);
        if(attCon != null){
            return attCon.getMaxDistance();
        }
        return Double.NaN;
    }

    @Override
    public Set<TaskValidationError> collectItems(Task task,
                                                 UASItem item) {

        // Any other item or task type gives an empty set, not an error.
        if (!(item instanceof MAVLinkUASItem) || !(task instanceof MissionTask))
            return Collections.emptySet();

        GeoPoint uasPoint = item.getLocation();

        // Without a UAS position only the distance check is skipped; altitude is still checked.

        MAVLinkUASItem myitem = (MAVLinkUASItem) item;
        MissionTask mTask = (MissionTask) task;

        Set<TaskValidationError> errorList = new HashSet<>();

        // Every item is counted, spatial or not, before any error for it is labelled through
        // formatKey.
        MessageCounter mc = new MessageCounter();

        double alt = getMaxAltitude(myitem);
        double dist = getMaxDistance(myitem);
        for (int i = 0; i < mTask.getItems().size(); ++i) {
            MissionItem mItem = mTask.getItems().get(i);

            mc.increment(mItem);

            if (mItem.isSpatial()) {

                // Items that report isSpatial are cast to LocationItem; any other type would throw
                // here.
                LocationItem lItem = (LocationItem) mItem;
                // A limit that is NaN, zero or negative turns that check off; with a limit of 120
                // and a waypoint altitude of 150, one altitude error is added.
                GeoPoint gp = lItem.getPoint();

                //Max alt calculations
                if(!Double.isNaN(alt) && alt > 0 &&
                        gp.getAltitude() > alt){
                    String message = getStringFormatted(PluginResources.StringIds.exceeds_max_alt);
                    String details = getStringFormatted(PluginResources.StringIds.exceeds_max_alt_details, formatAltitude(gp.getAltitude()), formatAltitude(alt));
                    TaskValidationError error = new TaskValidationError.Builder()
                            .setIndex(i)
                            .setMessage(mc.formatKey(mItem) + ": " + message)
                            .setDetails(details).build();
                    // errorList is a HashSet, so its order is lost; the index i ties each error to
                    // its mission item, and one item can get both errors.
                    errorList.add(error);
                }

                //Max distance calculations
                if(uasPoint != null && !Double.isNaN(dist) && dist>0){
                    // Distance is measured from the waypoint to the vehicle's current location;
                    // 600 against a limit of 500 adds an error.
                    double in_dist = gp.distanceTo(uasPoint);
                    if(in_dist > dist){
                        String message = getStringFormatted(PluginResources.StringIds.exceeds_max_dist);
                        String details = getStringFormatted(PluginResources.StringIds.exceeds_max_dist_details, formatDistance(in_dist), formatDistance(dist));
                        TaskValidationError error = new TaskValidationError.Builder()
                                .setIndex(i)
                                .setMessage(mc.formatKey(mItem) + ": " + message)
                                .setDetails(details).build();
                        errorList.add(error);
                    }
                }
            }
        }
        return errorList;
    }
}
