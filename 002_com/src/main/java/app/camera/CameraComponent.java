/*
 * Models one aircraft camera as a holder of camera keys. It tracks connection, mode, recording,
 * stream source, laser rangefinder and link-zoom state in public fields, and keeps one lens object
 * per lens type. The constructor listens only to the connection key. When that key turns true,
 * existing lenses re-register and subscribeCameraState fetches the camera type, the stream-source
 * range and the mode range, and listens to the rest. The stream-source range drives createLenses,
 * which fills lensMap, and mode or stream-source changes rebuild a DJICameraSettings snapshot from
 * the current lens and push it through GOv5Service.
 */
package app.camera;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.DjiRemote;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.uastool.dji.camera.DJICameraSettings;
import com.galdetix.android.uastool.dji.lrf.LRFData;

import camera.lens.CameraLens;
import camera.lens.ThermalLens;
import camera.lens.ZoomControl;
import camera.lens.ZoomLens;

import callbacks.CompletionCallback;
import callbacks.NonNullValueCallback;
import callbacks.ValueChangeListener;

import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.value.camera.CameraContinuousOpticalZoomParam;
import dji.sdk.keyvalue.value.camera.CameraExposureCompensation;
import dji.sdk.keyvalue.value.camera.CameraExposureMode;
import dji.sdk.keyvalue.value.camera.CameraFocusMode;
import dji.sdk.keyvalue.value.camera.CameraISO;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.camera.CameraShutterSpeed;
import dji.sdk.keyvalue.value.camera.CameraStreamSettingsInfo;
import dji.sdk.keyvalue.value.camera.CameraType;
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType;
import dji.sdk.keyvalue.value.camera.CameraZoomDirection;
import dji.sdk.keyvalue.value.camera.CameraZoomSpeed;
import dji.sdk.keyvalue.value.camera.LaserMeasureInformation;
import dji.sdk.keyvalue.value.camera.LaserMeasureState;
import dji.sdk.keyvalue.value.camera.LaserWorkMode;
import dji.sdk.keyvalue.value.camera.ThermalDisplayMode;
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.common.error.IDJIError;

import keyholder.KeyHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends KeyHolder and passes it the component index; the inherited componentIndex picks which
 * camera position every key in this class addresses.
 */
public class CameraComponent extends KeyHolder {

  /**
   * Log tag shared by the Log and LogHelper calls in this class.
   */
  public static final String TAG = "GOv5/Camera";

  /**
   * CameraType (e.g. M30T).
   */
  @Nullable public CameraType cameraType;

  /**
   * Overall CameraMode (PHOTO vs VIDEO).
   */
  @Nullable public CameraMode cameraMode;

  /**
   * True if DJI has indicated that it is connected.
   */
  public boolean connected = false;

  /**
   * Null until the zoom lens's link-zoom key first reports a value; the listener in
   * subscribeCameraState sets it, a failure resets it to null, and isLinkZoomEnabled reads null as
   * false.
   */
  @Nullable public Boolean linkZoomEnabled;

  /**
   * Set by the KeyLaserMeasureEnabled listener and reset to null on failure; isLaserMeasureEnabled
   * reads null as false.
   */
  @Nullable public Boolean laserMeasureEnabled;

  /**
   * Set by the KeyIsRecording listener; isRecording reads null as false, so sendRecordingState
   * reports false until a first value arrives.
   */
  @Nullable public Boolean recording;

  /**
   * Laser rangefinder work mode.
   */
  @Nullable public LaserWorkMode laserWorkMode;

  /**
   * Latest laser rangefinder measurement.
   */
  @Nullable public LaserMeasureInformation laserMeasureInformation;

  /**
   * Record stream settings, e.g. video resolution.
   */
  @Nullable public CameraStreamSettingsInfo streamSettings;

  /**
   * Currently selected lens type.
   */
  @Nullable public CameraVideoStreamSourceType streamSourceType;

  /**
   * Available lens types, used to create the lenses.
   */
  @Nullable public List<CameraVideoStreamSourceType> streamSourceTypes;

