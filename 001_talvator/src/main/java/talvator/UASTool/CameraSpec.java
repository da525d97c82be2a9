/*
 * Holds a camera description in one of two forms: sensor geometry (name, sensor width and height,
 * focal length, orientation) or fixed horizontal and vertical fields of view. It converts to and
 * from CoT detail and XML element attributes using the shared attribute keys. The name also works
 * as a mode marker: the FOV-only constructor sets AUTO_FOV_MODE, and toString changes its output
 * based on it. Every field has a setter, so an instance can change after construction.
 */
package talvator.UASTool;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galdetix.coremap.cot.event.CotDetail;

import java.util.Objects;

import org.w3c.dom.Element;

public class CameraSpec {

    public final static String MANUAL_MODE = "Manual (no camera specs)";
    public final static String AUTO_FOV_MODE = "Auto/FOV";
    public final static String CUSTOM_CAMERA_MODE = "Custom Camera";
    /**
     * The keys below are the attribute names that toCotDetail writes and that fromCotDetail and
     * fromXml read, so the writer and both readers must change together.
     */
    private final static String KEY_CAMERA_DETAIL = "cameraDetail";
    private final static String KEY_NAME = "name";
    private final static String KEY_SENSOR_WIDTH = "sensorWidth";
    private final static String KEY_SENSOR_HEIGHT = "sensorHeight";
    private final static String KEY_FOCAL_LENGTH = "focalLength";
    private final static String KEY_LANDSCAPE = "landscape";
    private final static String KEY_HFOV = "hfov";
    private final static String KEY_VFOV = "vfov";
    private double focalLength;
    private double hfov;
    private boolean landscape;
    private String name;
    private double sensorHeight;
    private double sensorWidth;
    private double vfov;

    /**
     * Does not chain to the no-arg constructor, so hfov and vfov stay at 0.0 until set.
     */
    public CameraSpec(String name, double sensorWidth, double sensorHeight, double focalLength, boolean landscape) {
        this.name = name;
        this.sensorWidth = sensorWidth;
        this.sensorHeight = sensorHeight;
        this.focalLength = focalLength;
        this.landscape = landscape;
    }

    /**
     * Chains to the no-arg constructor first, so the sensor keeps the defaults (6.12 by 4.22,
     * focal length 5.0, landscape). Only the name is overwritten, with AUTO_FOV_MODE.
     */
    public CameraSpec(double hfov, double vfov) {
        this();
        this.name = AUTO_FOV_MODE;
        this.hfov = hfov;
        this.vfov = vfov;
    }

    /**
     * Copies the FOV values separately because the five-argument constructor leaves them at zero.
     */
    public CameraSpec(CameraSpec cameraSpec) {
        this(cameraSpec.name, cameraSpec.sensorWidth, cameraSpec.sensorHeight, cameraSpec.focalLength, cameraSpec.landscape);
        this.hfov = cameraSpec.hfov;
        this.vfov = cameraSpec.vfov;
    }

    /**
     * Every numeric attribute goes through Double.parseDouble, so a value that is not a number
     * throws NumberFormatException and no spec is returned. Landscape is true only for the text
     * "true" in any letter case; anything else gives false.
     */
    public static CameraSpec fromCotDetail(@NonNull CotDetail cotDetail) {
        CameraSpec cameraSpec = new CameraSpec(cotDetail.getAttribute(KEY_NAME), Double.parseDouble(cotDetail.getAttribute(KEY_SENSOR_WIDTH)), Double.parseDouble(cotDetail.getAttribute(KEY_SENSOR_HEIGHT)), Double.parseDouble(cotDetail.getAttribute(KEY_FOCAL_LENGTH)), Boolean.parseBoolean(cotDetail.getAttribute(KEY_LANDSCAPE)));
        cameraSpec.hfov = Double.parseDouble(cotDetail.getAttribute(KEY_HFOV));
        cameraSpec.vfov = Double.parseDouble(cotDetail.getAttribute(KEY_VFOV));
        return cameraSpec;
    }

    /**
     * Uses the same parsing and failure rules as fromCotDetail, applied to DOM element attributes.
     */
    public static CameraSpec fromXml(@NonNull Element element) {
        CameraSpec cameraSpec = new CameraSpec(element.getAttribute(KEY_NAME), Double.parseDouble(element.getAttribute(KEY_SENSOR_WIDTH)), Double.parseDouble(element.getAttribute(KEY_SENSOR_HEIGHT)), Double.parseDouble(element.getAttribute(KEY_FOCAL_LENGTH)), Boolean.parseBoolean(element.getAttribute(KEY_LANDSCAPE)));
        cameraSpec.hfov = Double.parseDouble(element.getAttribute(KEY_HFOV));
        cameraSpec.vfov = Double.parseDouble(element.getAttribute(KEY_VFOV));
        return cameraSpec;
    }

