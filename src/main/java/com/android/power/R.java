package com.android.power;

public final class R {
    public static final class color {
        public static final int bg_blue=0x7f090004;
    }
    public static final class drawable {
        public static final int actionbar_bg_gradient=0x7f020000;
        public static final int ic_launcher=0x7f020023;
    }
    public static final class string {
        public static final int app_name=0x7f070004;
        public static final int fp=0x7f070068;
        public static final int sam=0x7f070069;
        public static final int sc=0x7f070067;
        public static final int usb=0x7f070066;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class layout {
        public static final int activity_power_management=0x7f030008;
    }
    public static final class id {
        public static final int cb_fp=0x7f0c0022;
        public static final int cb_sam=0x7f0c0023;
        public static final int cb_sc=0x7f0c0021;
        public static final int cb_usbhost=0x7f0c0020;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
