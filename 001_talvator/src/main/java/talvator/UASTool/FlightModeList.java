/*
 * Holds available-mode messages with first-match lookups by custom mode, standard mode and name,
 * each returning null when nothing matches. A properties value of 0 counts as unflagged in
 * getModeNames and hasFlaggedModes. fromNames and addDefaults seed the list. addOrUpdate merges
 * incoming modes keyed on custom_mode. getModeNames and filterByMaxProperties derive subsets.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_available_modes;

import java.util.ArrayList;

public class FlightModeList extends ArrayList<msg_available_modes>
{

  public static FlightModeList fromNames(String[] modes)
  {
    FlightModeList list = new FlightModeList();

    for (String mode : modes) {
      msg_available_modes n = new msg_available_modes();
      n.setMode_Name(mode);
      // Properties is set to 0 so every named mode counts as unflagged and appears in
      // getModeNames.
      n.properties = (long) 0;
      list.add(n);
    }

    return list;
  }

  public FlightModeList filterByMaxProperties(long max_property)
  {
    FlightModeList result = new FlightModeList();
    for (msg_available_modes available_mode : this) {
      // The comparison is a signed long comparison, so a negative properties value always passes.
      if (available_mode.properties <= max_property) {
        result.add(available_mode);
      }
    }
    return result;
  }

  public msg_available_modes findByCustomMode(long custom_mode)
  {
    for (msg_available_modes mode : this) {
      if (mode.custom_mode == custom_mode) {
        return mode;
      }
    }
    return null;
  }

 public msg_available_modes findByStandardMode(int standard_mode)
 {
   for (msg_available_modes mode : this) {
     if (mode.standard_mode == standard_mode) {
       return mode;
     }
   }
   return null;
 }

  /**
   * Runs the same search as findByCustomMode, but any exception during iteration, such as a
   * ConcurrentModificationException from a concurrent add, yields null.
   */
  public msg_available_modes findByCustomModeSafe(long custom_mode)
  {
    try {
      for (msg_available_modes mode : this) {
        if (mode.custom_mode == custom_mode) {
          return mode;
        }
      }
    }
    catch (final Exception ignored) {
    }

    return null;
  }

  public msg_available_modes findByName(String name)
  {
    // Matching ignores case, and modes without a name never match.
    if (name == null) {
      return null;
    }
    for (msg_available_modes mode : this) {
      if (mode.getMode_Name() != null
        && mode.getMode_Name().equalsIgnoreCase(name)) {
        return mode;
      }
    }
    return null;
  }

  // names of unflagged modes, falling back to the custom mode number
  public String[] getModeNames()
  {
    // Works in two passes: it counts unflagged modes to size the array, then fills the array in
    // list order.
    int count = 0;
    for (msg_available_modes mode : this) {
      if (mode.properties == (long) 0) {
        count++;
      }
    }

    String[] names = new String[count];
    count = 0;
    for (msg_available_modes mode : this) {
      if (mode.properties == (long) 0) {
        names[count] = mode.getMode_Name();
        if (names[count] == null) {
          // An unnamed mode is shown by its custom mode number as text.
          names[count] = String.valueOf(mode.custom_mode);
        }
        count++;
      }
    }

    return names;
  }

  public boolean hasFlaggedModes()
  {
    for (msg_available_modes mode : this) {
      if (mode.properties != (long) 0) {
        return true;
      }
    }

    return false;
  }

  public void addDefaults() {
    // Adds the FlightModeTable objects themselves, so a later addOrUpdate renames and reflags
    // those same objects; there is no duplicate check, so calling this twice lists each mode
    // twice.
    add(FlightModeTable.manualMode);
    add(FlightModeTable.stabilizedMode);
    add(FlightModeTable.acroMode);
    add(FlightModeTable.rattitudeMode);
    add(FlightModeTable.altitudeHoldMode);
    add(FlightModeTable.offboardMode);
    add(FlightModeTable.positionMode);
    add(FlightModeTable.holdMode);
    add(FlightModeTable.missionMode);
    add(FlightModeTable.returnToLaunchMode);
    add(FlightModeTable.followTargetMode);
    add(FlightModeTable.takeoffMode);
    add(FlightModeTable.landMode);
    add(FlightModeTable.orbitMode);
  }

  public void addOrUpdate(msg_available_modes available_mode)
  {
    // Keyed on custom_mode only: a match keeps its object and standard_mode but takes the new name
    // and properties; otherwise the incoming object itself is appended.
    msg_available_modes mode = findByCustomMode(available_mode.custom_mode);
    if (mode != null) {
      mode.setMode_Name(available_mode.getMode_Name());
      mode.properties = available_mode.properties;
    }
    else {
      add(available_mode);
    }
  }
}
