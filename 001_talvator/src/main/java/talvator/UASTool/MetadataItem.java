/*
 * Holds the parsed description of one configurable parameter. It keeps free-form string properties
 * such as range, step, default and control, lists of keys it excludes or updates, an index-keyed
 * table of values, and an optional option set. The nested ParameterOptions groups ParameterOption
 * entries under a default value, and each option can carry its own excludes, updates and further
 * option sets, so choices can form a tree. Properties are filled through setters, and unset ones
 * stay null, so callers must null-check what the getters return. The toString methods build a
 * readable dump: the outer one delegates to the option set, which delegates to each option.
 */
package talvator.UASTool;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.util.ArrayList;
import java.util.List;

public class MetadataItem {

    private String key;
    private String pattern;
    private String description;
    private String defaultValue;
    /**
     * Limits and step stay as raw strings; nothing here parses or checks them, and toString prints
     * them unchanged.
     */
    private String max;
    private String min;
    private String defaultText;
    private String step;
    private String type;
    private String control;
    private String name;
    private String format;
    private String group;
    /**
     * Both lists are stored by reference as passed to their setters, so later changes to the
     * caller's list show through here.
     */
    private List<String> excludes;
    private List<String> updates;
    /**
     * Stays null until the first putValue or setValues call, so getValues can return null.
     */
    private SparseArray<String> values;
    /**
     * When this is null, getOptions and getOptionDefault both return null instead of failing.
     */
    private ParameterOptions optionSet;
    private String title;
    private String order;
    private String label;
    private String placeholder;
    private String hint;

    /**
     * Some properties are optional, so each one is set on its own.
     */
    public void setControl(String control) {
        this.control = control;
    }
    public void setPattern(String pattern) {this.pattern = pattern;}
    public void setDefaultValue(String defaultValue) {this.defaultValue = defaultValue;}
    public void setDescription(String description) {
        this.description = description;
    }
    public void setFormat(String format) {
        this.format = format;
    }
    public void setExcludes(List<String> excludes) {
        this.excludes = excludes;
    }
    public void setTitle(String title) {this.title = title;}
    public void setMax(String max) {
        this.max = max;
    }
    public void setMin(String min) {
        this.min = min;
    }
    public void setName(String name) {this.name = name;}
    public void setOptionSet(ParameterOptions optionSet) {this.optionSet = optionSet;}
    public void setPlaceholder(String placeholder) {this.placeholder = placeholder;}
    public void setHint(String hint) {this.hint = hint;}
    public void setDefaultText(String defaultText) {this.defaultText = defaultText;}
    public void setStep(String step) {
        this.step = step;
    }
    public void setType(String type) {this.type = type;}
    public void setGroup(String group) {
        this.group = group;
    }
    public void setUpdates(List<String> updates) {this.updates = updates;}
    public void setLabel(String label) {
        this.label = label;
    }
    public void setOrder(String order) {
        this.order = order;
    }
    /**
     * Creates the table on first use; putting to an index already present replaces its value, so
     * putValue(3, "a") then putValue(3, "b") leaves only "b" at 3.
     */
    public void putValue(int index, String value) {
        if (values == null) {
            values = new SparseArray<>();
        }
        values.put(index, value);
    }

    public SparseArray<String> getValues() {
        return values;
    }

    public String getKey() {
        return key;
    }

    public String getControl() {
        return control;
    }

    public String getPattern() {return pattern;}
    public String getDefaultValue() {return defaultValue;}
    public String getDescription() { return description;}
    public String getFormat() { return format;}
    public List<String> getExcludes() { return excludes;}
    public String getTitle() { return title;}
    public String getMax() { return max;}
    public String getMin() { return min;}
    public String getName() { return name;}
    /**
     * Returns null, not an empty list, both when no option set exists and when the set has had no
     * option added.
     */
    public List<ParameterOption> getOptions() {
        return optionSet != null ? optionSet.getOptions() : null;
    }
    public String getOptionDefault() {return optionSet != null ? optionSet.getDefaultValue() : null;}
    public String getPlaceholder() {return placeholder;}
    public String getHint() {return hint;}
    public String getDefaultText() { return defaultText;}
    public String getStep() {return step;}
    public String getType() {return type;}
    public String getGroup() {return group;}
    public List<String> getUpdates() {return updates;}
    public String getLabel() {return label;}
    public String getOrder() {return order;}