  /**
   * Filled once per connection from KeyCameraModeRange and null after a failed fetch.
   */
  @Nullable public List<CameraMode> supportedModes;

  /**
   * Keyed by lens type and only ever added to by createLenses, so a reconnect reuses the same lens
   * objects and only re-registers their listeners.
   */
  public final Map<CameraLensType, CameraLens> lensMap = new HashMap<>();

  public CameraComponent(ComponentIndexType componentIndex) {
    super(componentIndex);
    // All other subscriptions wait until this listener sees the camera connect.
    getAndListen(CameraKey.KeyConnection, new ValueChangeListener<Boolean>() {
      @Override
      public void onValueChange(@Nullable Boolean oldValue,
          @Nullable Boolean newValue) {
        // Acts only on transitions: a repeated true while connected, or a repeated false or null
        // while disconnected, does nothing, so subscriptions are not stacked; a null value counts
        // as disconnected.
        if (!connected && Boolean.TRUE.equals(newValue)) {
          //connect
          connected = true;
          // On a reconnect the lenses already in lensMap re-register; on the first connect the map
          // is still empty and lenses arrive later through createLenses.
          for (CameraLens lens : lensMap.values()) {
            lens.registerListeners();
          }
          subscribeCameraState();
        } else if (connected && !Boolean.TRUE.equals(newValue)) {
          //disconnect
          connected = false;
          // Uses the overridden stopListening, so each lens's listeners stop together with this
          // component's keys.
          stopListening();
        }
      }

      @Override
      public void onFailure(@NonNull IDJIError djiError) {
        // A failed read only clears the flag; listeners registered earlier are not stopped here.
        connected = false;
      }
    });
  }

  /**
   * Delegates to createLenses; called from the stream-source range callback in
   * subscribeCameraState.
   */
  public static void refreshLenses(CameraComponent component) {
    component.createLenses();
  }

  /**
   * Returns the inherited component index; the link-zoom warning log uses it to name the camera.
   */
  public static ComponentIndexType componentIndexOf(CameraComponent component) {
    return component.componentIndex;
  }

  /**
   * buildSettings runs inside onRemote, so the snapshot reflects the state when GOv5Service
   * invokes the callback, not when this method is called; errors are dropped.
   */
  public void sendCameraSettings() {
    GOv5Service.callRemote(new GOv5Service.UasCallback() {
      @Override
      public void onRemote(DjiRemote remote) throws RemoteException {
        remote.pushCameraSettings(buildSettings());
      }

      @Override
      public void onError(String msg, @Nullable Throwable err) {
        //intentionally empty
      }
    });
  }

  /** Tells the plug-in whether the camera records; its record control follows. */
  public void sendRecordingState() {
    // isRecording is read inside onRemote, so a null recording field is sent as false.
    GOv5Service.callRemote(new GOv5Service.UasCallback() {
      @Override
      public void onRemote(DjiRemote remote) throws RemoteException {
        remote.onVideoRecordStateUpdated(isRecording());
      }
    });
  }

  /**
   * Whether the lens can be switched; currently always false.
   */
  public boolean isLensSwitchable() {
    return false;
  }

  /**
   * Returns true as soon as any lens implements ZoomControl; it returns false while lensMap is
   * empty, for example before the stream-source range has been fetched.
   */
  public boolean hasZoomControl() {
    for (CameraLens entry : lensMap.values()) {
      if (entry instanceof ZoomControl) {
        return true;
      }
    }
    return false;
  }

  /**
   * Maps the stored stream source to a lens type and looks it up. It returns null when no source
   * is known yet or when no lens was created for that type.
   */
  public CameraLens getCurrentLens() {
    CameraVideoStreamSourceType currentStreamSourceType = streamSourceType;
    if (currentStreamSourceType == null) {
      Log.d(TAG, "null stream source type");
      return null;
    }
    CameraLens ret = lensMap
        .get(DjiUtil.toLensType(currentStreamSourceType));
    return ret;
  }

  public CameraMode getCameraMode() {
    return cameraMode;
  }

  public List<CameraMode> getSupportedModes() {
    return supportedModes;
  }

