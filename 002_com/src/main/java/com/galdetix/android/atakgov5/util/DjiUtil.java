/*
 * Static helpers that connect DJI SDK enums and errors to the rest of the app. Four switch-based
 * converters translate between stream source and lens type, and between physical position and
 * component index. The label methods convert first and then look up a fixed string. The error
 * helpers either build an IDJIError from plain text or flatten one into a single line. Every toast
 * helper funnels into showToastWithDuration, which hands a ToastCallback to
 * GOv5Service.callRemote.
 */
package com.galdetix.android.atakgov5.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdetix.android.atakgov5.GOv5Service;

import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.common.error.ErrorType;
import dji.v5.common.error.IDJIError;
import dji.v5.common.video.stream.PhysicalDevicePosition;
import dji.v5.manager.account.LoginState;

import java.util.Collection;

public class DjiUtil {
	/**
	 * Shared prefix for log tags; TAG_UTIL becomes "GOv5/Util", the tag ToastCallback logs under.
	 */
	public static final String TAG_PREFIX = "GOv5/";
	public static final String TAG_UTIL = TAG_PREFIX + "Util";

	public static IDJIError createErrorFromMessage(String message) {
		return createError(message, null);
	}

	/**
	 * Builds an anonymous IDJIError whose errorCode() returns the description argument and whose
	 * description() returns the error argument; isError answers false and errorType, innerCode and
	 * hint are null. describeErrorWithPrefix reads only description() and errorCode().
	 */
	public static IDJIError createError(String error, String description) {
		return new IDJIError() {
			@Override
			public String errorCode() {
				return description;
			}

			public boolean isError(String errorCode) {
				return false;
			}

			public ErrorType errorType() {
				return null;
			}

			public String innerCode() {
				return null;
			}

			@Override
			public String description() {
				return error;
			}

			public String hint() {
				return null;
			}
		};
	}

	/**
	 * Maps a stream source to the lens of the same kind; null, UNKNOWN and any unlisted constant
	 * give CameraLensType.UNKNOWN. It is the inverse of toVideoStreamSource over the eleven named
	 * pairs, e.g. INFRARED_CAMERA goes to CAMERA_LENS_THERMAL and back to INFRARED_CAMERA.
	 */
	public static CameraLensType toLensType(CameraVideoStreamSourceType cameraStream) {
		if (null == cameraStream) {
			return CameraLensType.UNKNOWN;
		}
		switch (cameraStream) {
		case RGB_CAMERA:
			return CameraLensType.CAMERA_LENS_RGB;
		case DEFAULT_CAMERA:
			return CameraLensType.CAMERA_LENS_DEFAULT;
		case INFRARED_CAMERA:
			return CameraLensType.CAMERA_LENS_THERMAL;
		case MS_R_CAMERA:
			return CameraLensType.CAMERA_LENS_MS_R;
		case MS_G_CAMERA:
			return CameraLensType.CAMERA_LENS_MS_G;
		case MS_NIR_CAMERA:
			return CameraLensType.CAMERA_LENS_MS_NIR;
		case MS_RE_CAMERA:
			return CameraLensType.CAMERA_LENS_MS_RE;
		case NDVI_CAMERA:
			return CameraLensType.CAMERA_LENS_MS_NDVI;
		case VISION_CAMERA:
			return CameraLensType.CAMERA_LENS_PCD;
		case WIDE_CAMERA:
			return CameraLensType.CAMERA_LENS_WIDE;
		case ZOOM_CAMERA:
			return CameraLensType.CAMERA_LENS_ZOOM;
		case UNKNOWN:
		default:
			return CameraLensType.UNKNOWN;
		}
	}

	/**
	 * DEFAULT and PORTSIDE both map to LEFT_OR_MAIN, so this is many-to-one and toPhysicalPosition
	 * cannot recover PORTSIDE: it goes to LEFT_OR_MAIN and comes back as DEFAULT.
	 */
	public static ComponentIndexType toComponentIndex(PhysicalDevicePosition physicalPosition) {
		if (null == physicalPosition) {
			return ComponentIndexType.UNKNOWN;
		}
		switch (physicalPosition) {
		case DEFAULT:
			return ComponentIndexType.LEFT_OR_MAIN;
		case NOSE:
			return ComponentIndexType.FPV;
		case PORTSIDE:
			return ComponentIndexType.LEFT_OR_MAIN;
		case STARBOARD:
			return ComponentIndexType.RIGHT;
		case UPSIDE:
			return ComponentIndexType.UP;
		case UNKNOWN:
		default:
			return ComponentIndexType.UNKNOWN;
		}
	}

