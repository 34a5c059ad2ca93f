package com.jalravik.microphone.sampledemo;

public final class R {
    public static final class color {
        public static final int daidalos_backgroud=0x7f090001;
        public static final int daidalos_gray=0x7f090000;
        public static final int daidalos_active_file=0x7f090002;
        public static final int daidalos_inactive_file=0x7f090003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int add=0x7f020001;
        public static final int actionbar_bg_gradient=0x7f020000;
        public static final int btn_blue=0x7f020011;
        public static final int document=0x7f020016;
        public static final int document_gray=0x7f020017;
        public static final int folder=0x7f02001c;
        public static final int greenbar=0x7f02001f;
        public static final int ic_launcher=0x7f020023;
        public static final int redbar=0x7f020045;
        public static final int text_color=0x7f020053;
        public static final int tick=0x7f020054;
    }
    public static final class id {
        public static final int imgAudio=0x7f0c0011;
        public static final int activity_led=0x7f0c0012;
        public static final int status=0x7f0c0010;
        public static final int mRecordButton=0x7f0c0014;
        public static final int mPlayButton=0x7f0c0015;
        public static final int ll_conrols=0x7f0c0013;
        public static final int scrollView1=0x7f0c0034;
        public static final int rootLayout=0x7f0c0033;
        public static final int linearLayoutFiles=0x7f0c0035;
        public static final int linearLayoutButtons=0x7f0c0036;
        public static final int buttonAdd=0x7f0c0037;
        public static final int buttonOk=0x7f0c0038;
        public static final int imageViewIcon=0x7f0c0039;
        public static final int textViewLabel=0x7f0c003a;
    }
    public static final class layout {
        public static final int activity_microphone=0x7f030003;
        public static final int daidalos_file_chooser=0x7f030018;
        public static final int daidalos_file_item=0x7f030019;
    }
    public static final class menu {
        public static final int main=0x7f0b0001;
    }
    public static final class string {
        public static final int daidalos_confirm_create_folder=0x7f070015;
        public static final int daidalos_confirm_select_folder=0x7f070014;
        public static final int daidalos_confirm_select_file=0x7f070012;
        public static final int daidalos_confirm_create_file=0x7f070013;
        public static final int daidalos_no=0x7f070011;
        public static final int daidalos_yes=0x7f070010;
        public static final int daidalos_enter_folder_name=0x7f07000f;
        public static final int daidalos_enter_file_name=0x7f07000e;
        public static final int daidalos_accept=0x7f07000d;
        public static final int daidalos_create_folder=0x7f07000c;
        public static final int daidalos_create_file=0x7f07000b;
        public static final int daidalos_cancel=0x7f070008;
        public static final int daidalos_select=0x7f070007;
        public static final int daidalos_ok=0x7f070009;
        public static final int daidalos_new_file=0x7f07000a;
        public static final int app_name=0x7f070004;
        public static final int start=0x7f07006a;
        public static final int stop=0x7f07006b;
        public static final int stopped=0x7f07006c;
        public static final int start_recording=0x7f07006d;
        public static final int stop_recording=0x7f07006e;
        public static final int start_playing=0x7f07006f;
        public static final int stop_playing=0x7f070070;
        public static final int fd=0x7f070071;
    }
    public static final class style {
        public static final int AppTheme=0x7f080001;
        public static final int AppBaseTheme=0x7f080000;
        public static final int btn_blue_stype=0x7f080003;
    }
}