  /**
   * Converts the current lens's state into names for the remote side. Each optional value is
   * copied only when the lens reports it non-null, and each option list only when it is non-empty,
   * so absent values keep the DJICameraSettings defaults.
   */
  public DJICameraSettings buildSettings() {
    DJICameraSettings ret = new DJICameraSettings();

    //streamSourceType indicates the lens
    CameraLens lens = getCurrentLens();

    //when the thermal lens shows PiP, report the zoom lens settings instead
    if (lens instanceof ThermalLens) {
      if (((ThermalLens) lens).getDisplayMode() == ThermalDisplayMode.PIP) {
        lens = lensMap.get(CameraLensType.CAMERA_LENS_ZOOM);
        ret.recording = true;
      }
    }

    // Reached with null when no stream source is known, when no lens exists for it, or when PiP is
    // shown but no zoom lens was created.
    if (lens == null) {
      return ret;
    }

    // Locked in any photo mode listed in isPhotoMode; an unknown mode leaves the settings
    // unlocked.
    ret.locked = isPhotoMode();

    CameraType ct = cameraType;
    if (ct != null) {
      ret.displayName = ct.name();
    }
    // cameraModel carries the physical mount position derived from the component index, not the
    // camera type.
    ret.cameraModel = DjiUtil.toPhysicalPosition(componentIndex).name();
    ret.lensType = lens.getLensType().name();

    if (lens.getPhotoFormat() != null) {
      ret.photoFormat = lens.getPhotoFormat().name();
    }

    // Example: a lens reporting MANUAL, APERTURE_PRIORITY and PROGRAM on an M3T yields MANUAL and
    // PROGRAM; List.remove by string drops only the first matching name.
    if (lens.getExposureModes() != null && !lens.getExposureModes().isEmpty()) {
      ArrayList<String> exposureModes = new ArrayList<>();
      for (CameraExposureMode exposureMode : lens.getExposureModes()) {
        exposureModes.add(exposureMode.name());
      }
      if (cameraType != null) {
        // Only M3T has a case; every other camera type keeps the full list.
        switch (cameraType) {
          case M3T:
            //not offered on M3T
            exposureModes.remove(CameraExposureMode.APERTURE_PRIORITY.name());
            exposureModes.remove(CameraExposureMode.SHUTTER_PRIORITY.name());
            break;
        }
      }
      ret.exposureModes = exposureModes;
    }

    if (lens.getExposureModeSetting() != null) {
      ret.exposureMode = lens.getExposureModeSetting().name();
    }

    // Cleared first so that a missing or empty list leaves the field null.
    ret.exposureCompensations = null;
    if (lens.getExposureCompensations() != null
        && !lens.getExposureCompensations().isEmpty()) {
      ArrayList<String> exposureCompensations = new ArrayList<>();
      for (CameraExposureCompensation v : lens.getExposureCompensations()) {
        exposureCompensations.add(v.name());
      }
      ret.exposureCompensations = exposureCompensations;
    }

    // A null auto-focus value counts as false.
    ret.autoFocus = Boolean.TRUE.equals(lens.isAutoFocus());
    if (lens.getFocusMode() != null) {
      ret.focusMode = lens.getFocusMode().name();
    }

    if (lens.getExposureSettings() != null) {
      if (lens.getExposureSettings().getIso() != null) {
        ret.videoResolution = String.valueOf(lens.getExposureSettings().getIso());
      }
    }

    if (lens.getIsoOptions() != null && !lens.getIsoOptions().isEmpty()) {
      ArrayList<String> isoOptions = new ArrayList<>();
      for (CameraISO v : lens.getIsoOptions()) {
        isoOptions.add(v.name());
      }
      ret.whiteBalanceOptions = isoOptions;
    }
    if (lens.getIsoMode() != null) {
      ret.isoMode = lens.getIsoMode().name();
    }

    if (lens.getShutterSpeeds() != null && !lens.getShutterSpeeds().isEmpty()) {
      ArrayList<String> shutterSpeeds = new ArrayList<>();
      for (CameraShutterSpeed v : lens.getShutterSpeeds()) {
        shutterSpeeds.add(v.name());
      }
      ret.isoOptions = shutterSpeeds;
    }
    if (lens.getShutterSpeed() != null) {
      ret.shutterSpeed = lens.getShutterSpeed().name();
    }

    if (lens.getFocusModes() != null && !lens.getFocusModes().isEmpty()) {
      ArrayList<String> photoFormats = new ArrayList<>();
      for (CameraFocusMode v : lens.getFocusModes()) {
        photoFormats.add(v.name());
      }
      ret.shutterOptions = photoFormats;
    }

    if (lens.getMinIso() != null) {
      ret.minIso = lens.getMinIso();
    }

    if (lens.getColorMode() != null) {
      ret.colorMode = lens.getColorMode();
    }

    // Sent both as the enum ordinal and as its name; the ordinal depends on the declaration order
    // of CameraExposureCompensation.
    if (lens.getExposureCompensation() != null) {
      ret.exposureCompensation = lens.getExposureCompensation().ordinal();
      ret.exposureCompensationValue = lens.getExposureCompensation().name();
    }

    if (lens.getResolutionFrameRate() != null) {
      ret.exposureValue =
          String.valueOf(lens.getResolutionFrameRate().getResolution())
              + "; " + lens.getResolutionFrameRate().getFrameRate();
    }

    if (lens.getResolutionFrameRates() != null && !lens.getResolutionFrameRates().isEmpty()) {
      ArrayList<String> exposureValues = new ArrayList<>();
      for (VideoResolutionFrameRate keyFrameInterval : lens.getResolutionFrameRates()) {
        exposureValues.add(
            String.valueOf(keyFrameInterval.getResolution()) + "; " + keyFrameInterval
                .getFrameRate());
      }
      ret.formatOptions = exposureValues;
    }

    if (lens.getMeteringMode() != null) {
      ret.meteringMode = lens.getMeteringMode().name();
    }

    // nightSceneMode and aeLocked are read as lens fields rather than through getters.
    if (lens.nightSceneMode != null) {
      ret.nightSceneMode = lens.nightSceneMode.name();
    }
    // A null aeLocked counts as unlocked.
    ret.aeLocked = Boolean.TRUE.equals(lens.aeLocked);
    // The focus ring is not read from the camera, so its range stays empty (min == max).

    return ret;
  }

