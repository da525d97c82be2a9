/*
 * Holds generated integer resource ids in nested holder classes, grouped into XML ids and string
 * ids, for lookup elsewhere by field name.
 */
package talvator.UASTool;

public final class AppResources {
    private AppResources() {
    }

    public static final class XmlIds {
        public static int backup_rules = 2132017154;
        public static int data_extraction_rules = 2132017158;

        private XmlIds() {
        }
    }

    public static final class StringIds {
        public static int app_name = 2131820626;

        private StringIds() {
        }
    }
}