	/**
	 * Has its own collapses: UP and UP_TYPE_C both become UPSIDE, and LEFT_OR_MAIN becomes
	 * DEFAULT. Null or unlisted indices give UNKNOWN.
	 */
	public static PhysicalDevicePosition toPhysicalPosition(ComponentIndexType componentIndex) {
		if (null == componentIndex) {
			return PhysicalDevicePosition.UNKNOWN;
		}
		switch (componentIndex) {
		case LEFT_OR_MAIN:
			return PhysicalDevicePosition.DEFAULT;
		case FPV:
			return PhysicalDevicePosition.NOSE;
		case RIGHT:
			return PhysicalDevicePosition.STARBOARD;
		case UP:
			return PhysicalDevicePosition.UPSIDE;
		case UP_TYPE_C:
			return PhysicalDevicePosition.UPSIDE;
		case UNKNOWN:
		default:
			return PhysicalDevicePosition.UNKNOWN;
		}
	}

	/**
	 * Inverse of toLensType for the same eleven pairs; null or unlisted lens types give
	 * CameraVideoStreamSourceType.UNKNOWN.
	 */
	public static CameraVideoStreamSourceType toVideoStreamSource(CameraLensType lensType) {
		if (null == lensType) {
			return CameraVideoStreamSourceType.UNKNOWN;
		}
		switch (lensType) {
		case CAMERA_LENS_RGB:
			return CameraVideoStreamSourceType.RGB_CAMERA;
		case CAMERA_LENS_DEFAULT:
			return CameraVideoStreamSourceType.DEFAULT_CAMERA;
		case CAMERA_LENS_THERMAL:
			return CameraVideoStreamSourceType.INFRARED_CAMERA;
		case CAMERA_LENS_MS_R:
			return CameraVideoStreamSourceType.MS_R_CAMERA;
		case CAMERA_LENS_MS_G:
			return CameraVideoStreamSourceType.MS_G_CAMERA;
		case CAMERA_LENS_MS_NIR:
			return CameraVideoStreamSourceType.MS_NIR_CAMERA;
		case CAMERA_LENS_MS_RE:
			return CameraVideoStreamSourceType.MS_RE_CAMERA;
		case CAMERA_LENS_MS_NDVI:
			return CameraVideoStreamSourceType.NDVI_CAMERA;
		case CAMERA_LENS_PCD:
			return CameraVideoStreamSourceType.VISION_CAMERA;
		case CAMERA_LENS_WIDE:
			return CameraVideoStreamSourceType.WIDE_CAMERA;
		case CAMERA_LENS_ZOOM:
			return CameraVideoStreamSourceType.ZOOM_CAMERA;
		case UNKNOWN:
		default:
			return CameraVideoStreamSourceType.UNKNOWN;
		}
	}

	/**
	 * Converts first, so a null or unmapped source ends up as "Unknown Lens Type".
	 */
	public static String getLensName(CameraVideoStreamSourceType lens) {
		return getLensDescription(toLensType(lens));
	}

	/**
	 * Null recurses once with UNKNOWN, which lands in the default branch, so null and UNKNOWN
	 * share a label.
	 */
	public static String getLensDescription(CameraLensType lensType) {
		if (null == lensType) {
			return getLensDescription(CameraLensType.UNKNOWN);
		}
		switch (lensType) {
		case CAMERA_LENS_DEFAULT:
			return "Default Lens";
		case CAMERA_LENS_WIDE:
			return "Wide Lens";
		case CAMERA_LENS_ZOOM:
			return "Zoom Lens";
		case CAMERA_LENS_THERMAL:
			return "Thermal Lens";
		case CAMERA_LENS_MS_NDVI:
			return "Multispectral NDVI Lens";
		case CAMERA_LENS_PCD:
			return "PCD Lens";
		case CAMERA_LENS_MS_G:
			return "Multispectral G Lens";
		case CAMERA_LENS_MS_R:
			return "Multispectral R Lens";
		case CAMERA_LENS_MS_RE:
			return "Multispectral RE Lens";
		case CAMERA_LENS_MS_NIR:
			return "Multispectral NIR Lens";
		case CAMERA_LENS_RGB:
			return "RGB Lens";
		case UNKNOWN:
		default:
			return "Unknown Lens Type";
		}
	}