  @Nullable
  public CameraType getCameraType() {
    return cameraType;
  }

  public ComponentIndexType getComponentType() {
    return componentIndex;
  }

  @Nullable
  public LRFData getLrfData() {
    // Null until a measurement has arrived, or after the measurement listener fails.
    if (laserMeasureInformation == null) {
      return null;
    }

    // Copies the target's latitude, longitude, altitude, distance and on-screen point from the
    // latest measurement.
    LRFData ret = new LRFData();
    ret.targetLat = laserMeasureInformation.getLocation3D().getLatitude();
    ret.targetLon = laserMeasureInformation.getLocation3D().getLongitude();
    ret.targetAlt = laserMeasureInformation.getLocation3D().getAltitude();
    ret.targetDist = laserMeasureInformation.getDistance();
    ret.pointX = laserMeasureInformation.getTargetPoint().getX();
    ret.pointY = laserMeasureInformation.getTargetPoint().getY();
    LaserMeasureState laserMeasureState = laserMeasureInformation.getLaserMeasureState();
    // Failing states become readable error strings and any other state clears the error; a null
    // state leaves error at its LRFData default.
    if (laserMeasureState != null) {
      switch (laserMeasureState) {
        case TOO_FAR:
          ret.error = "Too Far";
          break;
        case TOO_CLOSE:
          ret.error = "Too Close";
          break;
        case NO_SIGNAL:
          ret.error = "No Signal";
          break;
        case UNKNOWN:
          ret.error = "UNKNOWN";
          break;
        default:
          ret.error = null;
      }
    }
    return ret;
  }

  @Nullable
  public LaserMeasureInformation getLaserMeasureInformation() {
    return laserMeasureInformation;
  }

  @Nullable
  public LaserWorkMode getLaserWorkMode() {
    return laserWorkMode;
  }

