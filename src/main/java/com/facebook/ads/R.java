package com.facebook.ads;

public final class R
{
	public static final class styleable
	{
		public static final int[] AdsAttrs = { 2130837538, 2130837539, 2130837540 };
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;

		public static final int[] FontFamily = { 2130837628, 2130837629, 2130837630, 2130837631, 2130837632, 2130837633 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;

		public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130837626, 2130837634, 2130837635 };
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;

		public static final int[] RecyclerView = { 16842948, 16842993, 2130837621, 2130837622, 2130837623, 2130837624, 2130837625, 2130837654, 2130837713, 2130837726, 2130837732 };
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_fastScrollEnabled = 2;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
		public static final int RecyclerView_layoutManager = 7;
		public static final int RecyclerView_reverseLayout = 8;
		public static final int RecyclerView_spanCount = 9;
		public static final int RecyclerView_stackFromEnd = 10;
	}

	public static final class style
	{
		public static final int TextAppearance_Compat_Notification = 2131493103;
		public static final int TextAppearance_Compat_Notification_Info = 2131493104;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131493105;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131493106;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131493107;
		public static final int TextAppearance_Compat_Notification_Media = 2131493108;
		public static final int TextAppearance_Compat_Notification_Time = 2131493109;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131493110;
		public static final int TextAppearance_Compat_Notification_Title = 2131493111;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131493112;
		public static final int Theme_IAPTheme = 2131493137;
		public static final int Widget_Compat_NotificationActionContainer = 2131493217;
		public static final int Widget_Compat_NotificationActionText = 2131493218;
	}

	public static final class string
	{
		public static final int common_google_play_services_unknown_issue = 2131427365;
		public static final int status_bar_notification_info_overflow = 2131427402;
		public static final int s1 = 2131427394;
		public static final int s2 = 2131427395;
		public static final int s3 = 2131427396;
		public static final int s4 = 2131427397;
		public static final int s5 = 2131427398;
		public static final int s6 = 2131427399;
	}

	public static final class layout
	{
		public static final int notification_action = 2131296298;
		public static final int notification_action_tombstone = 2131296299;
		public static final int notification_media_action = 2131296300;
		public static final int notification_media_cancel_action = 2131296301;
		public static final int notification_template_big_media = 2131296302;
		public static final int notification_template_big_media_custom = 2131296303;
		public static final int notification_template_big_media_narrow = 2131296304;
		public static final int notification_template_big_media_narrow_custom = 2131296305;
		public static final int notification_template_custom_big = 2131296306;
		public static final int notification_template_icon_group = 2131296307;
		public static final int notification_template_lines_media = 2131296308;
		public static final int notification_template_media = 2131296309;
		public static final int notification_template_media_custom = 2131296310;
		public static final int notification_template_part_chronometer = 2131296311;
		public static final int notification_template_part_time = 2131296312;
	}

	public static final class integer
	{
		public static final int cancel_button_image_alpha = 2131230722;
		public static final int google_play_services_version = 2131230724;
		public static final int status_bar_notification_info_maxnum = 2131230725;
	}

	public static final class id
	{
		public static final int action0 = 2131165190;
		public static final int action_container = 2131165199;
		public static final int action_divider = 2131165201;
		public static final int action_image = 2131165202;
		public static final int action_text = 2131165208;
		public static final int actions = 2131165209;
		public static final int async = 2131165225;
		public static final int blocking = 2131165228;
		public static final int cancel_action = 2131165241;
		public static final int center = 2131165242;
		public static final int chronometer = 2131165247;
		public static final int end_padder = 2131165269;
		public static final int forever = 2131165277;
		public static final int icon = 2131165280;
		public static final int icon_group = 2131165281;
		public static final int info = 2131165284;
		public static final int italic = 2131165286;
		public static final int item_touch_helper_previous_elevation = 2131165287;
		public static final int line1 = 2131165297;
		public static final int line3 = 2131165298;
		public static final int media_actions = 2131165307;
		public static final int none = 2131165322;
		public static final int normal = 2131165323;
		public static final int notification_background = 2131165324;
		public static final int notification_main_column = 2131165325;
		public static final int notification_main_column_container = 2131165326;
		public static final int progressBar = 2131165329;
		public static final int radio = 2131165333;
		public static final int right_icon = 2131165336;
		public static final int right_side = 2131165337;
		public static final int status_bar_latest_event_content = 2131165365;
		public static final int text = 2131165370;
		public static final int text2 = 2131165371;
		public static final int time = 2131165377;
		public static final int title = 2131165378;
		public static final int wrap_content = 2131165404;
	}

