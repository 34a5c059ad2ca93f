package com.jalravik.web.printer;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int actionbar_bg_gradient = 0x7f020000;
        public static final int ic_launcher = 0x7f020023;
    }
    public static final class id {
        public static final int action_settings = 0x7f0c0070;
        public static final int webView1 = 0x7f0c003e;
    }
    public static final class layout {
        public static final int web_sample = 0x7f03002c;
    }
    public static final class menu {
        public static final int main = 0x7f0b0001;
    }
    public static final class string {
        public static final int action_settings = 0x7f070001;
        public static final int hello_world = 0x7f070002;
        public static final int printer_web_app_name = 0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
    }
}