  /**
   * Null when no lens of that type has been created.
   */
  public CameraLens getLens(CameraLensType lensType) {
    return lensMap.get(lensType);
  }

  @NonNull
  public String getCameraTypeName() {
    // Reads the field once into a local, so the null check and name() see the same value even if a
    // callback replaces the field in between.
    CameraType theCameraType = cameraType;
    if (theCameraType == null) {
      return "UNKNOWN";
    }
    return theCameraType
        .name();
  }

  @Nullable
  public CameraLens getNextLens() {
    // Reads the key's current value, falling back to the stored field, and syncs the field when
    // they differ, so the cycle starts from the lens actually selected.
    CameraVideoStreamSourceType currentStreamSourceType = getValueOrDefault(
        CameraKey.KeyCameraVideoStreamSource, streamSourceType);
    if (currentStreamSourceType != streamSourceType) {
      LogHelper.logDebug(TAG, "getNextLens currentStreamSourceType "
          + DjiUtil.getLensName(currentStreamSourceType)
          + " does not match stored streamSourceType: " + DjiUtil.getLensName(streamSourceType));
      streamSourceType = currentStreamSourceType;
    }
    LogHelper
        .logDebug(TAG, "getNextLens current lens: " + DjiUtil.getLensName(currentStreamSourceType));
    // Cycles through the range in its order: with three sources and the current one at index 1,
    // idx is 2; from index 2, idx 3 wraps to 0; a source missing from the range gives indexOf -1
    // and so idx 0.
    int idx = streamSourceTypes.indexOf(currentStreamSourceType) + 1;
    if (idx >= streamSourceTypes.size()) {
      idx = 0;
    }
    CameraVideoStreamSourceType nextStreamSourceType = streamSourceTypes.get(idx);
    // Null if no lens was created for the next source's lens type.
    return lensMap.get(DjiUtil.toLensType(nextStreamSourceType));
  }

  /**
   * Zero before the range has been fetched or after that fetch fails.
   */
  public int getStreamSourceCount() {
    if (streamSourceTypes == null) {
      return 0;
    }
    return streamSourceTypes.size();
  }

  @Nullable
  public CameraStreamSettingsInfo getStreamSettings() {
    return streamSettings;
  }

  @Nullable
  public List<CameraVideoStreamSourceType> getStreamSourceTypes() {
    return streamSourceTypes;
  }

  @Nullable
  public CameraVideoStreamSourceType getStreamSourceType() {
    return streamSourceType;
  }

  @Override
  public void stopListening() {
    // Stops this component's own key listeners first, then each lens's listeners; lenses stay in
    // lensMap so a later connect can re-register them.
    super.stopListening();
    for (CameraLens lens : lensMap.values()) {
      lens.stopListening();
    }
  }

  public boolean hasLens(CameraLensType lensType) {
    return lensMap.containsKey(lensType);
  }

  /**
   * True only for the listed dual-sensor camera types; an unknown type counts as single-sensor.
   */
  public boolean isDualSensor() {
    if (cameraType == null) {
      return false;
    }
    switch (cameraType) {
      case M3T:
      case ZENMUSE_H20T:
      case ZENMUSE_H20N:
      case ZENMUSE_H30T:
      case M30T:
      case M4T:
      case M4TD:
        return true;
      default:
        return false;
    }
  }

  /**
   * Expects streamSourceTypes to be set by the range fetch. A lens type already in lensMap is
   * skipped, so repeated range updates only add new lenses; zoom and thermal types get their own
   * subclasses and every other type gets a plain CameraLens.
   */
  public final void createLenses() {
    //create a lens for each stream source not yet known
    for (CameraVideoStreamSourceType streamSourceType : streamSourceTypes) {
      // Two stream sources that map to the same lens type share one lens object.
      CameraLensType lensType = DjiUtil.toLensType(streamSourceType);
      if (!lensMap.containsKey(lensType)) {
        CameraLens lens;
        switch (lensType) {
          case CAMERA_LENS_ZOOM:
            lens = new ZoomLens(this);
            break;
          case CAMERA_LENS_THERMAL:
            lens = new ThermalLens(this);
            break;
          default:
            lens = new CameraLens(this, lensType);
        }
        lensMap.put(lensType, lens);
        // Each new lens registers its listeners right away, since the camera is already connected
        // when the range arrives.
        lens.registerListeners();
      }
    }
  }