	public static final class drawable
	{
		public static final int notification_action_background = 2131099776;
		public static final int notification_bg = 2131099777;
		public static final int notification_bg_low = 2131099778;
		public static final int notification_bg_low_normal = 2131099779;
		public static final int notification_bg_low_pressed = 2131099780;
		public static final int notification_bg_normal = 2131099781;
		public static final int notification_bg_normal_pressed = 2131099782;
		public static final int notification_icon_background = 2131099783;
		public static final int notification_template_icon_bg = 2131099784;
		public static final int notification_template_icon_low_bg = 2131099785;
		public static final int notification_tile_bg = 2131099786;
		public static final int notify_panel_notification_icon_bg = 2131099787;
	}

	public static final class dimen
	{
		public static final int compat_button_inset_horizontal_material = 2131034191;
		public static final int compat_button_inset_vertical_material = 2131034192;
		public static final int compat_button_padding_horizontal_material = 2131034193;
		public static final int compat_button_padding_vertical_material = 2131034194;
		public static final int compat_control_corner_material = 2131034195;
		public static final int fastscroll_default_thickness = 2131034202;
		public static final int fastscroll_margin = 2131034203;
		public static final int fastscroll_minimum_range = 2131034204;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034233;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131034234;
		public static final int item_touch_helper_swipe_escape_velocity = 2131034235;
		public static final int notification_action_icon_size = 2131034242;
		public static final int notification_action_text_size = 2131034243;
		public static final int notification_big_circle_margin = 2131034244;
		public static final int notification_content_margin_start = 2131034245;
		public static final int notification_large_icon_height = 2131034246;
		public static final int notification_large_icon_width = 2131034247;
		public static final int notification_main_column_padding_top = 2131034248;
		public static final int notification_media_narrow_margin = 2131034249;
		public static final int notification_right_icon_size = 2131034250;
		public static final int notification_right_side_padding_top = 2131034251;
		public static final int notification_small_icon_background_padding = 2131034252;
		public static final int notification_small_icon_size_as_large = 2131034253;
		public static final int notification_subtext_size = 2131034254;
		public static final int notification_top_pad = 2131034255;
		public static final int notification_top_pad_large_text = 2131034256;
	}

	public static final class color
	{
		public static final int notification_action_color_filter = 2130968697;
		public static final int notification_icon_bg_color = 2130968698;
		public static final int notification_material_background_media_default_color = 2130968699;
		public static final int primary_text_default_material_dark = 2130968711;
		public static final int ripple_material_light = 2130968717;
		public static final int secondary_text_default_material_dark = 2130968718;
		public static final int secondary_text_default_material_light = 2130968719;
	}

	public static final class bool
	{
		public static final int abc_action_bar_embed_tabs = 2130903040;
	}

	public static final class attr
	{
		public static final int adSize = 2130837538;
		public static final int adSizes = 2130837539;
		public static final int adUnitId = 2130837540;

		public static final int fastScrollEnabled = 2130837621;
		public static final int fastScrollHorizontalThumbDrawable = 2130837622;
		public static final int fastScrollHorizontalTrackDrawable = 2130837623;
		public static final int fastScrollVerticalThumbDrawable = 2130837624;
		public static final int fastScrollVerticalTrackDrawable = 2130837625;
		public static final int font = 2130837626;
		public static final int fontProviderAuthority = 2130837628;
		public static final int fontProviderCerts = 2130837629;
		public static final int fontProviderFetchStrategy = 2130837630;
		public static final int fontProviderFetchTimeout = 2130837631;
		public static final int fontProviderPackage = 2130837632;
		public static final int fontProviderQuery = 2130837633;
		public static final int fontStyle = 2130837634;
		public static final int fontWeight = 2130837635;
		public static final int layoutManager = 2130837654;
		public static final int reverseLayout = 2130837713;
		public static final int spanCount = 2130837726;
		public static final int stackFromEnd = 2130837732;
	}
}
