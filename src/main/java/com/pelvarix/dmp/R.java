package com.pelvarix.dmp;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 2130968663;
        public static final int circleCrop = 2130968701;
        public static final int colorScheme = 2130968724;
        public static final int font = 2130968799;
        public static final int fontProviderAuthority = 2130968801;
        public static final int fontProviderCerts = 2130968802;
        public static final int fontProviderFetchStrategy = 2130968803;
        public static final int fontProviderFetchTimeout = 2130968804;
        public static final int fontProviderPackage = 2130968805;
        public static final int fontProviderQuery = 2130968806;
        public static final int fontStyle = 2130968807;
        public static final int fontWeight = 2130968809;
        public static final int imageAspectRatio = 2130968840;
        public static final int imageAspectRatioAdjust = 2130968841;
        public static final int scopeUris = 2130969003;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099731;
        public static final int common_google_signin_btn_text_dark_default = 2131099732;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099733;
        public static final int common_google_signin_btn_text_dark_focused = 2131099734;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099735;
        public static final int common_google_signin_btn_text_light = 2131099736;
        public static final int common_google_signin_btn_text_light_default = 2131099737;
        public static final int common_google_signin_btn_text_light_disabled = 2131099738;
        public static final int common_google_signin_btn_text_light_focused = 2131099739;
        public static final int common_google_signin_btn_text_light_pressed = 2131099740;
        public static final int common_google_signin_btn_tint = 2131099741;
        public static final int notification_action_color_filter = 2131099808;
        public static final int notification_icon_bg_color = 2131099809;
        public static final int notification_material_background_media_default_color = 2131099810;
        public static final int primary_text_default_material_dark = 2131099829;
        public static final int ripple_material_light = 2131099839;
        public static final int secondary_text_default_material_dark = 2131099840;
        public static final int secondary_text_default_material_light = 2131099841;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165269;
        public static final int compat_button_inset_vertical_material = 2131165270;
        public static final int compat_button_padding_horizontal_material = 2131165271;
        public static final int compat_button_padding_vertical_material = 2131165272;
        public static final int compat_control_corner_material = 2131165273;
        public static final int notification_action_icon_size = 2131165384;
        public static final int notification_action_text_size = 2131165385;
        public static final int notification_big_circle_margin = 2131165386;
        public static final int notification_content_margin_start = 2131165387;
        public static final int notification_large_icon_height = 2131165388;
        public static final int notification_large_icon_width = 2131165389;
        public static final int notification_main_column_padding_top = 2131165390;
        public static final int notification_media_narrow_margin = 2131165391;
        public static final int notification_right_icon_size = 2131165392;
        public static final int notification_right_side_padding_top = 2131165393;
        public static final int notification_small_icon_background_padding = 2131165394;
        public static final int notification_small_icon_size_as_large = 2131165395;
        public static final int notification_subtext_size = 2131165396;
        public static final int notification_top_pad = 2131165397;
        public static final int notification_top_pad_large_text = 2131165398;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230866;
        public static final int common_google_signin_btn_icon_dark = 2131230867;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230868;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230869;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230870;
        public static final int common_google_signin_btn_icon_disabled = 2131230871;
        public static final int common_google_signin_btn_icon_light = 2131230872;
        public static final int common_google_signin_btn_icon_light_focused = 2131230873;
        public static final int common_google_signin_btn_icon_light_normal = 2131230874;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230875;
        public static final int common_google_signin_btn_text_dark = 2131230876;
        public static final int common_google_signin_btn_text_dark_focused = 2131230877;
        public static final int common_google_signin_btn_text_dark_normal = 2131230878;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230879;
        public static final int common_google_signin_btn_text_disabled = 2131230880;
        public static final int common_google_signin_btn_text_light = 2131230881;
        public static final int common_google_signin_btn_text_light_focused = 2131230882;
        public static final int common_google_signin_btn_text_light_normal = 2131230883;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230884;
        public static final int googleg_disabled_color_18 = 2131230911;
        public static final int googleg_standard_color_18 = 2131230912;
        public static final int notification_action_background = 2131230992;
        public static final int notification_bg = 2131230993;
        public static final int notification_bg_low = 2131230994;
        public static final int notification_bg_low_normal = 2131230995;
        public static final int notification_bg_low_pressed = 2131230996;
        public static final int notification_bg_normal = 2131230997;
        public static final int notification_bg_normal_pressed = 2131230998;
        public static final int notification_icon_background = 2131230999;
        public static final int notification_template_icon_bg = 2131231000;
        public static final int notification_template_icon_low_bg = 2131231001;
        public static final int notification_tile_bg = 2131231002;
        public static final int notify_panel_notification_icon_bg = 2131231003;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296262;
        public static final int action_container = 2131296271;
        public static final int action_divider = 2131296273;
        public static final int action_image = 2131296274;
        public static final int action_text = 2131296280;
        public static final int actions = 2131296281;
        public static final int adjust_height = 2131296284;
        public static final int adjust_width = 2131296285;
        public static final int async = 2131296292;
        public static final int auto = 2131296293;
        public static final int blocking = 2131296300;
        public static final int cancel_action = 2131296327;
        public static final int chronometer = 2131296336;
        public static final int dark = 2131296384;
        public static final int end_padder = 2131296415;
        public static final int forever = 2131296428;
        public static final int icon = 2131296441;
        public static final int icon_group = 2131296442;
        public static final int icon_only = 2131296443;
        public static final int info = 2131296448;
        public static final int italic = 2131296451;
        public static final int light = 2131296470;
        public static final int line1 = 2131296471;
        public static final int line3 = 2131296472;
        public static final int media_actions = 2131296483;
        public static final int none = 2131296506;
        public static final int normal = 2131296507;
        public static final int notification_background = 2131296508;
        public static final int notification_main_column = 2131296509;
        public static final int notification_main_column_container = 2131296510;
        public static final int right_icon = 2131296548;
        public static final int right_side = 2131296549;
        public static final int standard = 2131296608;
        public static final int status_bar_latest_event_content = 2131296610;
        public static final int text = 2131296627;
        public static final int text2 = 2131296628;
        public static final int time = 2131296638;
        public static final int title = 2131296640;
        public static final int wide = 2131296689;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int google_play_services_version = 2131361801;
        public static final int status_bar_notification_info_maxnum = 2131361808;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492953;
        public static final int notification_action_tombstone = 2131492954;
        public static final int notification_media_action = 2131492955;
        public static final int notification_media_cancel_action = 2131492956;
        public static final int notification_template_big_media = 2131492957;
        public static final int notification_template_big_media_custom = 2131492958;
        public static final int notification_template_big_media_narrow = 2131492959;
        public static final int notification_template_big_media_narrow_custom = 2131492960;
        public static final int notification_template_custom_big = 2131492961;
        public static final int notification_template_icon_group = 2131492962;
        public static final int notification_template_lines_media = 2131492963;
        public static final int notification_template_media = 2131492964;
        public static final int notification_template_media_custom = 2131492965;
        public static final int notification_template_part_chronometer = 2131492966;
        public static final int notification_template_part_time = 2131492967;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689536;
        public static final int common_google_play_services_enable_button = 2131689563;
        public static final int common_google_play_services_enable_text = 2131689564;
        public static final int common_google_play_services_enable_title = 2131689565;
        public static final int common_google_play_services_install_button = 2131689566;
        public static final int common_google_play_services_install_text = 2131689567;
        public static final int common_google_play_services_install_title = 2131689568;
        public static final int common_google_play_services_notification_channel_name = 2131689569;
        public static final int common_google_play_services_notification_ticker = 2131689570;
        public static final int common_google_play_services_unknown_issue = 2131689571;
        public static final int common_google_play_services_unsupported_text = 2131689572;
        public static final int common_google_play_services_update_button = 2131689573;
        public static final int common_google_play_services_update_text = 2131689574;
        public static final int common_google_play_services_update_title = 2131689575;
        public static final int common_google_play_services_updating_text = 2131689576;
        public static final int common_google_play_services_wear_update_text = 2131689577;
        public static final int common_open_on_phone = 2131689578;
        public static final int common_signin_button_text = 2131689579;
        public static final int common_signin_button_text_long = 2131689580;
        public static final int status_bar_notification_info_overflow = 2131689801;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755298;
        public static final int TextAppearance_Compat_Notification_Info = 2131755299;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755300;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755301;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755302;
        public static final int TextAppearance_Compat_Notification_Media = 2131755303;
        public static final int TextAppearance_Compat_Notification_Time = 2131755304;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755305;
        public static final int TextAppearance_Compat_Notification_Title = 2131755306;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755307;
        public static final int Widget_Compat_NotificationActionContainer = 2131755473;
        public static final int Widget_Compat_NotificationActionText = 2131755474;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] FontFamily = new int[]{2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968799, 2130968807, 2130968808, 2130968809, 2130969135};
        public static final int[] LoadingImageView = new int[]{2130968701, 2130968840, 2130968841};
        public static final int[] SignInButton = new int[]{2130968663, 2130968724, 2130969003};

        private styleable() {
        }
    }
}
