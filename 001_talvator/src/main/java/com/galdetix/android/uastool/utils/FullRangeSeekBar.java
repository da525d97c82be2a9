package com.galdetix.android.uastool.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar over any integer range, negative minimums included: setMin, setMax, setProgress,
 * getProgress and the listener all use the real values, which are kept as offsets from the
 * minimum underneath.
 */
public class FullRangeSeekBar extends SeekBar {

    private int min;
    private int max;

    public FullRangeSeekBar(Context context) {
        super(context);
    }

    public FullRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setMin(int min) {
        int value = getProgress();
        this.min = min;
        super.setMax(Math.max(0, max - min));
        setProgress(value);
    }

    @Override
    public synchronized void setMax(int max) {
        int value = getProgress();
        this.max = max;
        super.setMax(Math.max(0, max - min));
        setProgress(value);
    }

    @Override
    public synchronized int getMin() {
        return min;
    }

    @Override
    public synchronized int getMax() {
        return max;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(Math.max(min, Math.min(max, progress)) - min);
    }

    @Override
    public synchronized int getProgress() {
        return super.getProgress() + min;
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
        if (l == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                l.onProgressChanged(seekBar, progress + min, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                l.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                l.onStopTrackingTouch(seekBar);
            }
        });
    }
}
