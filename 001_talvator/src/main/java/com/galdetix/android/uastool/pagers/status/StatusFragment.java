package com.galdetix.android.uastool.pagers.status;

import android.content.Context;
import android.util.AttributeSet;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;

/**
 * The page listing the known aircraft, sorted by the field the user picked (kept in
 * "uastool.pref_status_sort").
 */
public class StatusFragment extends UASToolFragment {

    public static final String PREF_SORT = "uastool.pref_status_sort";
    public static final String PREF_ACTIVE_FIRST = "uastool.pref_status_active_first";

    /** What the aircraft list is sorted by. */
    public enum SortField {
        CALLSIGN, UAS_DISTANCE
    }

    public StatusFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stored sort field; CALLSIGN when unset or unknown. */
    public static SortField getSortField() {
        String v = UASToolDropDownReceiver.getSharedPrefs().getString(PREF_SORT, null);
        try {
            return v == null ? SortField.CALLSIGN : SortField.valueOf(v);
        } catch (IllegalArgumentException e) {
            return SortField.CALLSIGN;
        }
    }

    public static boolean isActiveFirst() {
        return UASToolDropDownReceiver.getSharedPrefs().getBoolean(PREF_ACTIVE_FIRST, true);
    }

    /** Stores the sort and sorts the list by it. */
    public void setSortField(SortField field, boolean activeFirst) {
        UASToolDropDownReceiver.getSharedPrefs().edit().putString(PREF_SORT, field.name())
                .putBoolean(PREF_ACTIVE_FIRST, activeFirst).apply();
        StatusList.getInstance().applySort(field, activeFirst);
        refresh();
    }
}
