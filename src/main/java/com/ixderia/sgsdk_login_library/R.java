package com.ixderia.sgsdk_login_library;

public final class R {

    public static final class color {
        public static final int colorBackground = 2131099651;
        public static final int colorBlue = 2131099648;
        public static final int colorGray = 2131099649;
        public static final int colorHintColor = 2131099655;
        public static final int colorImportantTextColor = 2131099653;
        public static final int colorSplitColor = 2131099654;
        public static final int colorTextColor = 2131099652;
        public static final int colorWrite = 2131099650;
        public static final int color_white = 2131099656;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837508;
        public static final int sg_bottom_menu_tab_text_color_selector = 2130837544;
        public static final int sg_bottom_tab_menu_acccount_img_selector = 2130837545;
        public static final int sg_bottom_tab_menu_customer_service_img_selector = 2130837546;
        public static final int sg_bottom_tab_menu_forum_img_selector = 2130837547;
        public static final int sg_title_close = 2130837570;
        public static final int sguser_account_selected = 2130837580;
        public static final int sguser_account_unselected = 2130837581;
        public static final int sguser_contact_customer_service = 2130837582;
        public static final int sguser_customer_service_selected = 2130837583;
        public static final int sguser_customer_service_unselected = 2130837584;
        public static final int sguser_forum_selected = 2130837585;
        public static final int sguser_forum_unselected = 2130837586;
    }

    public static final class id {
        public static final int sg_game_forum_container = 2131361818;
        public static final int sg_game_service_close = 2131361814;
        public static final int sg_game_tab = 2131361815;
        public static final int sg_game_tab_forum = 2131361817;
        public static final int sg_game_tab_service = 2131361816;
        public static final int sg_title_text = 2131361813;
        public static final int web_customer = 2131361870;
        public static final int web_forum = 2131361897;
    }

    public static final class layout {
        public static final int activity_sgforum = 2130903041;
        public static final int sg_customer_service_fragment_layout = 2130903058;
        public static final int sg_forun_fragment_layout = 2130903064;
    }

    public static final class string {
        public static final int app_name = 2131165223;
        public static final int hello_world = 2131165224;
        public static final int sg_account_center = 2131165220;
        public static final int sg_agree = 2131165217;
        public static final int sg_back_login = 2131165218;
        public static final int sg_banding_phone = 2131165222;
        public static final int sg_button_sure = 2131165201;
        public static final int sg_customer_account = 2131165194;
        public static final int sg_customer_content = 2131165185;
        public static final int sg_customer_enter_code = 2131165197;
        public static final int sg_customer_enter_phone = 2131165195;
        public static final int sg_customer_get_code = 2131165196;
        public static final int sg_dialog_entering = 2131165202;
        public static final int sg_fast_login = 2131165210;
        public static final int sg_fast_login_account_hint = 2131165203;
        public static final int sg_fast_login_account_hint_forget = 2131165204;
        public static final int sg_fast_login_forget_pwd = 2131165208;
        public static final int sg_fast_login_phone_hint = 2131165205;
        public static final int sg_fast_login_pwd_hint = 2131165206;
        public static final int sg_fast_login_reg = 2131165209;
        public static final int sg_fast_login_remember_pwd = 2131165207;
        public static final int sg_forget_login_back = 2131165214;
        public static final int sg_forget_login_connect_customer = 2131165213;
        public static final int sg_forget_login_verify_code = 2131165211;
        public static final int sg_forget_login_verify_code_hint = 2131165212;
        public static final int sg_game_title = 2131165186;
        public static final int sg_help_center = 2131165200;
        public static final int sg_help_customer_service = 2131165198;
        public static final int sg_help_forum = 2131165199;
        public static final int sg_load_dialog = 2131165193;
        public static final int sg_modify_pwd = 2131165221;
        public static final int sg_new_pwd = 2131165215;
        public static final int sg_new_pwd_hint = 2131165216;
        public static final int sg_play_account = 2131165189;
        public static final int sg_play_game = 2131165188;
        public static final int sg_play_hint = 2131165192;
        public static final int sg_play_id = 2131165190;
        public static final int sg_play_recharge = 2131165187;
        public static final int sg_play_recharge_money = 2131165191;
        public static final int sg_protocol_content = 2131165184;
        public static final int sg_sure_register = 2131165219;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230722;
        public static final int AppTheme = 2131230723;
        public static final int sg_bottom_menu_tab_style = 2131230720;
        public static final int sg_float_ppw_style = 2131230721;
    }
}
