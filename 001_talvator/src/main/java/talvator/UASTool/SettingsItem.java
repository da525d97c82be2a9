/*
 * Models one row of a settings screen: its kind, label and display fields, plus a single text
 * value. Every typed getter parses that text and every setter writes it back. When the text is
 * empty or cannot be parsed, typed reads fall back to 0, NaN or false. Increment and decrement
 * step the value by scale; adjust first converts the step from the user's chosen altitude, range
 * or speed unit into the stored unit, and setDoubleValue then rounds and stores it. Clicks go to
 * the attached ItemListener, and ChoiceEntry builds the option lists that setSelectedIndex and the
 * label helpers read.
 */
package talvator.UASTool;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.conversions.Span;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

public class SettingsItem {
   public static final String TYPE_TAG = "SettingsItem";
   public boolean checked;
   public boolean enabled;
   /**
    * Step size for increment and decrement, in the display unit. A NaN scale makes them step by 1.
    */
   public float scale;
   public float maxValue;
   public float minValue;
   public Double defaultValue;
   public String unit;
   public String subtitle;
   public String title;
   public String label;
   public String description;
   public String hint;
   public boolean visible;
   public ItemType itemType;
   public Drawable icon;
   /**
    * Text form of the value and the only place the value is stored: every typed getter parses it
    * and every setter rewrites it.
    */
   public String value;
   /**
    * Must be set before a click listener from getClickListener fires.
    */
   public SettingsItem.ItemListener listener;
   /**
    * Choices onto which setSelectedIndex maps indexes; while null, the index itself is stored.
    */
   public SettingsItem.ChoiceEntry[] options;
   public Drawable iconAlt;
   public String summary;

   // Maps "1", "true" and "yes" (any case) to "true", everything else to "false".
   public static String normalizeBoolean(String input) {
      if (input == null) {
         return "false";
      } else {
         String lower = input.toLowerCase();
         byte match = -1;
         switch(lower.hashCode()) {
         case 48:
            if (lower.equals("0")) {
               match = 2;
            }
            break;
         case 49:
            if (lower.equals("1")) {
               match = 3;
            }
            break;
         case 3521:
            if (lower.equals("no")) {
               match = 1;
            }
            break;
         case 119527:
            if (lower.equals("yes")) {
               match = 4;
            }
            break;
         case 3569038:
            if (lower.equals("true")) {
               match = 0;
            }
            break;
         case 97196323:
            if (lower.equals("false")) {
               match = 5;
            }
         }

         // Matches 0, 3 and 4 (true, 1, yes) give "true"; matches 1, 2 and 5, and the unmatched
         // -1, give "false".
         switch(match) {
         case 0:
         case 4:
            return "true";
         case 1:
         case 2:
         case 5:
         default:
            return "false";
         case 3:
            return "true";
         }
      }
   }

   /**
    * Leaves itemType and label null; adjust and hasUnits need itemType to be set before they run.
    */
   public SettingsItem() {
      this.enabled = true;
      this.hint = null;
      this.scale = 1.0F;
      this.visible = true;
   }

   public SettingsItem(String label, ItemType itemType) {
      this.enabled = true;
      this.hint = null;
      this.scale = 1.0F;
      this.visible = true;
      this.itemType = itemType;
      this.label = label;
   }

   /**
    * Gives the same result as the (String, ItemType) constructor; only the argument order differs.
    */
   public SettingsItem(ItemType itemType, String label) {
      this.enabled = true;
      this.hint = null;
      this.scale = 1.0F;
      this.visible = true;
      this.itemType = itemType;
      this.label = label;
   }

   /**
    * Resolves the label through the plugin context of the UASToolDropDownReceiver instance, which
    * must be available when the item is built.
    */
   public SettingsItem(int labelResId, ItemType itemType) {
      this(UASToolDropDownReceiver.getInstance().getPluginContext().getString(labelResId), itemType);
   }

   /**
    * Sets the kind to EDIT.
    */
   public SettingsItem(String label) {
      this(label, ItemType.EDIT);
   }

