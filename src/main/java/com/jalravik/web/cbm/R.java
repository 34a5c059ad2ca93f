package com.jalravik.web.cbm;

public final class R {
    public static final class color {
        public static final int daidalos_active_file = 2131296258;
        public static final int daidalos_backgroud = 2131296257;
        public static final int daidalos_gray = 2131296256;
        public static final int daidalos_inactive_file = 2131296259;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int padding_medium = 2131099650;
    }
    public static final class drawable {
        public static final int actionbar_bg_gradient = 2130837504;
        public static final int add = 2130837505;
        public static final int bar_2 = 2130837519;
        public static final int btn_blue = 2130837521;
        public static final int btn_file = 2130837522;
        public static final int document = 2130837526;
        public static final int document_gray = 2130837527;
        public static final int edittext_bg = 2130837528;
        public static final int folder = 2130837532;
        public static final int ic_launcher = 2130837539;
        public static final int no = 2130837569;
        public static final int tab_focused = 2130837581;
        public static final int tab_indicator = 2130837582;
        public static final int tab_pressed = 2130837583;
        public static final int tab_selected = 2130837584;
        public static final int tab_unselected = 2130837585;
        public static final int tick = 2130837588;
    }
    public static final class id {
        public static final int action_settings = 2131492976;
        public static final int btnCBMCapture = 2131492906;
        public static final int btnCBMVerify = 2131492907;
        public static final int btnCapture = 2131492904;
        public static final int btnOk = 2131492914;
        public static final int btnVerify = 2131492909;
        public static final int btnVerifyMatch = 2131492910;
        public static final int buttonAdd = 2131492919;
        public static final int buttonOk = 2131492920;
        public static final int imageViewIcon = 2131492921;
        public static final int imgFP = 2131492902;
        public static final int img_preview = 2131492927;
        public static final int linearLayoutButtons = 2131492918;
        public static final int linearLayoutFiles = 2131492917;
        public static final int list = 2131492890;
        public static final int ll_webview = 2131492925;
        public static final int lblNote = 2131492911;
        public static final int lblPath = 2131492908;
        public static final int lblTitle = 2131492912;
        public static final int path = 2131492923;
        public static final int rootLayout = 2131492915;
        public static final int scrollView1 = 2131492916;
        public static final int tabcontent = 2131492905;
        public static final int textView = 2131492924;
        public static final int text = 2131492913;
        public static final int textViewLabel = 2131492922;
        public static final int txtResponse = 2131492903;
        public static final int webView1 = 2131492926;
    }
    public static final class layout {
        public static final int cbm_activity_capture = 2130903052;
        public static final int cbm_activity_main = 2130903053;
        public static final int cbm_activity_verify = 2130903054;
        public static final int cbm_alert_popup = 2130903055;
        public static final int cbm_daidalos_file_chooser = 2130903056;
        public static final int cbm_daidalos_file_item = 2130903057;
        public static final int cbm_folderview = 2130903058;
        public static final int cbm_tab_layout = 2130903059;
        public static final int cbm_web_activity = 2130903060;
        public static final int cbm_web_daidalos_file_chooser = 2130903061;
        public static final int cbm_web_daidalos_file_item = 2130903062;
        public static final int cbm_web_live_preview = 2130903063;
    }
    public static final class menu {
        public static final int main = 2131427329;
    }
    public static final class string {
        public static final int MORPHOERR_ALREADY_ENROLLED = 2131165226;
        public static final int MORPHOERR_BADPARAMETER = 2131165219;
        public static final int MORPHOERR_BAD_COMPRESSION = 2131165252;
        public static final int MORPHOERR_BASE_ALREADY_EXISTS = 2131165228;
        public static final int MORPHOERR_BASE_NOT_FOUND = 2131165227;
        public static final int MORPHOERR_CANT_GRAN_PERMISSION_USB = 2131165279;
        public static final int MORPHOERR_CERTIF_INVALID = 2131165257;
        public static final int MORPHOERR_CERTIF_UNKNOW = 2131165254;
        public static final int MORPHOERR_CLOSE_COM = 2131165218;
        public static final int MORPHOERR_CMDE_ABORTED = 2131165240;
        public static final int MORPHOERR_COM_NOT_OPEN = 2131165248;
        public static final int MORPHOERR_CONNECT = 2131165217;
        public static final int MORPHOERR_CORRUPTED_CLASS = 2131165236;
        public static final int MORPHOERR_DB_EMPTY = 2131165225;
        public static final int MORPHOERR_DB_FULL = 2131165224;
        public static final int MORPHOERR_DEVICE_LOCKED = 2131165271;
        public static final int MORPHOERR_DEVICE_NOT_LOCK = 2131165272;
        public static final int MORPHOERR_ELT_ALREADY_PRESENT = 2131165249;
        public static final int MORPHOERR_FFD = 2131165260;
        public static final int MORPHOERR_FIELD_INVALID = 2131165246;
        public static final int MORPHOERR_FIELD_NOT_FOUND = 2131165235;
        public static final int MORPHOERR_FVP_FINGER_MISPLACED_OR_WITHDRAWN = 2131165277;
        public static final int MORPHOERR_FVP_MINUTIAE_SECURITY_MISMATCH = 2131165276;
        public static final int MORPHOERR_INTERNAL = 2131165215;
        public static final int MORPHOERR_INVALID_CLASS = 2131165255;
        public static final int MORPHOERR_INVALID_PK_FORMAT = 2131165241;
        public static final int MORPHOERR_INVALID_TEMPLATE = 2131165231;
        public static final int MORPHOERR_INVALID_USER_DATA = 2131165245;
        public static final int MORPHOERR_INVALID_USER_ID = 2131165244;
        public static final int MORPHOERR_LICENSE_MISSING = 2131165278;
        public static final int MORPHOERR_MEMORY_DEVICE = 2131165221;
        public static final int MORPHOERR_MEMORY_PC = 2131165220;
        public static final int MORPHOERR_MIXED_TEMPLATE = 2131165239;
        public static final int MORPHOERR_MOIST_FINGER = 2131165261;
        public static final int MORPHOERR_NOCALLTO_DBQUERRYFIRST = 2131165250;
        public static final int MORPHOERR_NOT_IMPLEMENTED = 2131165232;
        public static final int MORPHOERR_NO_ASSOCIATED_DB = 2131165229;
        public static final int MORPHOERR_NO_ASSOCIATED_DEVICE = 2131165230;
        public static final int MORPHOERR_NO_HIT = 2131165222;
        public static final int MORPHOERR_NO_MORE_OTP = 2131165268;
        public static final int MORPHOERR_NO_REGISTERED_TEMPLATE = 2131165234;
        public static final int MORPHOERR_NO_SERVER = 2131165262;
        public static final int MORPHOERR_OTP_ENROLL_FAILED = 2131165266;
        public static final int MORPHOERR_OTP_ENROLL_NEEDED = 2131165270;
        public static final int MORPHOERR_OTP_IDENT_FAILED = 2131165267;
        public static final int MORPHOERR_OTP_LOCK_ENROLL = 2131165275;
        public static final int MORPHOERR_OTP_LOCK_GEN_OTP = 2131165273;
        public static final int MORPHOERR_OTP_LOCK_SET_PARAM = 2131165274;
        public static final int MORPHOERR_OTP_NOT_INITIALIZED = 2131165263;
        public static final int MORPHOERR_OTP_NO_HIT = 2131165269;
        public static final int MORPHOERR_OTP_PIN_NEEDED = 2131165264;
        public static final int MORPHOERR_OTP_REENROLL_NOT_ALLOWED = 2131165265;
        public static final int MORPHOERR_OUT_OF_FIELD = 2131165243;
        public static final int MORPHOERR_PROTOCOLE = 2131165216;
        public static final int MORPHOERR_SAME_FINGER = 2131165242;
        public static final int MORPHOERR_SECU = 2131165253;
        public static final int MORPHOERR_SIGNER_ID = 2131165258;
        public static final int MORPHOERR_SIGNER_ID_INVALID = 2131165259;
        public static final int MORPHOERR_STATUS = 2131165223;
        public static final int MORPHOERR_TIMEOUT = 2131165233;
        public static final int MORPHOERR_TO_MANY_FIELD = 2131165238;
        public static final int MORPHOERR_TO_MANY_TEMPLATE = 2131165237;
        public static final int MORPHOERR_USB_DEVICE_NAME_UNKNOWN = 2131165256;
        public static final int MORPHOERR_USER = 2131165251;
        public static final int MORPHOERR_USER_NOT_FOUND = 2131165247;
        public static final int MORPHO_OK = 2131165214;
        public static final int OP_FAILED = 2131165213;
        public static final int OP_SUCCESS = 2131165212;
        public static final int action_settings = 2131165185;
        public static final int alert_message = 2131165210;
        public static final int app_name = 2131165188;
        public static final int cbm_web_app_name = 2131165206;
        public static final int daidalos_accept = 2131165197;
        public static final int daidalos_cancel = 2131165192;
        public static final int daidalos_confirm_create_file = 2131165203;
        public static final int daidalos_confirm_create_folder = 2131165205;
        public static final int daidalos_confirm_select_file = 2131165202;
        public static final int daidalos_confirm_select_folder = 2131165204;
        public static final int daidalos_create_file = 2131165195;
        public static final int daidalos_create_folder = 2131165196;
        public static final int daidalos_enter_file_name = 2131165198;
        public static final int daidalos_enter_folder_name = 2131165199;
        public static final int daidalos_new_file = 2131165194;
        public static final int daidalos_no = 2131165201;
        public static final int daidalos_ok = 2131165193;
        public static final int daidalos_select = 2131165191;
        public static final int daidalos_yes = 2131165200;
        public static final int hello_world = 2131165186;
        public static final int internet_error_message = 2131165207;
        public static final int loading_url_message = 2131165209;
        public static final int local_jsfile_path = 2131165211;
        public static final int title_activity_capture = 2131165189;
        public static final int try_again_message = 2131165208;
        public static final int verifymessage = 2131165190;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int btn_blue = 2131230722;
    }
}
