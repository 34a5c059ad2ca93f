package com.jalravik.tablet.bluetooth;

public final class R {
    public static final class drawable {
        public static final int actionbar_bg_gradient=0x7f020000;
        public static final int btn_blue=0x7f020011;
        public static final int ic_launcher=0x7f020023;
        public static final int text_color=0x7f020053;
    };
    public static final class dimen {
        public static final int activity_vertical_margin=0x7f060001;
    };
    public static final class string {
        public static final int txt_scan_devices=0x7f070062;
        public static final int txt_enable=0x7f070063;
        public static final int txt_list_devices=0x7f070064;
        public static final int txt_pair=0x7f070065;
        public static final int bluetooth_app_name=0x7f070061;
    };
    public static final class layout {
        public static final int activity_main=0x7f030002;
        public static final int list_item=0x7f030020;
    };
    public static final class id {
        public static final int LinearLayout1=0x7f0c000a;
        public static final int btn_enable=0x7f0c000b;
        public static final int tv_address=0x7f0c004d;
        public static final int view1=0x7f0c000d;
        public static final int tv_status=0x7f0c000e;
        public static final int btn_pair=0x7f0c004b;
        public static final int tv_name=0x7f0c004c;
        public static final int btn_scan=0x7f0c000c;
        public static final int lv_paired=0x7f0c000f;
    };
    public static final class style {
        public static final int btn_blue=0x7f080002;
        public static final int AppTheme=0x7f080001;
        public static final int AppBaseTheme=0x7f080000;
    };
}