   public SettingsItem(int labelResId) {
      this(UASToolDropDownReceiver.getInstance().getPluginContext().getString(labelResId));
   }

   /**
    * Builds the same item as new SettingsItem(label). The create methods differ only in the kind
    * they set.
    */
   public static SettingsItem createEdit(String label) {
      SettingsItem item = new SettingsItem();
      item.itemType = SettingsItem.ItemType.EDIT;
      item.label = label;
      return item;
   }

   public static SettingsItem createEditFromResource(int labelResId) {
      return createEdit(UASToolDropDownReceiver.getInstance().getPluginContext().getString(labelResId));
   }

   public static SettingsItem createGroupHeader(String label) {
      SettingsItem item = new SettingsItem();
      item.itemType = ItemType.GROUP_HEADER;
      item.label = label;
      return item;
   }

   public static SettingsItem createGroupHeaderFromResource(int labelResId) {
      return createGroupHeader(UASToolDropDownReceiver.getInstance().getPluginContext().getString(labelResId));
   }

   public static SettingsItem createSpinner(String label) {
      SettingsItem item = new SettingsItem();
      item.itemType = SettingsItem.ItemType.SPINNER;
      item.label = label;
      return item;
   }

   public static SettingsItem createSpinnerFromResource(int labelResId) {
      return createSpinner(UASToolDropDownReceiver.getInstance().getPluginContext().getString(labelResId));
   }

   /**
    * Unlike Boolean.parseBoolean, this tells false apart from text it does not recognise: "FALSE"
    * gives FALSE, while "yes" gives null.
    */
   private static Boolean parseBooleanOrNull(String text) {
      if ("true".equalsIgnoreCase(text)) {
         return Boolean.TRUE;
      } else {
         return "false".equalsIgnoreCase(text) ? Boolean.FALSE : null;
      }
   }

   public boolean getBooleanValue() {
      // Passes the text through normalizeBoolean first, so "1" and "yes" also count as true.
      return Boolean.parseBoolean(normalizeBoolean(this.value));
   }

   public byte getByteValue() {
      // Returns 0 for empty text and for anything Byte.parseByte rejects, such as "1.5" or "300".
      byte result = 0;
      if (!TextUtils.isEmpty(this.value)) {
         try {
            result = Byte.parseByte(this.value);
         } catch (NumberFormatException ex) {
           result = 0;
         }
      }
      return result;
   }


   public double getDoubleValue() {
      // Empty text yields NaN. Text that does not parse yields 1 or 0 if it spells true or false,
      // and otherwise stays NaN.
      double result = Double.NaN;
      if (!TextUtils.isEmpty(this.value)) {
         try {
            result = Double.parseDouble(this.value);
         } catch (NumberFormatException ex) {
            Boolean parsed = parseBooleanOrNull(this.value);
            if (parsed != null) {
               result = parsed ? 1.0D : 0.0D;
            }
         }
      }
      return result;
   }

   public float getFloatValue() {
      // Follows the same rules as getDoubleValue but parses at float precision.
      float result = Float.NaN;
      if (!TextUtils.isEmpty(this.value)) {
         try {
            result = Float.parseFloat(this.value);
         } catch (NumberFormatException ex) {
           Boolean parsed = parseBooleanOrNull(this.value);
            if (parsed != null) {
               result = parsed ? 1.0F : 0.0F;
            }
         }
      }
      return result;
   }

   public int getIntValue() {
      int result = 0;
      if (!TextUtils.isEmpty(this.value)) {
         try {
            // Parses as a double and truncates toward zero, so "2.9" gives 2 and "-2.9" gives -2.
            // Values beyond the int range clamp to its limits.
            result = (int)Double.parseDouble(this.value);
         } catch (NumberFormatException ex) {
            // Only text that Boolean.parseBoolean accepts as true gives 1; "yes" gives 0.
            result = !Boolean.parseBoolean(this.value) ? 0 : 1;
         }
      }
      return result;
   }

   public long getLongValue() {
      long result = 0L;
      if (!TextUtils.isEmpty(this.value)) {
         try {
         // Converts the same way as getIntValue, but to long.
         result = (long)Double.parseDouble(this.value);
         } catch (NumberFormatException ex) {
           result = !Boolean.parseBoolean(this.value) ? 0 : 1;
         }
      }
      return result;
   }

