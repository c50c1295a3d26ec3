package com.veldefen.infiniteviewpager.library;

public final class R {
    public static final class attr {
        public static final int coordinatorLayoutStyle = 0x7f0400b3;
        public static final int font = 0x7f0400e1;
        public static final int fontProviderAuthority = 0x7f0400e3;
        public static final int fontProviderCerts = 0x7f0400e4;
        public static final int fontProviderFetchStrategy = 0x7f0400e5;
        public static final int fontProviderFetchTimeout = 0x7f0400e6;
        public static final int fontProviderPackage = 0x7f0400e7;
        public static final int fontProviderQuery = 0x7f0400e8;
        public static final int fontStyle = 0x7f0400e9;
        public static final int fontWeight = 0x7f0400ea;
        public static final int keylines = 0x7f040109;
        public static final int layout_anchor = 0x7f040110;
        public static final int layout_anchorGravity = 0x7f040111;
        public static final int layout_behavior = 0x7f040112;
        public static final int layout_dodgeInsetEdges = 0x7f04013e;
        public static final int layout_insetEdge = 0x7f040147;
        public static final int layout_keyline = 0x7f040148;
        public static final int statusBarBackground = 0x7f0401a5;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f06005a;
        public static final int notification_icon_bg_color = 0x7f06005b;
        public static final int ripple_material_light = 0x7f06006e;
        public static final int secondary_text_default_material_light = 0x7f060070;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f0702e2;
        public static final int compat_button_inset_vertical_material = 0x7f0702e3;
        public static final int compat_button_padding_horizontal_material = 0x7f0702e4;
        public static final int compat_button_padding_vertical_material = 0x7f0702e5;
        public static final int compat_control_corner_material = 0x7f0702e6;
        public static final int notification_action_icon_size = 0x7f070325;
        public static final int notification_action_text_size = 0x7f070326;
        public static final int notification_big_circle_margin = 0x7f070327;
        public static final int notification_content_margin_start = 0x7f070328;
        public static final int notification_large_icon_height = 0x7f070329;
        public static final int notification_large_icon_width = 0x7f07032a;
        public static final int notification_main_column_padding_top = 0x7f07032b;
        public static final int notification_media_narrow_margin = 0x7f07032c;
        public static final int notification_right_icon_size = 0x7f07032d;
        public static final int notification_right_side_padding_top = 0x7f07032e;
        public static final int notification_small_icon_background_padding = 0x7f07032f;
        public static final int notification_small_icon_size_as_large = 0x7f070330;
        public static final int notification_subtext_size = 0x7f070331;
        public static final int notification_top_pad = 0x7f070332;
        public static final int notification_top_pad_large_text = 0x7f070333;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x7f08017e;
        public static final int notification_bg = 0x7f08017f;
        public static final int notification_bg_low = 0x7f080180;
        public static final int notification_bg_low_normal = 0x7f080181;
        public static final int notification_bg_low_pressed = 0x7f080182;
        public static final int notification_bg_normal = 0x7f080183;
        public static final int notification_bg_normal_pressed = 0x7f080184;
        public static final int notification_icon_background = 0x7f080185;
        public static final int notification_template_icon_bg = 0x7f080186;
        public static final int notification_template_icon_low_bg = 0x7f080187;
        public static final int notification_tile_bg = 0x7f080188;
        public static final int notify_panel_notification_icon_bg = 0x7f080189;
    }
    public static final class id {
        public static final int action_container = 0x7f0a0045;
        public static final int action_divider = 0x7f0a0047;
        public static final int action_image = 0x7f0a0048;
        public static final int action_text = 0x7f0a004e;
        public static final int actions = 0x7f0a004f;
        public static final int async = 0x7f0a0058;
        public static final int blocking = 0x7f0a005c;
        public static final int bottom = 0x7f0a005d;
        public static final int chronometer = 0x7f0a006c;
        public static final int end = 0x7f0a008e;
        public static final int forever = 0x7f0a009e;
        public static final int icon = 0x7f0a00aa;
        public static final int icon_group = 0x7f0a00ab;
        public static final int info = 0x7f0a00b4;
        public static final int italic = 0x7f0a00b6;
        public static final int left = 0x7f0a00be;
        public static final int line1 = 0x7f0a00c0;
        public static final int line3 = 0x7f0a00c1;
        public static final int none = 0x7f0a00d7;
        public static final int normal = 0x7f0a00d8;
        public static final int notification_background = 0x7f0a00d9;
        public static final int notification_main_column = 0x7f0a00da;
        public static final int notification_main_column_container = 0x7f0a00db;
        public static final int right = 0x7f0a00fc;
        public static final int right_icon = 0x7f0a00fd;
        public static final int right_side = 0x7f0a00fe;
        public static final int start = 0x7f0a0129;
        public static final int tag_transition_group = 0x7f0a0131;
        public static final int text = 0x7f0a0133;
        public static final int text2 = 0x7f0a0134;
        public static final int time = 0x7f0a0144;
        public static final int title = 0x7f0a0146;
        public static final int top = 0x7f0a014a;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0b000a;
    }
    public static final class layout {
        public static final int notification_action = 0x7f0c003a;
        public static final int notification_action_tombstone = 0x7f0c003b;
        public static final int notification_template_custom_big = 0x7f0c0042;
        public static final int notification_template_icon_group = 0x7f0c0043;
        public static final int notification_template_part_chronometer = 0x7f0c0047;
        public static final int notification_template_part_time = 0x7f0c0048;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0f0048;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f1000f2;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f1000f3;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1000f5;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f1000f8;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f1000fa;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f100170;
        public static final int Widget_Compat_NotificationActionText = 0x7f100171;
        public static final int Widget_Support_CoordinatorLayout = 0x7f10017d;
    }
    public static final class styleable {
        public static final int[] CoordinatorLayout = { 0x7f040109, 0x7f0401a5 };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {
            0x010100b3, 0x7f040110, 0x7f040111, 0x7f040112, 0x7f04013e, 0x7f040147, 0x7f040148
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = { 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6, 0x7f0400e7, 0x7f0400e8 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f0400e1, 0x7f0400e9, 0x7f0400ea };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
