package com.jalravik.nfcsample;

public final class R {
    public static final class array {
        public static final int mime=0x7f0a0000;
        public static final int uri_prefix=0x7f0a0001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int actionbar_bg_gradient=0x7f020000;
        public static final int btn_blue=0x7f020011;
        public static final int ic_launcher=0x7f020023;
    }
    public static final class id {
        public static final int button=0x7f0c001f;
        public static final int button1=0x7f0c0018;
        public static final int button2=0x7f0c0019;
        public static final int consol_tv=0x7f0c0054;
        public static final int container=0x7f0c0017;
        public static final int edit_message=0x7f0c001e;
        public static final int list=0x7f0c001a;
        public static final int sp_mime_selector=0x7f0c001c;
        public static final int sp_uri_prefix=0x7f0c001d;
        public static final int tv_msg=0x7f0c001b;
    }
    public static final class layout {
        public static final int activity_nfc_main=0x7f030005;
        public static final int activity_nfc_reader=0x7f030006;
        public static final int activity_nfc_writer=0x7f030007;
        public static final int nfc_consol_list_item=0x7f030023;
    }
    public static final class string {
        public static final int nfc_app_name=0x7f07007a;
        public static final int nfc_disabled=0x7f07007b;
        public static final int open_reader=0x7f07007c;
        public static final int open_writer=0x7f07007d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int btn_blue=0x7f080002;
    }
}
