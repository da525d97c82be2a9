/*
 * Defines bit masks for a laser status error word and turns a set word into readable messages.
 * errorFlagsToStrings reads the aircraft's laser status, tests each mask with a bitwise AND and
 * adds one message per set bit. The interlock bit is reported whenever it is set. Every other bit
 * is reported only while the payload is authorized. The nav-state bit picks one of three messages
 * from the aircraft's flying and landing state.
 */
package com.zaldania.java.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Error flag constants.
 */
public class SibErrorFlag {
  /**
   * Each constant is a single bit, so several faults share one word; for example 0x20 | 0x80 =
   * 0xA0 yields both the interlock and the overheat messages.
   */
  public static final int SibErrorNone = 0x0;
  public static final int SibErrorInvalidLaserState = 0x1;
  public static final int SibErrorInvalidPrfRange = 0x2;
  public static final int SibErrorInvalidPrfState = 0x4;
  public static final int SibErrorInvalidLaserLevelRange = 0x8;
  public static final int SibErrorInvalidLaserLevelState = 0x10;
  public static final int SibErrorHwInterlockUnattached = 0x20;
  public static final int SibErrorLaserCommTimeout = 0x40;
  public static final int SibErrorLaserOvertemp = 0x80;
  public static final int LtdErrorTemp = 0x100;
  public static final int LtdErrorComms = 0x200;
  public static final int LtdErrorControl = 0x400;
  public static final int SibWarningInaccurateLstBoresightOffsets = 0x1000;
  public static final int SibErrorSafetyFaultGcsCommTimeout = 0x10000;
  public static final int SibErrorSafetyFaultLrfTimeout = 0x20000;
  public static final int SibErrorSafetyFaultTelemTimeout = 0x40000;
  public static final int SibErrorSafetyFaultCraft3dGeofence = 0x80000;
  public static final int SibErrorSafetyFaultHome3dGeofence = 0x100000;
  public static final int SibErrorSafetyFaultTarget2dGeofence = 0x200000;
  public static final int SibErrorSafetyFaultTargetHomeDist = 0x400000;
  public static final int SibErrorSafetyFaultTargetAngle = 0x800000;
  public static final int SibErrorSafetyFaultInternal = 0x1000000;
  public static final int SibErrorSafetyFaultInvalidNavState = 0x2000000;

  public static List<String> errorFlagsToStrings(Aircraft aircraft) {
    // A null aircraft or a null laser status both give an immutable empty list instead of an
    // exception.
    if (aircraft == null) {
      return Collections.emptyList();
    }
    AdkLaserStatus status = aircraft.getLaserStatus();
    if (status == null) {
      return Collections.emptyList();
    }
    // The int masks widen to long with zero upper bits, so any bits of errorFlags above bit 31 are
    // never tested.
    long errorFlags = status.errorFlags;
    aircraft.isPayloadAuthorized();
    List<String> messages = new ArrayList<String>();
    // This check sits outside the authorization gate, so a disarmed interlock is reported even for
    // an unauthorized payload, and its message always comes first.
    if ((errorFlags & SibErrorHwInterlockUnattached) != 0) {
      messages.add("Laser interlock switch is disarmed");
    }
    // With the payload unauthorized, only the interlock message can appear, so the result is empty
    // or holds that single message.
    if (aircraft.isPayloadAuthorized()) {
      if ((errorFlags & SibErrorInvalidLaserState) != 0) {
        messages.add("Invalid laser state");
      }
      if ((errorFlags & SibErrorInvalidPrfRange) != 0) {
        messages.add("Invalid PRF code");
      }
      if ((errorFlags & SibErrorInvalidPrfState) != 0) {
        messages.add("PRF cannot be set while firing");
      }
      if ((errorFlags & SibErrorInvalidLaserLevelRange) != 0) {
        messages.add("Invalid laser energy level");
      }
      if ((errorFlags & SibErrorInvalidLaserLevelState) != 0) {
        messages.add("Laser energy cannot be set while firing");
      }
      if ((errorFlags & SibErrorLaserCommTimeout) != 0) {
        messages.add("Laser comm timeout");
      }
      if ((errorFlags & SibErrorLaserOvertemp) != 0) {
        messages.add("Laser has overheated");
      }
      if ((errorFlags & LtdErrorTemp) != 0) {
        messages.add("Laser temperature fault");
      }
      if ((errorFlags & LtdErrorComms) != 0) {
        messages.add("Internal communication error");
      }
      if ((errorFlags & LtdErrorControl) != 0) {
        messages.add("Electronics fault");
      }
      if ((errorFlags & SibWarningInaccurateLstBoresightOffsets) != 0) {
        messages.add("LST boresight inaccurate");
      }
      if ((errorFlags & SibErrorSafetyFaultGcsCommTimeout) != 0) {
        messages.add("MCS comm timeout");
      }
      if ((errorFlags & SibErrorSafetyFaultLrfTimeout) != 0) {
        messages.add("No LRF reading");
      }
      if ((errorFlags & SibErrorSafetyFaultTelemTimeout) != 0) {
        messages.add("Telemetry timeout");
      }
      if ((errorFlags & SibErrorSafetyFaultCraft3dGeofence) != 0) {
        messages.add("Aircraft is outside geofence");
      }
      if ((errorFlags & SibErrorSafetyFaultHome3dGeofence) != 0) {
        messages.add("Aircraft is inside home geofence");
      }
      if ((errorFlags & SibErrorSafetyFaultTarget2dGeofence) != 0) {
        messages.add("Target is outside geofence");
      }
      if ((errorFlags & SibErrorSafetyFaultTargetHomeDist) != 0) {
        messages.add("Target is inside home geofence");
      }
      if ((errorFlags & SibErrorSafetyFaultTargetAngle) != 0) {
        messages.add("Maximum target elevation angle exceeded");
      }
      if ((errorFlags & SibErrorSafetyFaultInternal) != 0) {
        messages.add("Internal safety fault");
      }

      // isFlying is tested before isLanding, so a grounded aircraft gets the airborne message even
      // if isLanding is true. A flying aircraft that is landing gets the landing message, and any
      // other flying state gets the maneuvering one.
      if ((errorFlags & SibErrorSafetyFaultInvalidNavState) != 0) {
        if (!aircraft.isFlying()) {
          messages.add("Aircraft is not airborne - cannot fire laser");
        } else if (aircraft.isLanding()) {
          messages.add("Aircraft is landing - cannot fire laser");
        } else {
          messages.add("Aircraft maneuvering - cannot fire laser");
        }
      }
    }
    // Returns a new ArrayList whose messages follow the order of the checks above. It can be empty
    // when the payload is authorized but no tested bit is set.
    return messages;
  }
}
