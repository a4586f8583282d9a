/*
 * Holds integer identifiers for dimension entries, one public static final int per name, with no
 * methods and no instance state. Fields given a value where they are declared are compile-time
 * constants, so javac copies each value into every class compiled against it. The twelve fields
 * declared bare are blank finals, assigned once in the static block at the end and read from this
 * class at run time, which also triggers its initialization. Every value shares the upper half
 * 0x7f07, and once the static-block values are placed in their gaps, the lower half rises with
 * declaration order.
 */
package app.resources;

/**
 * Resource Class for Dimensions
 */
public final class Dimens {
	/**
	 * The lowest value in the class, 0x7f07000b. Each later field holds a larger number than the
	 * one before it, and a number already present would give two names the same identifier.
	 */
	public static final int abc_action_bar_content_inset_material = 0x7f07000b;
	public static final int abc_action_bar_content_inset_with_nav = 0x7f07000c;
	public static final int abc_action_bar_default_height_material = 0x7f07000d;
	public static final int abc_action_bar_default_padding_end_material = 0x7f07000e;
	public static final int abc_action_bar_default_padding_start_material = 0x7f07000f;
	public static final int abc_action_bar_elevation_material = 0x7f070010;
	public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070011;
	public static final int abc_action_bar_overflow_padding_end_material = 0x7f070012;
	public static final int abc_action_bar_overflow_padding_start_material = 0x7f070013;
	/**
	 * Declared without a value, so this is a blank final rather than a constant variable. It
	 * cannot be a switch case label, and readers load it from this class at run time. The static
	 * block sets it to 0x7f070014, which fills the gap between 0x7f070013 above and 0x7f070016
	 * below.
	 */
	public static final int abc_action_bar_stacked_max_height;
	public static final int abc_action_bar_stacked_tab_max_width;
	/**
	 * The inline run resumes at 0x7f070016, straight after the static-block values 0x14 and 0x15.
	 */
	public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070016;
	public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070017;
	public static final int abc_action_button_min_height_material = 0x7f070018;
	public static final int abc_action_button_min_width_material = 0x7f070019;
	public static final int abc_action_button_min_width_overflow_material = 0x7f07001a;
	public static final int abc_alert_dialog_button_bar_height = 0x7f07001b;
	public static final int abc_alert_dialog_button_dimen = 0x7f07001c;
	public static final int abc_button_inset_horizontal_material = 0x7f07001d;
	public static final int abc_button_inset_vertical_material = 0x7f07001e;
	public static final int abc_button_padding_horizontal_material = 0x7f07001f;
	public static final int abc_button_padding_vertical_material = 0x7f070020;
	/**
	 * Two more blank finals, given 0x7f070021 and 0x7f070022 in the static block, between
	 * 0x7f070020 and 0x7f070023.
	 */
	public static final int abc_cascading_menus_min_smallest_width;
	public static final int abc_config_prefDialogWidth;
	public static final int abc_control_corner_material = 0x7f070023;
	public static final int abc_control_inset_material = 0x7f070024;
	public static final int abc_control_padding_material = 0x7f070025;
	public static final int abc_dialog_corner_radius_material = 0x7f070026;
	public static final int abc_dialog_fixed_height_major = 0x7f070027;
	public static final int abc_dialog_fixed_height_minor = 0x7f070028;
	public static final int abc_dialog_fixed_width_major = 0x7f070029;
	public static final int abc_dialog_fixed_width_minor = 0x7f07002a;
	public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f07002b;
	public static final int abc_dialog_list_padding_top_no_title = 0x7f07002c;
	public static final int abc_dialog_min_width_major = 0x7f07002d;
	public static final int abc_dialog_min_width_minor = 0x7f07002e;
	public static final int abc_dialog_padding_material = 0x7f07002f;
	public static final int abc_dialog_padding_top_material = 0x7f070030;
	public static final int abc_dialog_title_divider_material = 0x7f070031;
	public static final int abc_disabled_alpha_material_dark = 0x7f070032;
	public static final int abc_disabled_alpha_material_light = 0x7f070033;
	/**
	 * Blank finals set to 0x7f070034 and 0x7f070035 in the static block. The next inline value,
	 * 0x7f070036, follows them.
	 */
	public static final int abc_dropdownitem_icon_width;
	public static final int abc_dropdownitem_text_padding_left;
	public static final int abc_dropdownitem_text_padding_right = 0x7f070036;
	public static final int abc_edit_text_inset_bottom_material = 0x7f070037;
	public static final int abc_edit_text_inset_horizontal_material = 0x7f070038;
	public static final int abc_edit_text_inset_top_material = 0x7f070039;
	public static final int abc_floating_window_z = 0x7f07003a;
	public static final int abc_list_item_height_large_material = 0x7f07003b;
	public static final int abc_list_item_height_material = 0x7f07003c;
	public static final int abc_list_item_height_small_material = 0x7f07003d;
	public static final int abc_list_item_padding_horizontal_material = 0x7f07003e;
	public static final int abc_panel_menu_list_width = 0x7f07003f;
	public static final int abc_progress_bar_height_material = 0x7f070040;
	/**
	 * Blank finals taking 0x7f070041 and 0x7f070042 from the static block, between 0x7f070040 and
	 * 0x7f070043.
	 */
	public static final int abc_search_view_preferred_height;
	public static final int abc_search_view_preferred_width;
	public static final int abc_seekbar_track_background_height_material = 0x7f070043;
	public static final int abc_seekbar_track_progress_height_material = 0x7f070044;
	public static final int abc_select_dialog_padding_start_material = 0x7f070045;
	public static final int abc_switch_padding = 0x7f070046;
	public static final int abc_text_size_body_1_material = 0x7f070047;
	public static final int abc_text_size_body_2_material = 0x7f070048;
	public static final int abc_text_size_button_material = 0x7f070049;
	public static final int abc_text_size_caption_material = 0x7f07004a;
	public static final int abc_text_size_display_1_material = 0x7f07004b;
	public static final int abc_text_size_display_2_material = 0x7f07004c;
	public static final int abc_text_size_display_3_material = 0x7f07004d;
	public static final int abc_text_size_display_4_material = 0x7f07004e;
	public static final int abc_text_size_headline_material = 0x7f07004f;
	public static final int abc_text_size_large_material = 0x7f070050;
	public static final int abc_text_size_medium_material = 0x7f070051;
	public static final int abc_text_size_menu_header_material = 0x7f070052;
	public static final int abc_text_size_menu_material = 0x7f070053;
	public static final int abc_text_size_small_material = 0x7f070054;
	public static final int abc_text_size_subhead_material = 0x7f070055;
	public static final int abc_text_size_subtitle_material_toolbar = 0x7f070056;
	public static final int abc_text_size_title_material = 0x7f070057;
	public static final int abc_text_size_title_material_toolbar = 0x7f070058;
	/**
	 * The sequence jumps here from 0x7f070058 to 0x7f070061, so the low halves are ordered but not
	 * contiguous across name groups. Similar jumps come before 0x7f0700a4, 0x7f0700ab, 0x7f0700ea
	 * and 0x7f070102.
	 */
	public static final int compat_button_inset_horizontal_material = 0x7f070061;
	public static final int compat_button_inset_vertical_material = 0x7f070062;
	public static final int compat_button_padding_horizontal_material = 0x7f070063;
	public static final int compat_button_padding_vertical_material = 0x7f070064;
	public static final int compat_control_corner_material = 0x7f070065;
	public static final int compat_notification_large_icon_max_height = 0x7f070066;
	public static final int compat_notification_large_icon_max_width = 0x7f070067;
	/**
	 * These names match the pair at 0x7f070032 and 0x7f070033 except for the leading prefix, yet
	 * they are distinct identifiers, so the two pairs are not interchangeable.
	 */
	public static final int disabled_alpha_material_dark = 0x7f0700a4;
	public static final int disabled_alpha_material_light = 0x7f0700a5;
	public static final int highlight_alpha_material_colored = 0x7f0700ab;
	public static final int highlight_alpha_material_dark = 0x7f0700ac;
	public static final int highlight_alpha_material_light = 0x7f0700ad;
	public static final int hint_alpha_material_dark = 0x7f0700ae;
	public static final int hint_alpha_material_light = 0x7f0700af;
	public static final int hint_pressed_alpha_material_dark = 0x7f0700b0;
	public static final int hint_pressed_alpha_material_light = 0x7f0700b1;
	public static final int notification_action_icon_size = 0x7f0700ea;
	public static final int notification_action_text_size = 0x7f0700eb;
	public static final int notification_big_circle_margin = 0x7f0700ec;
	public static final int notification_content_margin_start = 0x7f0700ed;
	public static final int notification_large_icon_height = 0x7f0700ee;
	public static final int notification_large_icon_width = 0x7f0700ef;
	public static final int notification_main_column_padding_top = 0x7f0700f0;
	public static final int notification_media_narrow_margin = 0x7f0700f1;
	public static final int notification_right_icon_size = 0x7f0700f2;
	public static final int notification_right_side_padding_top = 0x7f0700f3;
	public static final int notification_small_icon_background_padding = 0x7f0700f4;
	public static final int notification_small_icon_size_as_large = 0x7f0700f5;
	public static final int notification_subtext_size = 0x7f0700f6;
	public static final int notification_top_pad = 0x7f0700f7;
	public static final int notification_top_pad_large_text = 0x7f0700f8;
	public static final int tooltip_corner_radius = 0x7f070102;
	public static final int tooltip_horizontal_padding = 0x7f070103;
	public static final int tooltip_margin = 0x7f070104;
	/**
	 * Blank finals holding 0x7f070105 and 0x7f070106, placed between 0x7f070104 and the inline
	 * 0x7f070107.
	 */
	public static final int tooltip_precise_anchor_extra_offset;
	public static final int tooltip_precise_anchor_threshold;
	public static final int tooltip_vertical_padding = 0x7f070107;
	/**
	 * The last two blank finals, 0x7f070108 and 0x7f070109, which are the highest values in the
	 * class.
	 */
	public static final int tooltip_y_offset_non_touch;
	public static final int tooltip_y_offset_touch;
	
	static {
		// Runs once when the class is initialized, before another class's read of any blank final
		// above can complete. Java requires each blank final to be assigned here exactly once, so
		// dropping a line, or assigning a field that already has an inline value, fails to
		// compile. Changing a number here reaches callers without recompiling them, whereas an
		// inline constant's old value stays copied in code that is already compiled.
		abc_action_bar_stacked_max_height = 0x7f070014;
		abc_action_bar_stacked_tab_max_width = 0x7f070015;
		abc_cascading_menus_min_smallest_width = 0x7f070021;
		abc_config_prefDialogWidth = 0x7f070022;
		abc_dropdownitem_icon_width = 0x7f070034;
		abc_dropdownitem_text_padding_left = 0x7f070035;
		abc_search_view_preferred_height = 0x7f070041;
		abc_search_view_preferred_width = 0x7f070042;
		tooltip_precise_anchor_extra_offset = 0x7f070105;
		tooltip_precise_anchor_threshold = 0x7f070106;
		tooltip_y_offset_non_touch = 0x7f070108;
		tooltip_y_offset_touch = 0x7f070109;
	}
}
