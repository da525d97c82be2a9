package dji.v5.core;

public final class R {

    private R() {}

    public static final class drawable {

        public static int indoorpointing_canpass = 2131165275;
        public static int lut_dlog_m = 2131165278;
        public static int lut = 2131165277;

        private drawable() {}
    }

    public static final class id {

        public static int bt_close = 2131230786;
        public static int webview = 2131230932;

        private id() {}
    }

    public static final class layout {

        public static int dji_dialog_login = 2131427357;

        private layout() {}
    }

    public static final class raw {

        public static int iframe_p4p_720_16x9 = 2131492872;
        public static int iframe_p4p_720_3x2 = 2131492873;
        public static int iframe_p4p_720_4x3 = 2131492874;
        public static int iframe_p4p_1344x720 = 2131492871;
        public static int iframe_1280x720_p4 = 2131492865;
        public static int iframe_1440x1088_wm620 = 2131492866;
        public static int iframe_1632x1080_wm620 = 2131492867;
        public static int iframe_1920x1024_wm620 = 2131492868;
        public static int iframe_1920x1088_wm620 = 2131492869;
        public static int iframe_1920x800_wm620 = 2131492870;
        public static int out_mock = 2131492875;
        public static int overexposure = 2131492876;
        public static int hms2sdkcode = 2131492864;

        private raw() {}
    }

    public static final class xml {

        public static int accessory_filter = 2131755008;

        private xml() {}
    }
}