   public static enum ItemType {
      RANGE,
      ALT,
      SPEED,
      TIME,
      VOLTAGE,
      LOCATION,
      GROUP_HEADER,
      EDIT,
      TEXT,
      LEFT_EDIT,
      SPINNER,
      IP,
      PASSWORD,
      BUTTON,
      VIDEO,
      CHECKBOX,
      SEEKBAR,
      COLOR,
      NUMBER,
      RANGE_SEEK,
      ALT_SEEK,
      SPEED_SEEK,
      SPINNER_EDIT,
      LEFT_SPINNER,
      LEFT_SPINNER_EDIT,
      LEFT_TEXT;
   }

   /**
    * The listener field is read when the click happens, not when this handler is created, so a
    * later change to the field takes effect.
    */
   public View.OnClickListener getClickListener() {
      return new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            SettingsItem.this.listener.onItemClicked(SettingsItem.this);
         }
      };
   }

   public void decrement() {
      // A NaN scale steps by 1 rather than carrying NaN into the value.
      if (Float.isNaN(this.scale)) {
         adjust(-1.0D);
         return;
      }
      adjust(-this.scale);
   }

   public boolean hasUnits() {
      // TIME and VOLTAGE report units here even though adjust does not step them. A null itemType
      // throws NullPointerException at the switch.
      switch (this.itemType) {
      case ALT:
      case ALT_SEEK:
      case RANGE:
      case RANGE_SEEK:
      case SPEED:
      case TIME:
      case VOLTAGE:
      case SPEED_SEEK:
         return true;
      default:
         return false;
      }
   }

   public void increment() {
      if (Float.isNaN(this.scale)) {
         adjust(1.0D);
         return;
      }
      adjust(this.scale);
   }

   // Steps the stored metric value by delta given in the user's display unit.
   public void adjust(double delta) {
      // Kinds not listed, such as TIME or EDIT, leave the value unchanged. A null itemType throws
      // at the switch.
      switch (this.itemType) {
      case ALT:
      case ALT_SEEK:
         // Example in feet: stored 10 and delta 5 give 10 + 5 × 0.3048 = 11.524, stored as
         // "11.524". This path reads the old value at float precision.
         if (UASToolDropDownReceiver.getAltitudeSpan() == Span.FOOT) {
            setDoubleValue(getFloatValue() + delta * 0.3048D);
            return;
         }
         setDoubleValue(getFloatValue() + delta);
         return;
      case RANGE:
      case RANGE_SEEK:
         // Example in miles: stored 0 and delta 1 give 1609.344. An empty stored value reads as
         // NaN, which setDoubleValue stores as "0".
         switch (Span.findFromValue(UASToolDropDownReceiver.getRangeUnit())) {
         case KILOMETER:
            setDoubleValue(getDoubleValue() + delta * 1000.0D);
            return;
         case MILE:
            setDoubleValue(getDoubleValue() + delta * 1609.344D);
            return;
         case YARD:
            setDoubleValue(getDoubleValue() + delta * 0.9144D);
            return;
         case FOOT:
            setDoubleValue(getFloatValue() + delta * 0.3048D);
            return;
         case NAUTICALMILE:
            setDoubleValue(getDoubleValue() + delta * 1852.0D);
            return;
         default:
            setDoubleValue(getDoubleValue() + delta);
            return;
         }
      case SPEED:
      case SPEED_SEEK:
         // Speed unit codes 0, 1 and 2 each pick a factor that scales delta into the stored unit.
         // Any other code adds delta unscaled.
         int speedUnit = UASToolDropDownReceiver.getSpeedUnit();
         if (speedUnit == 0) {
            setDoubleValue(getDoubleValue() + delta * 0.44703999999999994D);
         } else if (speedUnit == 1) {
            setDoubleValue(getDoubleValue() + delta * 0.2777777777777778D);
         } else if (speedUnit == 2) {
            setDoubleValue(getDoubleValue() + delta * 0.514444D);
         } else {
            setDoubleValue(getDoubleValue() + delta);
         }
         return;
      case NUMBER:
         setDoubleValue(getDoubleValue() + delta);
         return;
      default:
         return;
      }
   }

   public void setByteValue(byte newValue) {
      this.value = String.valueOf(newValue);
   }

   public void setHint(String hint) {
      this.hint = hint;
   }

   public void setIntValue(int newValue) {
      this.value = String.valueOf(newValue);
   }

   public void setFloatValue(float newValue) {
      setDoubleValue(newValue);
   }

   // Returns true when the stored text changed.
   public boolean setDoubleValue(double newValue) {
      // Rounds half up to five decimals: 1.234567 becomes 123456.7, rounds to 123457 and gives
      // 1.23457. NaN rounds to 0 and is stored as "0".
      double rounded = Math.round(newValue * 100000.0D) / 100000.0D;
      int whole = (int) rounded;
      String text;
      // Whole values are stored without a decimal point (3.0 becomes "3"). Others keep up to five
      // decimals without trailing zeros (2.46 stays "2.46").
      if (rounded == whole) {
         text = String.valueOf(whole);
      } else {
         // Values beyond the int range fail the equality test because the cast clamps, so they
         // come here. toPlainString prints them without an exponent.
         text = BigDecimal.valueOf(rounded).stripTrailingZeros().toPlainString();
      }
      // The comparison is on text, not numbers: 2.0 over a stored "2" reports no change, but over
      // a stored "2.0" it rewrites the value to "2" and reports a change.
      if (Objects.equals(this.value, text)) {
         return false;
      }
      this.value = text;
      return true;
   }

   /**
    * The defaults pass a click on through onItemClick, onClick, onSettingAction and onAction to
    * onItemAction, and a change through onValueChanged, onValueChanging and onChanged to the click
    * chain, so implementers need only the one name they use.
    */
   public static interface ItemListener {
      /**
       * Overriding one link ends the chain there; the later defaults run only if the override
       * calls them.
       */
      default void onItemClicked(SettingsItem item) {
         onItemClick(item);
      }

      /** The name some listeners use for onItemClicked; it also takes the changes of listeners that handle no change. */
      default void onItemClick(SettingsItem item) {
         onClick(item);
      }

      /** The name some listeners use for onItemClick; called from its default. */
      default void onClick(SettingsItem item) {
         onSettingAction(item);
      }

      /** The name some listeners use for onItemClick; called from its default. */
      default void onSettingAction(SettingsItem item) {
         onAction(item);
      }

      /** The name some listeners use for onItemClick; called from its default. */
      default void onAction(SettingsItem item) {
         onItemAction(item);
      }

      /** One handler for both a click and a change; called from their defaults. */
      default void onItemAction(SettingsItem item) {
      }

      /**
       * Entry point for a change. With no overrides it falls through the change names into the
       * click chain.
       */
      default void onItemChanged(SettingsItem item) {
         onValueChanged(item);
      }

      /** The name some listeners use for onItemChanged; called from its default. */
      default void onValueChanged(SettingsItem item) {
         onValueChanging(item);
      }

      /** The name some listeners use for onItemChanged; called from its default. */
      default void onValueChanging(SettingsItem item) {
         onChanged(item);
      }

      /** The name some listeners use for onItemChanged; called from its default. */
      default void onChanged(SettingsItem item) {
         onItemClick(item);
      }

      /** The item went back to its default value: a change like any other. */
      default void onReset(SettingsItem item) {
         onChanged(item);
      }
   }

   public void applyIncrement() {
      increment();
   }

   public void applyDecrement() {
      decrement();
   }

   /**
    * Selects the choice at index: its value, or the index itself while no choices are set.
    */
   public void setSelectedIndex(int index) {
      // Example with three options: index 1 stores options[1].value, while 5 or -1 stores "5" or
      // "-1".
      if (options != null && index >= 0 && index < options.length) {
         value = options[index].value;
      } else {
         value = String.valueOf(index);
      }
   }

   public static class ChoiceEntry {
      public String value;
      public String label;

      public ChoiceEntry(String value, String label) {
         this.value = value;
         this.label = label;
      }

      public static String[] toLabels(SettingsItem.ChoiceEntry[] entries) {
         // Throws on a null array or a null element. Example: value "3" with label "High" gives "3
         // - High", and an empty label gives "3". A label equal to the value, or to
         // NumberParser.formatName of it, is shown alone, so entries from fromEnums show only
         // their label.
         String[] labels = new String[entries.length];

         for(int index = 0; index < entries.length; ++index) {
            if (TextUtils.isEmpty(entries[index].label)) {
               labels[index] = entries[index].value;
            } else if (!entries[index].label.equals(entries[index].value) && !entries[index].label.equals(NumberParser.formatName(entries[index].value))) {
               labels[index] = entries[index].value + " - " + entries[index].label;
            } else {
               labels[index] = entries[index].label;
            }
         }

         return labels;
      }

      public static SettingsItem.ChoiceEntry[] fromArrayResource(int arrayResId) {
         // Each string becomes both the value and the label.
         String[] values = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getStringArray(arrayResId);
         return fromStrings(values);
      }

      /**
       * The labels array sets the entry count.
       */
      public static SettingsItem.ChoiceEntry[] fromTwoArrayResources(int valuesResId, int labelsResId) {
         String[] values = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getStringArray(valuesResId);
         String[] labels = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getStringArray(labelsResId);
         return fromValuesAndLabels(values, labels);
      }

      public static SettingsItem.ChoiceEntry[] fromList(List<String> list) {
         String[] values = list.toArray(new String[0]);
         return fromStrings(values);
      }

      /**
       * Values are the constant names; labels are those names passed through
       * NumberParser.formatName.
       */
      public static SettingsItem.ChoiceEntry[] fromEnums(Enum<?>[] enums) {
         String[] values = new String[enums.length];
         String[] labels = new String[enums.length];

         for(int index = 0; index < values.length; ++index) {
            values[index] = enums[index].name();
            labels[index] = NumberParser.formatName(enums[index].name());
         }

         return fromValuesAndLabels(values, labels);
      }

      public static SettingsItem.ChoiceEntry[] fromStrings(String... values) {
         return fromValuesAndLabels(values, values);
      }

      /**
       * The labels array sets the length, so values must be at least as long or an
       * ArrayIndexOutOfBoundsException is thrown, and extra values are ignored. A null array gives
       * null rather than an empty array.
       */
      public static SettingsItem.ChoiceEntry[] fromValuesAndLabels(String[] values, String[] labels) {
         if (labels == null) {
            return null;
         } else if (values == null) {
            return null;
         } else {
            SettingsItem.ChoiceEntry[] entries = new SettingsItem.ChoiceEntry[labels.length];

            for(int index = 0; index < entries.length; ++index) {
               entries[index] = new SettingsItem.ChoiceEntry(values[index], labels[index]);
            }

            return entries;
         }
      }

      public static SettingsItem.ChoiceEntry[] fromIndexedStrings(String... labels) {
         // Values are the positions as text: ("Low", "High") gives ("0", "Low") and ("1", "High").
         // The stored value therefore equals the index passed to setSelectedIndex.
         String[] values = new String[labels.length];

         for(int index = 0; index < values.length; ++index) {
            values[index] = String.valueOf(index);
         }

         return fromValuesAndLabels(values, labels);
      }

      public static int indexOfValue(SettingsItem.ChoiceEntry[] entries, String value) {
         // Returns the first matching index and skips null entries; a null value or a null array
         // gives -1.
         if (value != null && entries != null) {
            for(int index = 0; index < entries.length; ++index) {
               if (entries[index] != null && value.equals(entries[index].value)) {
                  return index;
               }
            }

            return -1;
         } else {
            return -1;
         }
      }

      public static String labelOf(SettingsItem.ChoiceEntry[] entries, String value) {
         // Falls back to the value itself when no entry matches.
         int index = indexOfValue(entries, value);
         return index >= 0 && index < entries.length ? entries[index].label : value;
      }

      @Override
      public String toString() {
         return this.label;
      }
   }
}
