package com.zxing.base;

public final class R {
    public static final class drawable {
        public static final int actionbar_back_icon_normal = 2130837592;
        public static final int ic_launcher = 2130837831;
        public static final int navbar = 2130837896;
    }

    public static final class raw {
        public static final int beep = 2131165184;
        public static final int realm_properties = 2131165186;
    }

    public static final class string {
        public static final int app_name = 2131492864;
        public static final int qr_title = 2131493268;
    }

    public static final class color {
        public static final int bg_color = 2131296293;
        public static final int contents_text = 2131296267;
        public static final int encode_view = 2131296268;
        public static final int grgray = 2131296309;
        public static final int header = 2131296308;
        public static final int help_button_view = 2131296294;
        public static final int help_view = 2131296295;
        public static final int possible_result_points = 2131296269;
        public static final int result_image_border = 2131296296;
        public static final int result_minor_text = 2131296270;
        public static final int result_points = 2131296271;
        public static final int result_text = 2131296272;
        public static final int result_view = 2131296273;
        public static final int sbc_header_text = 2131296297;
        public static final int sbc_header_view = 2131296298;
        public static final int sbc_layout_view = 2131296300;
        public static final int sbc_list_item = 2131296299;
        public static final int sbc_page_number_text = 2131296301;
        public static final int sbc_snippet_text = 2131296302;
        public static final int scanner_line_e = 2131296312;
        public static final int scanner_line_m = 2131296311;
        public static final int scanner_line_s = 2131296310;
        public static final int share_text = 2131296303;
        public static final int share_view = 2131296304;
        public static final int status_text = 2131296274;
        public static final int status_view = 2131296305;
        public static final int transparent = 2131296256;
        public static final int viewfinder_frame = 2131296306;
        public static final int viewfinder_frame_corner = 2131296307;
        public static final int viewfinder_laser = 2131296275;
        public static final int viewfinder_mask = 2131296276;
    }

    public static final class id {
        public static final int auto_focus = 2131427338;
        public static final int btn_cancel_scan = 2131427445;
        public static final int decode = 2131427328;
        public static final int decode_failed = 2131427329;
        public static final int decode_succeeded = 2131427330;
        public static final int encode_failed = 2131427339;
        public static final int encode_succeeded = 2131427340;
        public static final int launch_product_query = 2131427331;
        public static final int preview_view = 2131427443;
        public static final int quit = 2131427332;
        public static final int restart_preview = 2131427333;
        public static final int return_scan_result = 2131427334;
        public static final int search_book_contents_failed = 2131427341;
        public static final int search_book_contents_succeeded = 2131427342;
        public static final int title = 2131427399;
        public static final int viewfinder_view = 2131427444;
    }

    public static final class layout {
        public static final int camera = 2130968607;
    }
}
