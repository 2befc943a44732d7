package com.samsung.android.sdk.smp;

public final class R {

    public static final class anim {

        public static final int slide_in_left = 2130772032;

        public static final int slide_in_top = 2130772033;

        public static final int slide_out_bottom = 2130772034;

        public static final int slide_out_right = 2130772035;

        private anim() {
        }
    }

    public static final class dimen {

        public static final int noti_base_height = 2131165872;
        public static final int ppmt_pop_bottom_btn_horizontal_margin = 2131165895;
        public static final int ppmt_pop_bottom_btn_margin_bottom = 2131165896;
        public static final int ppmt_pop_bottom_btn_margin_top = 2131165897;
        public static final int ppmt_pop_bottom_btn_min_width = 2131165898;
        public static final int ppmt_pop_bottom_height = 2131165899;
        public static final int ppmt_pop_close_btn_height = 2131165900;
        public static final int ppmt_pop_close_btn_width = 2131165901;
        public static final int ppmt_pop_imageonly_mainimage_height = 2131165902;
        public static final int ppmt_pop_imagetext_mainimage_height = 2131165903;
        public static final int ppmt_pop_imagetext_text_horizontal_margin = 2131165904;
        public static final int ppmt_pop_imagetext_text_margin_bottom = 2131165905;
        public static final int ppmt_pop_imagetext_text_margin_top = 2131165906;
        public static final int ppmt_pop_layout_width = 2131165907;
        public static final int ppmt_pop_textonly_text_horizontal_margin = 2131165908;
        public static final int ppmt_pop_textonly_text_margin_bottom = 2131165909;
        public static final int ppmt_pop_textonly_text_margin_top = 2131165910;
        public static final int ppmt_pop_webview_height = 2131165911;
        public static final int tablet_noti_base_height = 2131166731;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int ic_close = 2131231039;

        private drawable() {
        }
    }

    public static final class id {

        public static final int banner_icon = 2131296501;
        public static final int flipper_expanded_icon = 2131296964;
        public static final int pop_wrapper = 2131297403;
        public static final int ppmt_pop_body_message = 2131297407;
        public static final int ppmt_pop_body_message_for_rtl = 2131297408;
        public static final int ppmt_pop_bottom1 = 2131297409;
        public static final int ppmt_pop_bottom2 = 2131297410;
        public static final int ppmt_pop_button1 = 2131297411;
        public static final int ppmt_pop_button1_text = 2131297412;
        public static final int ppmt_pop_button2 = 2131297413;
        public static final int ppmt_pop_button2_text = 2131297414;
        public static final int ppmt_pop_button_layout = 2131297415;
        public static final int ppmt_pop_button_margin1 = 2131297416;
        public static final int ppmt_pop_button_margin2 = 2131297417;
        public static final int ppmt_pop_button_margin3 = 2131297418;
        public static final int ppmt_pop_close_btn = 2131297419;
        public static final int ppmt_pop_layout = 2131297420;
        public static final int ppmt_pop_layout_margin_bottom = 2131297421;
        public static final int ppmt_pop_layout_margin_top = 2131297422;
        public static final int ppmt_pop_line = 2131297423;
        public static final int ppmt_pop_line_for_centeralign = 2131297424;
        public static final int ppmt_pop_main_image = 2131297425;
        public static final int ppmt_pop_webview = 2131297426;
        public static final int viewflipper = 2131298462;
        public static final int viewflipper_anim1 = 2131298463;
        public static final int viewflipper_anim2 = 2131298464;
        public static final int viewflipper_anim3 = 2131298465;

        private id() {
        }
    }

    public static final class layout {

        public static final int expanded_viewflipper = 2131492968;
        public static final int noti_banner_or_folded_viewflipper = 2131493080;
        public static final int noti_banner_or_folded_viewflipper_for_tablet = 2131493081;
        public static final int noti_viewflipper = 2131493082;
        public static final int pop_bottom = 2131493104;
        public static final int pop_image_only = 2131493105;
        public static final int pop_image_text = 2131493106;
        public static final int pop_text_only = 2131493107;
        public static final int pop_web_view = 2131493108;

        private layout() {
        }
    }

    public static final class string {

        public static final int chan_mkt = 2131886586;
        public static final int chan_ntc = 2131886587;

        private string() {
        }
    }

    public static final class style {

        public static final int SmpPopupTheme = 2131952095;

        private style() {
        }
    }

    private R() {
    }
}