	/**
	 * There is no null guard here, so state must be non-null: Java throws NullPointerException
	 * when switching on a null enum. TOKEN_OUT_OF_DATE and any unlisted state still read as not
	 * logged in.
	 */
	public static String getLoginStateText(LoginState state) {
		switch (state) {
		case LOGGED_IN:
			return "Logged in";
		case NOT_LOGGED_IN:
			return "Not logged in";
		case TOKEN_OUT_OF_DATE:
			return "Not logged in (token out of date)";
		default:
			return "Not logged in (unknown state)";
		}
	}

	/**
	 * Goes through toPhysicalPosition, so its collapses show up in the label: LEFT_OR_MAIN yields
	 * "Underside" and UP_TYPE_C yields "Topside".
	 */
	public static String getPositionName(ComponentIndexType position) {
		return getPositionLabel(toPhysicalPosition(position));
	}

	public static String getPositionLabel(PhysicalDevicePosition position) {
		if (null == position) {
			return getPositionLabel(PhysicalDevicePosition.UNKNOWN);
		}
		switch (position) {
		case NOSE:
			return "Nose";
		case STARBOARD:
			return "Starboard";
		case PORTSIDE:
			return "Port";
		case UPSIDE:
			return "Topside";
		case DEFAULT:
			return "Underside";
		case UNKNOWN:
		default:
			return "Unknown Position";
		}
	}

	/**
	 * product must be non-null for the same switch reason as getLoginStateText. UNRECOGNIZED reads
	 * as "None", the listed NOT_SUPPORTED constants as "Not supported", and any constant without a
	 * case as "Unknown product".
	 */
	public static String getProductName(ProductType product) {
		switch (product) {
		case DJI_AIR_2S:
			return "Air 2S";
		case DJI_MAVIC_3:
			return "Mavic 3";
		case DJI_MAVIC_3_ENTERPRISE_SERIES:
			return "Mavic 3 Enterprise";
		case DJI_MINI_3:
			return "Mini 3";
		case DJI_MINI_3_PRO:
			return "Mini 3 Pro";
		case DJI_MINI_4_PRO:
			return "Mini 4 Pro";
		case DJI_MATRICE_4_SERIES:
			return "Matrice 4";
		case DJI_MATRICE_4D_SERIES:
			return "Matrice 4D";
		case AC202:
			return "Osmo Action 3";
		case P4:
			return "Phantom 4";
		case P4P:
			return "Phantom 4 Pro";
		case P4P_V2:
			return "Phantom 4 Pro v2";
		case P4A:
			return "Phantom 4 Advanced";
		case P4R:
			return "Phantom 4 RTK";
		case MAVIC_PRO:
			return "Mavic Pro";
		case MAVIC_AIR:
			return "Mavic Air";
		case MAVIC_AIR_2:
			return "Mavic Air 2";
		case MAVIC_2_ENTERPRISE:
			return "Mavic 2 Enterprise";
		case MAVIC_2:
			return "Mavic 2";
		case M200_V2_SERIES:
			return "Matrice 200 v2";
		case M200_V2_PRO:
			return "Matrice 200 Pro v2";
		case M200_V2_RTK:
			return "Matrice 200 RTK v2";
		case M300_RTK:
			return "Matrice 300 RTK";
		case M350_RTK:
			return "Matrice 350 RTK";
		case OSMO_MOBILE1:
			return "Osmo Mobile";
		case OSMO_MOBILE2:
			return "Osmo Mobile 2";
		case OSMO_MOBILE3:
			return "Osmo Mobile 3";
		case OSMO_MOBILE4:
			return "Osmo Mobile 4";
		case OSMO_MOBILE5:
			return "Osmo Mobile 5";
		case OSMO_MOBILE6:
			return "Osmo Mobile 6";
		case OSMO_MOBILE5_SE:
			return "Osmo Mobile 5 SE";
		case OSMO_PLUS:
			return "Osmo Plus";
		case OSMO_POCKET:
			return "Osmo Pocket";
		case OSMO_POCKET2:
			return "Osmo Pocket 2";
		case OSMO_ACTION:
			return "Osmo Action";
		case OSMO_ACTION_2:
			return "Osmo Action 2";
		case OSMO_ACTION_2_HASSELBLAD:
			return "Osmo Action 2 Hasselblad";
		case OSMO_RAW:
			return "Osmo Raw";
		case OSMO_PRO:
			return "Osmo Pro";
		case OSMO:
			return "Osmo";
		case M30_SERIES:
			return "Matrice 30";
		case MAVIC_MINI_2:
			return "Mini 2";
		case MG_T20:
			return "Agras T20";
		case MG_T16:
			return "Agras T16";
		case MAVIC_MINI:
			return "Mavic Mini";
		case MAVIC_MINI_SE:
			return "Mini SE";
		case DRTK_2:
			return "D-RTK 2 Mobile Station";
		case FPV_SERIAL_2:
			return "FPV";
		case HG212:
			return "HG212";
		case WA525:
			return "WA525";
		case UNRECOGNIZED:
			return "None";
		case NOT_SUPPORTED_1:
		case NOT_SUPPORTED_2:
		case NOT_SUPPORTED_3:
		case NOT_SUPPORTED_4:
		case NOT_SUPPORTED_5:
		case NOT_SUPPORTED_6:
		case NOT_SUPPORTED_7:
		case NOT_SUPPORTED_8:
		case NOT_SUPPORTED_9:
		case NOT_SUPPORTED_10:
		case NOT_SUPPORTED_11:
		case NOT_SUPPORTED_14:
			return "Not supported";
		default:
			return "Unknown product";
		}
	}

