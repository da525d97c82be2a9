/*
 * One battery row made of a title column and two text columns, Remaining and Voltage, laid out by
 * weight inside columns. onAttachedToWindow creates the columns once, and setValues and setTitle
 * write into them afterwards. setValue only writes a view whose text differs, so refreshing with
 * the same numbers leaves the views untouched.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.atak.plugins.impl.PluginLayoutInflater;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;

public class BatteryInformationItem extends VideoWidget {
	
	public final static String TAG = "BatteryInformationItem";
	
	protected TextView title;
	protected TextView remainingView;
	protected TextView voltageView;
	protected LinearLayout columns;

	public BatteryInformationItem(Context context) {
		super(context);
	}

	public BatteryInformationItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public BatteryInformationItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Joins value and units with one space, so 42 and % give 42 %, while a null unit leaves the
	 * value as it is; the view is written only when it exists and its text differs.
	 */
	private void setValue(TextView view, String value, String units) {
		if(units != null)
			value = String.format("%s %s", value, units);
		if(view != null && view.getText() != null 
				&& !view.getText().equals(value))
			view.setText(value);
	}

	@Override
	public void setUASItem(UASItem UASItem) {
		super.setUASItem(UASItem);
	}
	
	public TextView addTextColumn(String text) {
		return addWeightedColumn(text, Gravity.CENTER, 1);
	}
	
	public TextView addWeightedColumn(String text, int gravity, float weight) {
		return addColumnAt(text, gravity, weight, -1);
	}
	
	/**
	 * Each column is inflated unattached, given zero width and the given weight so the row splits
	 * by weight, then appended when position is -1 or inserted at that index otherwise. With
	 * weights 1.75, 1 and 1 the title gets 1.75 / 3.75 of the row, about 47%.
	 */
	public TextView addColumnAt(String text, int gravity, float weight, int position) { 
		View header = PluginLayoutInflater.inflate(UASToolDropDownReceiver.getInstance().getPluginContext(),
				PluginResources.Layout.battery_information_column, columns, false);
		
		header.setLayoutParams(new LinearLayout.LayoutParams(
				0, 
				LinearLayout.LayoutParams.MATCH_PARENT, 
				weight));
		
		TextView column = header.findViewById(PluginResources.ViewIds.battery_column_text);
		column.setGravity(gravity);
		column.setText(text);
		if(position == -1)
			columns.addView(header);
		else 
			columns.addView(header, position);
		return column;
	}
	
	public void setValues(double remaining, double voltage) {
		// Remaining outside 0 to 100, including -1 and NaN, shows dashes; inside, it is truncated,
		// so 42.9 shows 42 %.
		if(!(remaining >= 0 && remaining <= 100))
			setValue(remainingView, "---", "");
		else
			setValue(remainingView, String.valueOf((int)remaining), "%");
		// Voltage must be above zero to show and is truncated too, so 12.6 shows 12 V.
		if(voltage > 0)
			setValue(voltageView, String.valueOf((int)voltage), "V");
		else
			setValue(voltageView, "---", "");
	}

	@Override
	public RelativeLayout.LayoutParams getCustomLayoutFull() {
		return getBoundedLayoutParams();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		columns = findViewById(PluginResources.ViewIds.battery_information_list);
		// A row attached again (the video UI resized under it) keeps the columns it has.
		if (title != null)
			return;
		title = addWeightedColumn("Battery", Gravity.NO_GRAVITY, 1.75f);
		remainingView = addTextColumn("Remaining");
		voltageView = addTextColumn("Voltage");
	}
	
	public void setTitle(final String text) {
		// Posted rather than set directly; the title column is created in onAttachedToWindow, and
		// the text is applied on a later pass of the UI queue.
		post(new Runnable() {
			@Override
			public void run() {
				if(title.getText() != text)
					title.setText(text);
			}
		});
	}
}
