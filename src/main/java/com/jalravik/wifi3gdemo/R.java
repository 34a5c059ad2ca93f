package com.jalravik.wifi3gdemo;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int actionbar_bg_gradient = 0x7f020000;
        public static final int btn_blue = 0x7f020011;
        public static final int ic_launcher = 0x7f020023;
        public static final int text_color = 0x7f020053;
    }
    public static final class id {
        public static final int cns_tv_detail = 0x7f0c0045;
        public static final int mob_cb_enable_disable = 0x7f0c0043;
        public static final int mob_tv_detail = 0x7f0c0044;
        public static final int wifi_btn_scan = 0x7f0c0047;
        public static final int wifi_cb_enable_disable = 0x7f0c0046;
        public static final int wifi_lv = 0x7f0c0048;
        public static final int wifig_detail = 0x7f0c0049;
        public static final int wifig_detail_container = 0x7f0c0024;
        public static final int wifig_list = 0x7f0c0025;
    }
    public static final class layout {
        public static final int activity_wifig_detail = 0x7f030009;
        public static final int activity_wifig_list = 0x7f03000a;
        public static final int activity_wifig_twopane = 0x7f03000b;
        public static final int fragment_2g3g = 0x7f03001b;
        public static final int fragment_current_network_status = 0x7f03001c;
        public static final int fragment_wifi = 0x7f03001d;
        public static final int fragment_wifig_detail = 0x7f03001e;
    }
    public static final class string {
        public static final int app_name = 0x7f070004;
        public static final int ed_2g3g = 0x7f070077;
        public static final int ed_wifi = 0x7f070078;
        public static final int scan_wifi = 0x7f070079;
        public static final int title_wifig_detail = 0x7f070076;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int btn_blue_stype = 0x7f080003;
    }
}
