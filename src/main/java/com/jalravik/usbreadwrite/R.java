package com.jalravik.usbreadwrite;

public final class R {
    public static final class color {
        public static final int bg_blue=0x7f090004;
    };
    public static final class drawable {
        public static final int actionbar_bg_gradient=0x7f020000;
        public static final int search=0x7f020047;
        public static final int btn_blue=0x7f020011;
        public static final int home=0x7f020021;
        public static final int folder=0x7f02001c;
        public static final int folder_full=0x7f02001d;
        public static final int music=0x7f02003f;
        public static final int icon=0x7f020026;
        public static final int rename=0x7f020046;
        public static final int jar32=0x7f020038;
        public static final int setting=0x7f020048;
        public static final int pdf=0x7f020042;
        public static final int appicon=0x7f020002;
        public static final int color=0x7f020013;
        public static final int excel=0x7f020019;
        public static final int help=0x7f020020;
        public static final int back=0x7f02000e;
        public static final int xml32=0x7f020058;
        public static final int html32=0x7f020022;
        public static final int newfolder=0x7f020040;
        public static final int logout=0x7f020039;
        public static final int info=0x7f020037;
        public static final int filter=0x7f02001a;
        public static final int space=0x7f02004b;
        public static final int zip=0x7f020059;
        public static final int text=0x7f020052;
        public static final int ic_launcher=0x7f020023;
        public static final int singlecheck=0x7f020049;
        public static final int word=0x7f020057;
        public static final int multiselect_38=0x7f02003d;
        public static final int config32=0x7f020014;
        public static final int text_color=0x7f020053;
        public static final int ppt=0x7f020043;
        public static final int image=0x7f020035;
        public static final int processinfo=0x7f020044;
        public static final int warning=0x7f020056;
        public static final int movies=0x7f02003c;
        public static final int multiselectbox_38=0x7f02003e;
        public static final int more=0x7f02003a;
        public static final int toolbox=0x7f020055;
    };
    public static final class string {
        public static final int help=0x7f070072;
        public static final int app_name=0x7f070004;
        public static final int hello_world=0x7f070002;
        public static final int action_settings=0x7f070001;
    };
    public static final class dimen {
        public static final int activity_vertical_margin=0x7f060001;
        public static final int activity_horizontal_margin=0x7f060000;
    };
    public static final class layout {
        public static final int new_writer=0x7f030022;
    };
    public static final class id {
        public static final int usb_et_txt=0x7f0c0050;
        public static final int usb_btn_read=0x7f0c0053;
        public static final int textView1=0x7f0c004f;
        public static final int usb_btn_write=0x7f0c0052;
        public static final int usb_btn_create_file=0x7f0c0051;
    };
    public static final class style {
        public static final int btn_blue_stype=0x7f080003;
        public static final int AppTheme=0x7f080001;
        public static final int AppBaseTheme=0x7f080000;
    };
    public static final class xml {
        public static final int accessory_filter=0x7f050000;
    };
}