  public boolean isConnected() {
    return connected;
  }

  /**
   * Any mode outside the listed photo modes, including every video mode, counts as not photo.
   */
  public final boolean isPhotoMode() {
    if (cameraMode == null) {
      return false;
    }
    switch (cameraMode) {
      case PHOTO_NORMAL:
      case PHOTO_BURST:
      case PHOTO_AEB:
      case PHOTO_INTERVAL:
      case PHOTO_HIGH_RESOLUTION:
      case PHOTO_SUPER_RESOLUTION:
      case PHOTO_PANORAMA:
      case PHOTO_HYPER_LIGHT:
        return true;
      default:
        return false;
    }
  }

  /**
   * This getter and the two after it read a missing value as false.
   */
  public boolean isLaserMeasureEnabled() {
    return Boolean.TRUE.equals(laserMeasureEnabled);
  }

  public boolean isLinkZoomEnabled() {
    return Boolean.TRUE.equals(linkZoomEnabled);
  }

  public boolean isRecording() {
    return Boolean.TRUE.equals(recording);
  }

  /**
   * When the requested lens is already current, it reports success at once without touching the
   * camera; otherwise it sets the stream-source key and forwards the result to the callback, which
   * may be null.
   */
  public void switchLens(CameraLensType lensType, CompletionCallback callback) {
    if (getCurrentLens().getLensType() == lensType) {
      if (callback != null) {
        callback.onSuccess();
      }
      return;
    }
    // The switch shows up later through the KeyCameraVideoStreamSource listener, which updates
    // streamSourceType and pushes new settings.
    setValue(CameraKey.KeyCameraVideoStreamSource, DjiUtil.toVideoStreamSource(lensType),
        new CompletionCallback() {
          @Override
          public void onFailure(@NonNull IDJIError idjiError) {
            if (callback != null) {
              callback.onFailure(idjiError);
            }
          }

          @Override
          public void onSuccess() {
            if (callback != null) {
              callback.onSuccess();
            }
          }
        });
  }

  /**
   * Variant with no callback.
   */
  public void setLaserMeasureEnabled(boolean enabled) {
    setLaserMeasureEnabledAsync(enabled, null);
  }

  /**
   * Works in two steps: if the stored work mode is anything other than OPEN_ON_DEMAND, including
   * unknown, it first sets that mode, and on success calls itself again to set the enable key.
   */
  public void setLaserMeasureEnabledAsync(boolean enabled,
      CompletionCallback theCallback) {
    LaserWorkMode theLaserWorkMode = laserWorkMode;
    if (theLaserWorkMode == null || theLaserWorkMode != LaserWorkMode.OPEN_ON_DEMAND) {
      setValue(CameraKey.KeyLaserWorkMode, LaserWorkMode.OPEN_ON_DEMAND, new CompletionCallback() {
        @Override
        public void onSuccess() {
          setLaserMeasureEnabledAsync(enabled, theCallback);
        }

        @Override
        public void onFailure(@NonNull IDJIError idjiError) {
          //something went wrong
          if (theCallback != null) {
            // A failed work-mode step is reported to the caller and the enable step is not
            // attempted.
            theCallback.onFailure(idjiError);
          }
        }
      });
      return;
    }

    // The caller's callback receives the result of this final write.
    setValue(CameraKey.KeyLaserMeasureEnabled, enabled, theCallback);
  }

  /**
   * Variant with no callback.
   */
  public void setLinkZoomEnabled(boolean enabled) {
    setLinkZoomEnabledAsync(enabled, null);
  }

  public void setLinkZoomEnabledAsync(boolean enabled,
      @Nullable CompletionCallback callback) {
    // the key of the zoom lens, where subscribeCameraState listens to it
    withCameraLens(CameraLensType.CAMERA_LENS_ZOOM).setValue(CameraKey.KeyLinkZoomEnabled, enabled, callback);
  }

