package com.pridalio.android.gamebase.purchase.iap;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130837676;
        public static final int fontProviderAuthority = 2130837678;
        public static final int fontProviderCerts = 2130837679;
        public static final int fontProviderFetchStrategy = 2130837680;
        public static final int fontProviderFetchTimeout = 2130837681;
        public static final int fontProviderPackage = 2130837682;
        public static final int fontProviderQuery = 2130837683;
        public static final int fontStyle = 2130837684;
        public static final int fontWeight = 2130837685;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2130968711;
        public static final int notification_icon_bg_color = 2130968712;
        public static final int ripple_material_light = 2130968727;
        public static final int secondary_text_default_material_light = 2130968729;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131034208;
        public static final int compat_button_inset_vertical_material = 2131034209;
        public static final int compat_button_padding_horizontal_material = 2131034210;
        public static final int compat_button_padding_vertical_material = 2131034211;
        public static final int compat_control_corner_material = 2131034212;
        public static final int notification_action_icon_size = 2131034247;
        public static final int notification_action_text_size = 2131034248;
        public static final int notification_big_circle_margin = 2131034249;
        public static final int notification_content_margin_start = 2131034250;
        public static final int notification_large_icon_height = 2131034251;
        public static final int notification_large_icon_width = 2131034252;
        public static final int notification_main_column_padding_top = 2131034253;
        public static final int notification_media_narrow_margin = 2131034254;
        public static final int notification_right_icon_size = 2131034255;
        public static final int notification_right_side_padding_top = 2131034256;
        public static final int notification_small_icon_background_padding = 2131034257;
        public static final int notification_small_icon_size_as_large = 2131034258;
        public static final int notification_subtext_size = 2131034259;
        public static final int notification_top_pad = 2131034260;
        public static final int notification_top_pad_large_text = 2131034261;
    }

    public static final class drawable {
        private drawable() {}

        public static final int gamebase_webview_browser_back_button = 2131099980;
        public static final int gamebase_webview_browser_close_button = 2131099981;
        public static final int notification_action_background = 2131100064;
        public static final int notification_bg = 2131100065;
        public static final int notification_bg_low = 2131100066;
        public static final int notification_bg_low_normal = 2131100067;
        public static final int notification_bg_low_pressed = 2131100068;
        public static final int notification_bg_normal = 2131100069;
        public static final int notification_bg_normal_pressed = 2131100070;
        public static final int notification_icon_background = 2131100071;
        public static final int notification_template_icon_bg = 2131100072;
        public static final int notification_template_icon_low_bg = 2131100073;
        public static final int notification_tile_bg = 2131100074;
        public static final int notify_panel_notification_icon_bg = 2131100075;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165207;
        public static final int actions = 2131165208;
        public static final int activity_get_permissions = 2131165210;
        public static final int async = 2131165234;
        public static final int back_button = 2131165246;
        public static final int back_button_image = 2131165247;
        public static final int blocking = 2131165252;
        public static final int chronometer = 2131165300;
        public static final int close_button = 2131165302;
        public static final int close_button_image = 2131165303;
        public static final int com_pridalio_iap_main_progress_bar = 2131165317;
        public static final int forever = 2131165395;
        public static final int icon = 2131165427;
        public static final int icon_group = 2131165429;
        public static final int info = 2131165439;
        public static final int italic = 2131165442;
        public static final int line1 = 2131165460;
        public static final int line3 = 2131165461;
        public static final int navigation_bar = 2131165514;
        public static final int normal = 2131165522;
        public static final int notification_background = 2131165537;
        public static final int notification_icon = 2131165526;
        public static final int notification_info = 2131165527;
        public static final int notification_line1 = 2131165528;
        public static final int notification_line3 = 2131165529;
        public static final int notification_main_column = 2131165538;
        public static final int notification_main_column_container = 2131165539;
        public static final int notification_progress = 2131165530;
        public static final int notification_remoteview_background = 2131165531;
        public static final int notification_right_icon = 2131165532;
        public static final int notification_text = 2131165533;
        public static final int notification_text2 = 2131165534;
        public static final int notification_time = 2131165535;
        public static final int notification_title = 2131165536;
        public static final int right_icon = 2131165632;
        public static final int right_side = 2131165633;
        public static final int status_bar_latest_event_content = 2131165683;
        public static final int tag_transition_group = 2131165742;
        public static final int text = 2131165745;
        public static final int text2 = 2131165746;
        public static final int time = 2131165755;
        public static final int title = 2131165756;
        public static final int title_view = 2131165761;
        public static final int webview = 2131165839;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131230730;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_get_permissions = 2131296282;
        public static final int activity_web_browser = 2131296286;
        public static final int activity_web_popup = 2131296287;
        public static final int com_pridalio_iap_main = 2131296295;
        public static final int notification_action = 2131296407;
        public static final int notification_action_tombstone = 2131296408;
        public static final int notification_template_custom_big = 2131296415;
        public static final int notification_template_icon_group = 2131296416;
        public static final int notification_template_part_chronometer = 2131296420;
        public static final int notification_template_part_time = 2131296421;
        public static final int push_remote_view_layout = 2131296422;
    }

    public static final class raw {
        private raw() {}

        public static final int localizedstring = 2131492865;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131558435;
        public static final int com_pridalio_iap_btn_cancel = 2131558470;
        public static final int com_pridalio_iap_btn_confirm = 2131558471;
        public static final int com_pridalio_iap_btn_no = 2131558472;
        public static final int com_pridalio_iap_btn_yes = 2131558473;
        public static final int com_pridalio_iap_confirm_purchase = 2131558474;
        public static final int com_pridalio_iap_error_authorization = 2131558475;
        public static final int com_pridalio_iap_error_inapp_failed = 2131558476;
        public static final int com_pridalio_iap_error_inapp_initilized_error = 2131558477;
        public static final int com_pridalio_iap_error_network_timeout = 2131558478;
        public static final int com_pridalio_iap_error_server_failed = 2131558479;
        public static final int com_pridalio_iap_error_server_unknown = 2131558480;
        public static final int com_pridalio_iap_error_unsupported_device = 2131558481;
        public static final int com_pridalio_iap_error_unsupported_market = 2131558482;
        public static final int com_pridalio_iap_error_user_cancel = 2131558483;
        public static final int com_pridalio_iap_notify_purchase_complete = 2131558484;
        public static final int com_pridalio_iap_title_dialog_purchase = 2131558485;
        public static final int status_bar_notification_info_overflow = 2131558740;
    }

    public static final class style {
        private style() {}

        public static final int GamebaseTheme = 2131624103;
        public static final int GamebaseTheme_Dialog = 2131624104;
        public static final int GamebaseTheme_Fullscreen = 2131624105;
        public static final int GamebaseTheme_Translucent = 2131624106;
        public static final int GamebaseTheme_Translucent_Fullscreen = 2131624107;
        public static final int TextAppearance_Compat_Notification = 2131624186;
        public static final int TextAppearance_Compat_Notification_Info = 2131624187;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624189;
        public static final int TextAppearance_Compat_Notification_Time = 2131624192;
        public static final int TextAppearance_Compat_Notification_Title = 2131624194;
        public static final int Widget_Compat_NotificationActionContainer = 2131624301;
        public static final int Widget_Compat_NotificationActionText = 2131624302;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {2130837678, 2130837679, 2130837680, 2130837681, 2130837682, 2130837683};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130837676, 2130837684, 2130837685};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
