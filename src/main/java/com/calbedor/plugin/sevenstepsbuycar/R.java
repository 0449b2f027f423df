package com.calbedor.plugin.sevenstepsbuycar;

public final class R {
    public static final class anim {
        public static final int more_popup_enter = 1191510016;
        public static final int more_popup_exit = 1191510017;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int ahlib_color_b1 = 1191575552;
        public static final int ahlib_color_b10 = 1191575553;
        public static final int ahlib_color_b2 = 1191575554;
        public static final int ahlib_color_b3 = 1191575555;
        public static final int ahlib_color_b4 = 1191575556;
        public static final int ahlib_color_b5 = 1191575557;
        public static final int ahlib_color_b6 = 1191575558;
        public static final int ahlib_color_b7 = 1191575559;
        public static final int ahlib_color_b8 = 1191575560;
        public static final int ahlib_color_b9 = 1191575561;
    }

    public static final class dimen {
        public static final int textsize_t1 = 1191641088;
        public static final int textsize_t10 = 1191641089;
        public static final int textsize_t11 = 1191641090;
        public static final int textsize_t2 = 1191641091;
        public static final int textsize_t3 = 1191641092;
        public static final int textsize_t4 = 1191641093;
        public static final int textsize_t5 = 1191641094;
        public static final int textsize_t6 = 1191641095;
        public static final int textsize_t7 = 1191641096;
        public static final int textsize_t8 = 1191641097;
        public static final int textsize_t9 = 1191641098;
    }

    public static final class drawable {
        public static final int btn_arrow_black = 1191313408;
        public static final int current_state_bg = 1191313409;
        public static final int hasread_state_bg = 1191313410;
        public static final int menu = 1191313411;
        public static final int nav_more_bg = 1191313412;
        public static final int nav_more_car = 1191313413;
        public static final int navigation_close = 1191313414;
        public static final int notread_state_bg = 1191313415;
        public static final int path = 1191313416;
        public static final int planb_bg_color = 1191313417;
        public static final int planb_cur_bg_color = 1191313418;
        public static final int projection = 1191313419;
        public static final int seven_logo = 1191313420;
        public static final int seven_step_nav_icon_back = 1191313421;
    }

    public static final class id {
        public static final int activity_article_nav_more_item_line = 1191837712;
        public static final int activity_article_nav_more_item_view = 1191837709;
        public static final int errorLayout = 1191837699;
        public static final int hint_fragment = 1191837697;
        public static final int icon_close = 1191837713;
        public static final int icon_menu = 1191837715;
        public static final int main_fragment = 1191837696;
        public static final int main_tab_iv = 1191837705;
        public static final int main_tab_name_tv = 1191837706;
        public static final int main_tab_num_tv = 1191837704;
        public static final int middle_item_ask_price = 1191837731;
        public static final int middle_item_price = 1191837725;
        public static final int middle_item_price_container = 1191837730;
        public static final int middle_item_time = 1191837732;
        public static final int nav_more_container = 1191837708;
        public static final int nav_more_item_image = 1191837710;
        public static final int nav_more_item_text = 1191837711;
        public static final int navbar = 1191837701;
        public static final int rn_layout = 1191837714;
        public static final int root_content = 1191837703;
        public static final int shadow_iv = 1191837707;
        public static final int share_drawer = 1191837698;
        public static final int step_5_data_container = 1191837717;
        public static final int step_5_error_view = 1191837723;
        public static final int step_5_left_container = 1191837720;
        public static final int step_5_left_navigation_item_name = 1191837724;
        public static final int step_5_middle_container = 1191837722;
        public static final int step_5_middle_content_empty_item_comment = 1191837729;
        public static final int step_5_middle_content_empty_item_gift = 1191837727;
        public static final int step_5_middle_content_empty_item_model = 1191837726;
        public static final int step_5_middle_content_empty_item_remark = 1191837728;
        public static final int step_5_middle_content_item_comment = 1191837736;
        public static final int step_5_middle_content_item_gift = 1191837734;
        public static final int step_5_middle_content_item_model = 1191837733;
        public static final int step_5_middle_content_item_remark = 1191837735;
        public static final int step_5_middle_scrollview = 1191837721;
        public static final int step_5_navigation_bar = 1191837716;
        public static final int step_5_top_navigation_container = 1191837719;
        public static final int step_5_top_navigation_empty_item_add = 1191837737;
        public static final int step_5_top_navigation_item_close = 1191837738;
        public static final int step_5_top_navigation_item_edit = 1191837740;
        public static final int step_5_top_navigation_item_name = 1191837739;
        public static final int step_5_top_navigation_scrollview = 1191837718;
        public static final int tabbar = 1191837702;
        public static final int tabview = 1191837700;
    }

    public static final class layout {
        public static final int main_activity = 1191444480;
        public static final int main_fragment = 1191444481;
        public static final int main_tabbar_item_planb = 1191444482;
        public static final int main_tabbar_planb_bg = 1191444483;
        public static final int nav_more = 1191444484;
        public static final int nav_more_item = 1191444485;
        public static final int navigation_left_wrapper_layout = 1191444486;
        public static final int navigation_right_wrapper_layout = 1191444487;
        public static final int step_5_add_note_activity = 1191444488;
        public static final int step_5_left_navigation_item_view = 1191444489;
        public static final int step_5_middle_content_empty_item_view = 1191444490;
        public static final int step_5_middle_content_item_view = 1191444491;
        public static final int step_5_top_navigation_empty_item_view = 1191444492;
        public static final int step_5_top_navigation_item_view = 1191444493;
    }

    public static final class mipmap {
        public static final int ic_launcher = 1191378944;
        public static final int icon_add = 1191378945;
        public static final int icon_back = 1191378946;
        public static final int icon_close = 1191378947;
        public static final int icon_share = 1191378948;
        public static final int navigation_left_close = 1191378949;
        public static final int navigation_middle_hint = 1191378950;
    }

    public static final class string {
        public static final int app_name = 1191706624;
        public static final int network_error = 1191706625;
    }

    public static final class style {
        public static final int AppTheme_SevenStepsBuyCar = 1191772160;
        public static final int home_nav_more_style = 1191772161;
    }
}