  /**
   * Runs on each transition to connected. The three fetchKeyValue calls read one value each, while
   * the getAndListen calls keep tracking changes; each onFailure resets its field to null, so the
   * getters report unknown rather than stale values.
   */
  public void subscribeCameraState() {
    fetchKeyValue(CameraKey.KeyCameraType, new NonNullValueCallback<CameraType>() {
      @Override
      public void onValue(@NonNull CameraType type) {
        cameraType = type;
      }

      @Override
      public void onFailure(@NonNull IDJIError idjiError) {
        cameraType = null;
      }
    });
    fetchKeyValue(CameraKey.KeyCameraVideoStreamSourceRange,
        new NonNullValueCallback<List<CameraVideoStreamSourceType>>() {
          @Override
          public void onValue(
              @NonNull List<CameraVideoStreamSourceType> cameraVideoStreamSourceTypes) {
            LogHelper.logDebug(TAG, "Video stream range update: "
                + cameraVideoStreamSourceTypes.toString());
            // Lenses appear only after this callback, because lens creation is driven by the
            // range.
            streamSourceTypes = cameraVideoStreamSourceTypes;
            refreshLenses(CameraComponent.this);
          }

          @Override
          public void onFailure(@NonNull IDJIError idjiError) {
            streamSourceTypes = null;
          }
        });
    fetchKeyValue(CameraKey.KeyCameraModeRange,
        new NonNullValueCallback<List<CameraMode>>() {
          @Override
          public void onValue(@NonNull List<CameraMode> cameraMode) {
            supportedModes = cameraMode;
          }

          @Override
          public void onFailure(@NonNull IDJIError idjiError) {
            supportedModes = null;
          }
        });
    // camera mode
    getAndListen(CameraKey.KeyCameraMode, new ValueChangeListener<CameraMode>() {
      @Override
      public void onValueChange(@Nullable CameraMode oldMode,
          @Nullable CameraMode newMode) {
        cameraMode = newMode;
        LogHelper.debug(TAG, "CameraMode set to: " + newMode);
        // A mode change can flip locked in the pushed settings, so the snapshot is sent again.
        sendCameraSettings();
      }

      @Override
      public void onFailure(@NonNull IDJIError idjiError) {
        cameraMode = null;
      }
    });
    //isRecording
    getAndListen(CameraKey.KeyIsRecording, new ValueChangeListener<Boolean>() {
      @Override
      public void onValueChange(@Nullable Boolean oldValue, @Nullable Boolean value) {
        recording = value;
        // Every record-state change, including a null value, is pushed to the remote side.
        sendRecordingState();
      }

      @Override
      public void onFailure(@NonNull IDJIError idjiError) {
        recording = null;
      }
    });
    //camera stream
    getAndListen(CameraKey.KeyRecordCameraStreamSettings, new ValueChangeListener<CameraStreamSettingsInfo>() {
      @Override
      public void onValueChange(@Nullable CameraStreamSettingsInfo oldValue,
          @Nullable CameraStreamSettingsInfo value) {
        streamSettings = value;
      }

      @Override
      public void onFailure(@NonNull IDJIError idjiError) {
        streamSettings = null;
      }
    });
    // get currently selected lens/stream source type
    getAndListen(CameraKey.KeyCameraVideoStreamSource,
        new ValueChangeListener<CameraVideoStreamSourceType>() {
          @Override
          public void onValueChange(@Nullable CameraVideoStreamSourceType oldValue,
              @Nullable CameraVideoStreamSourceType value) {
            streamSourceType = value;
            LogHelper.logDebug(TAG,
                "Video stream source type update: " + DjiUtil.getLensName(streamSourceType));
            // A new stream source changes the current lens, so the settings are rebuilt for it.
            sendCameraSettings();
          }

          @Override
          public void onFailure(@NonNull IDJIError idjiError) {
            streamSourceType = null;
          }
        });
    getAndListen(CameraKey.KeyLaserMeasureEnabled, new ValueChangeListener<Boolean>() {
      @Override
      public void onValueChange(@Nullable Boolean oldValue, @Nullable Boolean value) {
        laserMeasureEnabled = value;
      }

      @Override
      public void onFailure(@NonNull IDJIError idjiError) {
        laserMeasureEnabled = null;
      }
    });
    getAndListen(CameraKey.KeyLaserWorkMode, new ValueChangeListener<LaserWorkMode>() {
      @Override
      public void onValueChange(@Nullable LaserWorkMode oldValue, @Nullable LaserWorkMode value) {
        laserWorkMode = value;
      }

      @Override
      public void onFailure(@NonNull IDJIError idjiError) {
        laserWorkMode = null;
      }
    });
    getAndListen(CameraKey.KeyLaserMeasureInformation, new ValueChangeListener<LaserMeasureInformation>() {
      @Override
      public void onValueChange(@Nullable LaserMeasureInformation oldValue, @Nullable LaserMeasureInformation value) {
        laserMeasureInformation = value;
      }

      @Override
      public void onFailure(@NonNull IDJIError idjiError) {
        laserMeasureInformation = null;
      }
    });
    // Listens on the zoom lens's key holder, the same holder that setLinkZoomEnabledAsync writes
    // to.
    withCameraLens(CameraLensType.CAMERA_LENS_ZOOM)
        .listen(
            CameraKey.KeyLinkZoomEnabled,
            new ValueChangeListener<Boolean>() {
              @Override
              public void onValueChange(@Nullable Boolean oldValue, @Nullable Boolean value) {
                if (value != null
                    && linkZoomEnabled != value) {
                  GOv5Service.callRemote(new GOv5Service.UasCallback() {
                    @Override
                    public void onRemote(DjiRemote remote) throws RemoteException {
                      remote.pushLinkZoom(value);
                    }

                    @Override
                    public void onError(String msg, @Nullable Throwable err) {
                      Log.w(TAG, "Failed to notify UASTool of link zoom change: " + value
                          + " (" + componentIndexOf(CameraComponent.this) + ")");
                    }
                  });
                }
                // The field is stored after the comparison above, so that check sees the previous
                // value.
                linkZoomEnabled = value;
              }

              @Override
              public void onFailure(@NonNull IDJIError error) {
                linkZoomEnabled = null;
              }
            });
  }