	public static String describeError(IDJIError error) {
		return describeErrorWithPrefix(null, error);
	}

	/**
	 * Builds "action: description (code)", dropping empty parts and trimming the result.
	 * ("Takeoff", description "timeout", code "E1") gives "Takeoff: timeout (E1)"; ("Land", empty
	 * description, "E1") gives "Land (E1)"; (null, empty description, "E1") gives "E1". A null
	 * error gives "Land (null DJI error)", or "(null DJI error)" after the trim when the action is
	 * null.
	 */
	public static String describeErrorWithPrefix(String actionName, IDJIError error) {
		String errorText = (null != actionName) ? actionName : "";
		if (null == error) {
			return (errorText + " (null DJI error)").trim();
		}
		if (!TextUtils.isEmpty(error.description())) {
			if (!TextUtils.isEmpty(errorText)) {
				errorText += ": ";
			}
			errorText += error.description();
		}
		if (TextUtils.isEmpty(errorText)) {
			errorText += error.errorCode();
		} else {
			errorText += " (" + error.errorCode() + ")";
		}
		return errorText.trim();
	}

	/**
	 * Handler.post enqueues rather than running inline, so the runnable runs on a later pass of
	 * the main looper even when the caller is already on the main thread.
	 */
	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Fills an array sized from size() in the collection's iteration order; an empty collection
	 * gives an empty array, and a null element throws NullPointerException at toString().
	 */
	public static <T extends Collection<E>, E> String[] toStringArray(T collection) {
		String[] array = new String[collection.size()];
		int i = 0;
		for (Object o : collection) {
			array[i++] = o.toString();
		}
		return array;
	}

	public static void showToast(Context context, String message) {
		showToastWithDuration(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * ToastCallback shows the text through DjiRemote when its onRemote is called, or as a local
	 * Toast when its onError is called and context is non-null.
	 */
	public static void showToastWithDuration(final Context context, final String message, final int duration) {
		GOv5Service.callRemote(new ToastCallback(message, duration, context));
	}

	public static void showAppToast(String message) {
		showToastWithDuration(GOv5Service.getContext(), message, Toast.LENGTH_SHORT);
	}

	public static void showAppToastWithDuration(String message, int duration) {
		showToastWithDuration(GOv5Service.getContext(), message, duration);
	}

	/**
	 * The toast text is the describeErrorWithPrefix line, e.g. "Takeoff: timeout (E1)".
	 */
	public static void showAppErrorToast(String action, IDJIError error) {
		showToastWithDuration(GOv5Service.getContext(), describeErrorWithPrefix(action, error), Toast.LENGTH_SHORT);
	}
}
