/*
 * Gives fixed int values to drawable names as public compile-time constants, with no methods or
 * instance state, so callers just read the values directly.
 */
package com.pelnemex.mirrorreceiver;

/**
 * The class is abstract and declares no constructor, so it cannot be instantiated directly and
 * only holds the constants below.
 */
public abstract class DrawableResources {
    /**
     * As static final ints with constant initialisers, these values are inlined into every class
     * that reads them when that class compiles, so changing a value here also needs those readers
     * recompiled. The values rise strictly in declaration order, so no two names share a value,
     * and the abc_ entries go up in steps of one from here through abc_vector_test.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230761;
    public static final int abc_action_bar_item_background_material = 2131230762;
    public static final int abc_btn_borderless_material = 2131230763;
    public static final int abc_btn_check_material = 2131230764;
    public static final int abc_btn_check_material_anim = 2131230765;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230766;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230767;
    public static final int abc_btn_colored_material = 2131230768;
    public static final int abc_btn_default_mtrl_shape = 2131230769;
    public static final int abc_btn_radio_material = 2131230770;
    public static final int abc_btn_radio_material_anim = 2131230771;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230772;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230773;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230774;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230775;
    public static final int abc_cab_background_internal_bg = 2131230776;
    public static final int abc_cab_background_top_material = 2131230777;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230778;
    public static final int abc_control_background_material = 2131230779;
    public static final int abc_dialog_material_background = 2131230780;
    public static final int abc_edit_text_material = 2131230781;
    public static final int abc_ic_ab_back_material = 2131230782;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230783;
    public static final int abc_ic_clear_material = 2131230784;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230785;
    public static final int abc_ic_go_search_api_material = 2131230786;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230787;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230788;
    public static final int abc_ic_menu_overflow_material = 2131230789;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230790;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230791;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230792;
    public static final int abc_ic_search_api_material = 2131230793;
    public static final int abc_ic_voice_search_api_material = 2131230794;
    public static final int abc_item_background_holo_dark = 2131230795;
    public static final int abc_item_background_holo_light = 2131230796;
    public static final int abc_list_divider_material = 2131230797;
    public static final int abc_list_divider_mtrl_alpha = 2131230798;
    public static final int abc_list_focused_holo = 2131230799;
    public static final int abc_list_longpressed_holo = 2131230800;
    public static final int abc_list_pressed_holo_dark = 2131230801;
    public static final int abc_list_pressed_holo_light = 2131230802;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230803;
    public static final int abc_list_selector_background_transition_holo_light = 2131230804;
    public static final int abc_list_selector_disabled_holo_dark = 2131230805;
    public static final int abc_list_selector_disabled_holo_light = 2131230806;
    public static final int abc_list_selector_holo_dark = 2131230807;
    public static final int abc_list_selector_holo_light = 2131230808;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230809;
    public static final int abc_popup_background_mtrl_mult = 2131230810;
    public static final int abc_ratingbar_indicator_material = 2131230811;
    public static final int abc_ratingbar_material = 2131230812;
    public static final int abc_ratingbar_small_material = 2131230813;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230814;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230815;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230816;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230817;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230818;
    public static final int abc_seekbar_thumb_material = 2131230819;
    public static final int abc_seekbar_tick_mark_material = 2131230820;
    public static final int abc_seekbar_track_material = 2131230821;
    public static final int abc_spinner_mtrl_am_alpha = 2131230822;
    public static final int abc_spinner_textfield_background_material = 2131230823;
    public static final int abc_star_black_48dp = 2131230824;
    public static final int abc_star_half_black_48dp = 2131230825;
    public static final int abc_switch_thumb_material = 2131230826;
    public static final int abc_switch_track_mtrl_alpha = 2131230827;
    public static final int abc_tab_indicator_material = 2131230828;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230829;
    public static final int abc_text_cursor_material = 2131230830;
    public static final int abc_text_select_handle_left_mtrl = 2131230831;
    public static final int abc_text_select_handle_middle_mtrl = 2131230832;
    public static final int abc_text_select_handle_right_mtrl = 2131230833;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230834;
    public static final int abc_textfield_default_mtrl_alpha = 2131230835;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230836;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230837;
    public static final int abc_textfield_search_material = 2131230838;
    public static final int abc_vector_test = 2131230839;
    /**
     * From here on the values are not contiguous. After 2131230839 the next value is 2131230966,
     * so a value here cannot be worked out by adding one to its neighbour's value.
     */
    public static final int bg_draw_menu = 2131230966;
    public static final int btn_checkbox_checked_mtrl = 2131231038;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231039;
    public static final int btn_checkbox_unchecked_mtrl = 2131231040;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231041;
    /**
     * No entry takes 2131231042, which falls between the checkbox group and the radio group, so
     * each value must be kept exactly as written rather than renumbered.
     */
    public static final int btn_radio_off_mtrl = 2131231043;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231044;
    public static final int btn_radio_on_mtrl = 2131231045;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231046;
    public static final int control_pc_keyboard_selector = 2131231103;
    public static final int control_pc_max_tools_selector = 2131231104;
    public static final int draw_pen_type_pen_selector = 2131231129;
    public static final int draw_pen_type_pencil_selector = 2131231130;
    public static final int draw_pen_type_water_pen_selector = 2131231131;
    public static final int icon = 2131231231;
    public static final int mouse_icon = 2131231275;
    public static final int notification_action_background = 2131231327;
    public static final int notification_bg = 2131231328;
    public static final int notification_bg_low = 2131231329;
    public static final int notification_bg_low_normal = 2131231330;
    public static final int notification_bg_low_pressed = 2131231331;
    public static final int notification_bg_normal = 2131231332;
    public static final int notification_bg_normal_pressed = 2131231333;
    public static final int notification_icon_background = 2131231334;
    /**
     * 2131231335 is skipped between notification_icon_background and this entry, while the entries
     * on either side of the gap still go up in steps of one.
     */
    public static final int notification_template_icon_bg = 2131231336;
    public static final int notification_template_icon_low_bg = 2131231337;
    public static final int notification_tile_bg = 2131231338;
    public static final int notify_panel_notification_icon_bg = 2131231339;
    public static final int receiver_bg_common_radiu = 2131231363;
    public static final int shape_round_black_vnc = 2131231411;
    public static final int test_level_drawable = 2131231433;
    public static final int tooltip_frame_dark = 2131231446;
    public static final int tooltip_frame_light = 2131231447;
    /**
     * This is the largest value in the table, and it sits one above vnc_draw_back_selector.
     */
    public static final int vnc_draw_back_selector = 2131231476;
    public static final int vnc_draw_forward_selector = 2131231477;
}
