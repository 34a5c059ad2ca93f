package com.jalravik.cbm;

public final class R {
    public static final class color {
        public static final int daidalos_active_file = 0x7f090002;
        public static final int daidalos_backgroud = 0x7f090001;
        public static final int daidalos_gray = 0x7f090000;
        public static final int daidalos_inactive_file = 0x7f090003;
    }
    public static final class dimen {
        public static final int padding_medium = 0x7f060002;
    }
    public static final class drawable {
        public static final int actionbar_bg_gradient = 0x7f020000;
        public static final int add = 0x7f020001;
        public static final int bar_2 = 0x7f02000f;
        public static final int btn_blue = 0x7f020011;
        public static final int btn_file = 0x7f020012;
        public static final int document = 0x7f020016;
        public static final int document_gray = 0x7f020017;
        public static final int edittext_bg = 0x7f020018;
        public static final int folder = 0x7f02001c;
        public static final int ic_launcher = 0x7f020023;
        public static final int no = 0x7f020041;
        public static final int tab_focused = 0x7f02004d;
        public static final int tab_indicator = 0x7f02004e;
        public static final int tab_pressed = 0x7f02004f;
        public static final int tab_selected = 0x7f020050;
        public static final int tab_unselected = 0x7f020051;
        public static final int tick = 0x7f020054;
    }
    public static final class id {
        public static final int action_settings = 0x7f0c0070;
        public static final int btnCBMCapture = 0x7f0c002a;
        public static final int btnCBMVerify = 0x7f0c002b;
        public static final int btnCapture = 0x7f0c0028;
        public static final int btnOk = 0x7f0c0032;
        public static final int btnVerify = 0x7f0c002d;
        public static final int btnVerifyMatch = 0x7f0c002e;
        public static final int buttonAdd = 0x7f0c0037;
        public static final int buttonOk = 0x7f0c0038;
        public static final int imageViewIcon = 0x7f0c0039;
        public static final int imgFP = 0x7f0c0026;
        public static final int lblNote = 0x7f0c002f;
        public static final int lblPath = 0x7f0c002c;
        public static final int lblTitle = 0x7f0c0030;
        public static final int linearLayoutButtons = 0x7f0c0036;
        public static final int linearLayoutFiles = 0x7f0c0035;
        public static final int list = 0x7f0c001a;
        public static final int path = 0x7f0c003b;
        public static final int rootLayout = 0x7f0c0033;
        public static final int scrollView1 = 0x7f0c0034;
        public static final int tabcontent = 0x7f0c0029;
        public static final int text = 0x7f0c0031;
        public static final int textView = 0x7f0c003c;
        public static final int textViewLabel = 0x7f0c003a;
        public static final int txtResponse = 0x7f0c0027;
    }
    public static final class layout {
        public static final int cbm_activity_capture = 0x7f03000c;
        public static final int cbm_activity_main = 0x7f03000d;
        public static final int cbm_activity_verify = 0x7f03000e;
        public static final int cbm_alert_popup = 0x7f03000f;
        public static final int cbm_daidalos_file_chooser = 0x7f030010;
        public static final int cbm_daidalos_file_item = 0x7f030011;
        public static final int cbm_folderview = 0x7f030012;
        public static final int cbm_tab_layout = 0x7f030013;
    }
    public static final class menu {
        public static final int main = 0x7f0b0001;
    }
    public static final class string {
        public static final int action_settings = 0x7f070001;
        public static final int app_name = 0x7f070004;
        public static final int daidalos_accept = 0x7f07000d;
        public static final int daidalos_cancel = 0x7f070008;
        public static final int daidalos_confirm_create_file = 0x7f070013;
        public static final int daidalos_confirm_create_folder = 0x7f070015;
        public static final int daidalos_confirm_select_file = 0x7f070012;
        public static final int daidalos_confirm_select_folder = 0x7f070014;
        public static final int daidalos_create_file = 0x7f07000b;
        public static final int daidalos_create_folder = 0x7f07000c;
        public static final int daidalos_enter_file_name = 0x7f07000e;
        public static final int daidalos_enter_folder_name = 0x7f07000f;
        public static final int daidalos_new_file = 0x7f07000a;
        public static final int daidalos_no = 0x7f070011;
        public static final int daidalos_ok = 0x7f070009;
        public static final int daidalos_select = 0x7f070007;
        public static final int daidalos_yes = 0x7f070010;
        public static final int title_activity_capture = 0x7f070005;
        public static final int verifymessage = 0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int btn_blue = 0x7f080002;
    }
}
