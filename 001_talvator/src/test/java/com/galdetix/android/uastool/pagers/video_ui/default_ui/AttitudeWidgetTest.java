package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Widgets bound to an item show its telemetry. */
@RunWith(RobolectricTestRunner.class)
public class AttitudeWidgetTest {

    static class Item extends UASItem {
        Item() {
            super("a-f-A", "widget-test", "widget-test", "test", false);
        }
    }

    @Test
    public void attitudeAndHeadingFollowTheItem() {
        Application app = RuntimeEnvironment.getApplication();
        Item item = new Item();
        item.updateLocation(new GeoPoint(45, -75, 100), 3, 0, 10, 0, false);
        item.updateAttitude(12f, -4f, 135f, 0f, -30f, 135f);

        UASAttitudeWidget attitude = new UASAttitudeWidget(app);
        attitude.bindItem(item);
        assertEquals(12, attitude.getRollShown(), 1e-6);
        assertEquals(-4, attitude.getPitchShown(), 1e-6);

        GimbalHeadingWidget heading = new GimbalHeadingWidget(app);
        heading.bindItem(item);
        assertEquals(item.getCameraHeading(), heading.getHeadingShown(), 1e-6);

        // drawn without error at a real size
        attitude.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        attitude.layout(0, 0, 100, 100);
        attitude.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        item.updateAttitude(-20f, 8f, 135f, 0f, -30f, 135f);
        attitude.updateTelemetry();
        assertEquals(-20, attitude.getRollShown(), 1e-6);
    }

    @Test
    public void staleItemShowsNoHeading() {
        GimbalHeadingWidget heading = new GimbalHeadingWidget(RuntimeEnvironment.getApplication());
        heading.bindItem(new Item());
        assertTrue(Double.isNaN(heading.getHeadingShown()));
        assertEquals("---", GimbalHeadingWidget.headingText(heading.getHeadingShown()));
        assertEquals("090° E", GimbalHeadingWidget.headingText(450));
    }
}