    /**
     * Replaces the whole table, possibly with null; a later putValue then starts a fresh table.
     */
    public void setValues(SparseArray<String> values) {
        this.values = values;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public static class ParameterOption {
        private String value;
        private String name;
        private List<String> excludes;
        private List<String> updates;
        /**
         * Each option may open further option sets, which is how choices nest; toString does not
         * print them.
         */
        private List<ParameterOptions> subOptions;

        public List<String> getExcludes() {
            return excludes;
        }
        public String getName() {return name;}
        public List<ParameterOptions> getSubOptions() {return subOptions;}
        public List<String> getUpdates() {return updates;}
        public String getValue() {return value;}

        public void setExcludes(List<String> excludes) {
            this.excludes = excludes;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setSubOptions(List<ParameterOptions> subOptions) {
            this.subOptions = subOptions;
        }
        public void setUpdates(List<String> updates) {
            this.updates = updates;
        }
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Name and value are always written, so a null one appears as the text "null". Excludes
         * and updates are listed one per line only when non-empty.
         */
        @NonNull
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("\n       Option:\n     name: ").append(name).append(" value: ").append(value);
            if (excludes != null && !excludes.isEmpty()) {
                for (String exclude : excludes) {
                    sb.append("\n    exclude: ").append(exclude);
                }
            }
            if (updates != null && !updates.isEmpty()) {
                for (String update : updates) {
                    sb.append("\n    updates: ").append(update);
                }
            }

            return sb.toString();
        }
    }

    public static class ParameterOptions {

        /**
         * Fields are package-private so the outer toString can test options directly.
         */
        String defaultValue;
        List<ParameterOption> options;
        List<String> excludes;

        public void setExcludes(List<String> excludes) {
             this.excludes = excludes;
        }
        /**
         * The list is created on the first add, so options stays null until then; insertion order
         * is kept and duplicates are not rejected.
         */
        public void addOption(ParameterOption parameterOption) {
            if (options == null) {
                options = new ArrayList<>();
            }
            options.add(parameterOption);
        }
        public String getDefaultValue() {return defaultValue;}
        /**
         * Hands back the live list, so callers that change it change this set.
         */
        public List<ParameterOption> getOptions() {return options == null ? null : options;}
        public void setDefaultValue(String defaultValue) {this.defaultValue = defaultValue;}

        /**
         * The default line is always written, even when null, followed by each option's own text
         * in list order.
         */
        @NonNull
        @Override
        public String toString() {
           StringBuilder sb = new StringBuilder();
           sb.append("\n     Default: ").append(defaultValue);

           if (options != null) {
               for (ParameterOption option : options) {
                   sb.append(option.toString());
               }
           }
           return sb.toString();
        }
    }

    /**
     * Each string property is appended only when FileSystemUtils.isEmpty does not report it empty.
     * Key, pattern, format, group, title, order, label, placeholder, hint and the values table are
     * not printed.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!FileSystemUtils.isEmpty(name)) {
            sb.append("\nname: ").append(name);
        }
        if (!FileSystemUtils.isEmpty(type)) {
            sb.append("\ntype: ").append(type);
        }
        if (!FileSystemUtils.isEmpty(description)) {
            sb.append("\ndescription: ").append(description);
        }
        if (!FileSystemUtils.isEmpty(defaultValue)) {
            sb.append("\ndefault: ").append(defaultValue);
        }
        // defaultText shares the "default:" label with defaultValue, so two default lines appear
        // when both are set.
        if (!FileSystemUtils.isEmpty(defaultText)) {
            sb.append("\ndefault: ").append(defaultText);
        }
        if (!FileSystemUtils.isEmpty(min)) {
            sb.append("\nmin: ").append(min);
        }
        if (!FileSystemUtils.isEmpty(max)) {
            sb.append("\nmax: ").append(max);
        }
        if (!FileSystemUtils.isEmpty(step)) {
            sb.append("\nstep: ").append(step);
        }
        if (!FileSystemUtils.isEmpty(control)) {
            sb.append("\ncontrol: ").append(control);
        }

        if (excludes != null && !excludes.isEmpty()) {
            for (String exclude : excludes) {
                sb.append("\nexclude: ").append(exclude);
            }
        }

        if (updates != null && !updates.isEmpty()) {
            for (String update : updates) {
                sb.append("\nupdate: ").append(update);
            }
        }

        // The option block needs at least one option: a set holding only a default value prints
        // nothing, so that default does not show up here.
        if (optionSet != null && optionSet.options != null && !optionSet.options.isEmpty()) {
            // The option set's text that follows begins with its own newline and "Default:" line.
            sb.append("\nOptions:\n    ");
            sb.append(optionSet);
        }

        return sb.toString();
    }
}