  /**
   * Use [zoomContinuous] to start an in/out zoom.
   * Call zoomContinuous again with 0 to stop the zooming.
   *
   * @param v 0: stop; +: zoom in; -: zoom out
   */
  public void zoomContinuous(int v) {
    // Example: v = 1 and v = 7 both start ZOOM_IN at NORMAL speed, since only the sign of v
    // matters; v = 0 sends the stop key with a null value.
    KeyHolder theCamera = withCameraLens(CameraLensType.CAMERA_LENS_ZOOM);
    CameraZoomDirection zoomDirection = null;
    if (v < 0) {
      zoomDirection = CameraZoomDirection.ZOOM_OUT;
    }
    if (v > 0) {
      zoomDirection = CameraZoomDirection.ZOOM_IN;
    }
    if (zoomDirection == null) {
      theCamera.setValue(CameraKey.KeyCameraStopContinuousOpticalZoom, null,
          new CompletionCallback() {
            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
              Log.w(TAG, "failed zoomContinuous stop");
            }

            @Override public void onSuccess() {
              Log.d(TAG, "zoomContinuous stop");
            }
          });
      return;
    }
    // Copied to an effectively final local so the anonymous callback can log it.
    CameraZoomDirection finalZoomDirection = zoomDirection;
    theCamera.setValue(
        CameraKey.KeyCameraStartContinuousOpticalZoom,
        new CameraContinuousOpticalZoomParam(zoomDirection, CameraZoomSpeed.NORMAL),
        new CompletionCallback() {
          @Override
          public void onFailure(@NonNull IDJIError idjiError) {
            Log.d(TAG, "failed zoomContinuous start " + finalZoomDirection);
          }

          @Override
          public void onSuccess() {
            Log.d(TAG, "zoomContinuous start " + finalZoomDirection);
          }
        });
  }

}