    public double getFocalLength() {
        return this.focalLength;
    }

    public double getHfov() {
        return this.hfov;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        CameraSpec cameraSpec;
        if (this == obj) {
            return true;
        }
        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
        // TextUtils.equals lets two null names match.
        if (!(obj instanceof CameraSpec) || Double.compare(this.focalLength, (cameraSpec = (CameraSpec) obj).focalLength) != 0 || Double.compare(this.hfov, cameraSpec.hfov) != 0 || this.landscape != cameraSpec.landscape || !TextUtils.equals(this.name, cameraSpec.name) || Double.compare(this.sensorHeight, cameraSpec.sensorHeight) != 0 || Double.compare(this.sensorWidth, cameraSpec.sensorWidth) != 0 || Double.compare(this.vfov, cameraSpec.vfov) != 0) {
            return false;
        }
        return true;
    }

    public double getSensorHeight() {
        return this.sensorHeight;
    }

    /**
     * Maps the stored dimensions to the current orientation. With the defaults, landscape gives
     * width 6.12 and portrait gives 4.22; the height getter below returns the other dimension.
     */
    public Double getSensorWidthForOrientation() {
        return Double.valueOf(this.landscape ? this.sensorWidth : this.sensorHeight);
    }

    public Double getSensorHeightForOrientation() {
        return Double.valueOf(this.landscape ? this.sensorHeight : this.sensorWidth);
    }

    @Override
    public int hashCode() {
        // Hashes only focal length and sensor size. Equal specs always share these values, so the
        // equals contract holds, while specs that differ only in name, orientation or FOV get the
        // same hash.
        return Objects.hash(new Object[]{Double.valueOf(this.focalLength), Double.valueOf(this.sensorHeight), Double.valueOf(this.sensorWidth)});
    }

    public double getSensorWidth() {
        return this.sensorWidth;
    }

    public double getVfov() {
        return this.vfov;
    }

    public boolean isLandscape() {
        return this.landscape;
    }

    /**
     * These custom-camera defaults also become the sensor values of specs built by the FOV
     * constructor.
     */
    public CameraSpec() {
        this.focalLength = 5.0d;
        this.hfov = 64.0d;
        this.landscape = true;
        this.name = CUSTOM_CAMERA_MODE;
        this.sensorHeight = 4.22d;
        this.sensorWidth = 6.12d;
        this.vfov = 36.0d;
    }

    public void setFocalLength(double focalLength) {
        this.focalLength = focalLength;
    }

    public void setHfov(double hfov) {
        this.hfov = hfov;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSensorHeight(double sensorHeight) {
        this.sensorHeight = sensorHeight;
    }

    public void setSensorWidth(double sensorWidth) {
        this.sensorWidth = sensorWidth;
    }

    public void setVfov(double vfov) {
        this.vfov = vfov;
    }

    /**
     * Writes every field as text under the same keys the readers use. String.valueOf turns a null
     * name into the text "null", which reads back as a literal name.
     */
    public CotDetail toCotDetail() {
        CotDetail cotDetail = new CotDetail(KEY_CAMERA_DETAIL);
        cotDetail.setAttribute(KEY_NAME, String.valueOf(this.name));
        cotDetail.setAttribute(KEY_FOCAL_LENGTH, String.valueOf(this.focalLength));
        cotDetail.setAttribute(KEY_LANDSCAPE, String.valueOf(this.landscape));
        cotDetail.setAttribute(KEY_SENSOR_HEIGHT, String.valueOf(this.sensorHeight));
        cotDetail.setAttribute(KEY_SENSOR_WIDTH, String.valueOf(this.sensorWidth));
        cotDetail.setAttribute(KEY_HFOV, String.valueOf(this.hfov));
        cotDetail.setAttribute(KEY_VFOV, String.valueOf(this.vfov));
        return cotDetail;
    }

    @Override
    @NonNull
    public String toString() {
        // FOV-only specs print just the angles, because their sensor fields hold only the no-arg
        // defaults.
        if (AUTO_FOV_MODE.equals(this.name)) {
            return "CameraDetail{hfov=" + this.hfov + ", vfov=" + this.vfov + '}';
        }
        return "CameraDetail{name=" + this.name + ", sensorWidth=" + this.sensorWidth + ", sensorHeight=" + this.sensorHeight + ", focalLength=" + this.focalLength + ", landscape=" + this.landscape + '}';
    }
}
