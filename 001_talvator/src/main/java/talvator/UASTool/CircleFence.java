/*
 * Draws a circular map overlay defined by a center point and a radius. The inherited visible flag
 * also serves as the inclusion flag given to the constructor. getMapItems creates a drawing circle
 * and returns it at once. The circle's styling and listener registration are queued on the main
 * looper, so the caller receives the item before either has run. copy, equals, hashCode and
 * toString all work from center, radius and that flag.
 */
package talvator.UASTool;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galdetix.android.drawing.mapItems.DrawingCircle;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.tasks.UASTask;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class CircleFence extends MapOverlayBase
{

  public GeoPoint center;

  public double radius;

  public CircleFence(GeoPoint inCenter, double inRadius, boolean inclusion)
  {
    super("Circle Fence");
    center = inCenter;
    radius = inRadius;

    visible = inclusion;
  }

  public CircleFence()
  {
    super("Circle Fence");
    // Starts with NaN coordinates and a zero radius; setCenter and setRadius fill them in later.
    center = new GeoPoint(Double.NaN, Double.NaN);
    radius = 0;

    visible = true;
  }

  /**
   * Sets only the name: center stays null, radius is 0, and visible keeps its inherited value.
   */
  public CircleFence(final String name)
  {
    super(name);
  }

  @NonNull
  @Override
  public MissionItem copy()
  {
    return new CircleFence(center, radius, visible);
  }

  @NonNull
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return copy();
  }

  @NonNull
  @Override
  public List<com.galdetix.android.maps.am> getMapItems(final MissionTask task, final int index, int mavSeq)
  {
    final DrawingCircle circle = new DrawingCircle(MapView.getMapView(),
      "" + UUID.randomUUID().toString());

    // Map items must be configured on the UI thread
    final Handler handler = new Handler(Looper.getMainLooper());
    // Both posts go to the same main-looper handler and run in order, so listeners are attached
    // only after the circle's center, radius and metadata are set.
    handler.post(new Runnable() {
      @Override
      public void run() {
        circle.setVisible(true);
        circle.setColor(Color.WHITE);
        circle.setFillColor(getFadeColor());
        circle.setCenterPoint(new GeoPointMetaData(center));
        circle.setRadius(radius);
        circle.setStrokeColor(Color.WHITE);
        circle.setStrokeWeight(3);

        circle.setStyle(5);
        circle.setTitle(getType() + "-" + index);
        circle.setMetaString("mission_shape_title", "CIRCLEFENCE-" + index);
        // The cast requires the mission task to be a UASTask; any other task type throws
        // ClassCastException on the main thread.
        circle.setMetaString("route_uid", ((UASTask) task).getRouteUid());
        setMapItem(circle);
      }
    });
    handler.post(new Runnable() {
      @Override
      public void run() {
        circle.addOnRadiusChangedListener(task);
        circle.addOnPointsChangedListener(task);
      }
    });

    return ListUtils.listOf(circle);
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o) return true;
    if (o == null) return false;

    if (!(o instanceof CircleFence)) return false;
    CircleFence rhs = (CircleFence) o;

    // Radius is compared through Double.equals, so two NaN radii count as equal and 0.0 differs
    // from -0.0, which matches Objects.hash in hashCode.
    return Double.valueOf(radius).equals(rhs.radius)
      && Boolean.valueOf(visible).equals(rhs.visible)
            && Objects.equals(center, rhs.center);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(center, visible, radius);
  }

  @Override
  public GeoPoint getHomePosition()
  {
    return center;
  }

  @Override
  public CotDetail toCot()
  {
    return null;
  }


  public void setCenter(GeoPoint center)
  {
    this.center = center;
  }

  @NonNull
  @Override
  public String toString()
  {
    return "CircleFence{" +
            "center:" + center +
            ", radius: " + radius +
            ", inclusion: " + visible +
            '}';
  }


  public void setRadius(double radius)
  {
    this.radius = radius;
  }
}
