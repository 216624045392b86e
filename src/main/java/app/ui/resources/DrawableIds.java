/*
 * Holds named int identifiers for drawables as public static final fields that other code reads
 * directly. The class has no methods and no state that changes after initialization. Most fields
 * are set by a literal initializer, which makes them constant variables whose values javac copies
 * into each class that references them. The two basic_bottom_button fields are blank finals,
 * filled in by the static initializer at the end when the class is first initialized. Read in
 * declaration order, the values rise strictly, so no two fields share a value, though some numbers
 * in the range are held by no field here.
 */
package app.ui.resources;

/**
 * Marked final so no subclass can add or shadow identifiers. With no constructor written, the
 * compiler supplies a public no-argument one, but an instance would carry nothing, since every
 * member is static.
 */
public final class DrawableIds {
    /**
     * Because this initializer is a literal, the field is a compile-time constant, so it can serve
     * as a switch case label or an annotation element. A changed value only reaches callers once
     * they are recompiled, because they hold a copied value rather than reading this field. The
     * values from here through abc_vector_test run one apart, from 2131230825 up to 2131230907,
     * across 83 fields.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230825;
    public static final int abc_action_bar_item_background_material = 2131230826;
    public static final int abc_btn_check_material = 2131230827;
    public static final int abc_btn_check_material_anim = 2131230828;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230829;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230830;
    public static final int abc_btn_radio_material = 2131230831;
    public static final int abc_btn_radio_material_anim = 2131230832;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230833;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230834;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230835;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230836;
    public static final int abc_cab_background_internal_bg = 2131230837;
    public static final int abc_cab_background_top_material = 2131230838;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230839;
    public static final int abc_control_background_material = 2131230840;
    public static final int abc_dialog_material_background = 2131230841;
    public static final int abc_edit_text_material = 2131230842;
    public static final int abc_ic_ab_back_material = 2131230843;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230844;
    public static final int abc_ic_clear_material = 2131230845;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230846;
    public static final int abc_ic_go_search_api_material = 2131230847;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230848;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230849;
    public static final int abc_ic_menu_overflow_material = 2131230850;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230851;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230852;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230853;
    public static final int abc_ic_search_api_material = 2131230854;
    public static final int abc_ic_star_black_16dp = 2131230855;
    public static final int abc_ic_star_black_36dp = 2131230856;
    public static final int abc_ic_star_black_48dp = 2131230857;
    public static final int abc_ic_star_half_black_16dp = 2131230858;
    public static final int abc_ic_star_half_black_36dp = 2131230859;
    public static final int abc_ic_star_half_black_48dp = 2131230860;
    public static final int abc_ic_voice_search_api_material = 2131230861;
    public static final int abc_item_background_holo_dark = 2131230862;
    public static final int abc_item_background_holo_light = 2131230863;
    public static final int abc_list_divider_material = 2131230864;
    public static final int abc_list_divider_mtrl_alpha = 2131230865;
    public static final int abc_list_focused_holo = 2131230866;
    public static final int abc_list_longpressed_holo = 2131230867;
    public static final int abc_list_pressed_holo_dark = 2131230868;
    public static final int abc_list_pressed_holo_light = 2131230869;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230870;
    public static final int abc_list_selector_background_transition_holo_light = 2131230871;
    public static final int abc_list_selector_disabled_holo_dark = 2131230872;
    public static final int abc_list_selector_disabled_holo_light = 2131230873;
    public static final int abc_list_selector_holo_dark = 2131230874;
    public static final int abc_list_selector_holo_light = 2131230875;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230876;
    public static final int abc_popup_background_mtrl_mult = 2131230877;
    public static final int abc_ratingbar_indicator_material = 2131230878;
    public static final int abc_ratingbar_material = 2131230879;
    public static final int abc_ratingbar_small_material = 2131230880;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230881;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230882;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230883;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230884;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230885;
    public static final int abc_seekbar_thumb_material = 2131230886;
    public static final int abc_seekbar_tick_mark_material = 2131230887;
    public static final int abc_seekbar_track_material = 2131230888;
    public static final int abc_spinner_mtrl_am_alpha = 2131230889;
    public static final int abc_spinner_textfield_background_material = 2131230890;
    public static final int abc_switch_thumb_material = 2131230891;
    public static final int abc_switch_track_mtrl_alpha = 2131230892;
    public static final int abc_tab_indicator_material = 2131230893;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230894;
    public static final int abc_text_cursor_material = 2131230895;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230896;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230897;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230898;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230899;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230900;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230901;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230902;
    public static final int abc_textfield_default_mtrl_alpha = 2131230903;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230904;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230905;
    public static final int abc_textfield_search_material = 2131230906;
    /**
     * Ends the first run of consecutive values; the next two numbers in the sequence, 2131230908
     * and 2131230909, go to the two fields below through the static initializer rather than
     * through a literal here.
     */
    public static final int abc_vector_test = 2131230907;
    /**
     * Declared without an initializer, so this is a blank final that Java requires to be assigned
     * exactly once in the static initializer. As a result it is not a constant expression and
     * cannot appear as a switch case label or annotation value. Every read from another class goes
     * through a field access that first triggers initialization of this class.
     */
    public static final int basic_bottom_button_ic_cancel_40x40;
    /**
     * Same blank-final pattern as the field above, so the same limits apply; code that reads
     * either field during a circular class initialization, before the static block has run, sees
     * the default 0 instead of the assigned value.
     */
    public static final int basic_bottom_button_ic_done_40x40;
    /**
     * The literal values resume at 2131230910, directly after the 2131230909 given to the done
     * field in the static initializer, and rise by one through 2131230917 on the last btn_radio
     * field.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230910;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230911;
    public static final int btn_checkbox_unchecked_mtrl = 2131230912;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230913;
    public static final int btn_radio_off_mtrl = 2131230914;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230915;
    public static final int btn_radio_on_mtrl = 2131230916;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230917;
    /**
     * The sequence steps from 2131230917 to 2131230919 here, so no field in this class holds
     * 2131230918; the following fields then rise by one up to 2131230937.
     */
    public static final int common_full_open_on_phone = 2131230919;
    public static final int common_google_signin_btn_icon_dark = 2131230920;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230921;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230922;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230923;
    public static final int common_google_signin_btn_icon_disabled = 2131230924;
    public static final int common_google_signin_btn_icon_light = 2131230925;
    public static final int common_google_signin_btn_icon_light_focused = 2131230926;
    public static final int common_google_signin_btn_icon_light_normal = 2131230927;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230928;
    public static final int common_google_signin_btn_text_dark = 2131230929;
    public static final int common_google_signin_btn_text_dark_focused = 2131230930;
    public static final int common_google_signin_btn_text_dark_normal = 2131230931;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230932;
    public static final int common_google_signin_btn_text_disabled = 2131230933;
    public static final int common_google_signin_btn_text_light = 2131230934;
    public static final int common_google_signin_btn_text_light_focused = 2131230935;
    public static final int common_google_signin_btn_text_light_normal = 2131230936;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230937;
    /**
     * Two steps are taken around this field: 2131230938 before it and 2131230940 through
     * 2131230949 after it are held by no field in this class, so focus_bg at 2131230939 sits alone
     * between them.
     */
    public static final int focus_bg = 2131230939;
    /**
     * From here the values again rise one at a time, 2131230950 to 2131230957, across the eight
     * fields ending with ic_elements_settings_styles.
     */
    public static final int generic_confirmation = 2131230950;
    public static final int generic_confirmation_animation = 2131230951;
    public static final int googleg_disabled_color_18 = 2131230952;
    public static final int googleg_standard_color_18 = 2131230953;
    public static final int ic_arrow_down_24dp = 2131230954;
    public static final int ic_elements_comps_bg = 2131230955;
    public static final int ic_elements_settings_complications = 2131230956;
    public static final int ic_elements_settings_styles = 2131230957;
    /**
     * Values jump from 2131230957 to 2131230961, leaving the three numbers 2131230958 to
     * 2131230960 with no field here; the run from this field rises by one to 2131230975.
     */
    public static final int notification_action_background = 2131230961;
    public static final int notification_bg = 2131230962;
    public static final int notification_bg_low = 2131230963;
    public static final int notification_bg_low_normal = 2131230964;
    public static final int notification_bg_low_pressed = 2131230965;
    public static final int notification_bg_normal = 2131230966;
    public static final int notification_bg_normal_pressed = 2131230967;
    public static final int notification_icon_background = 2131230968;
    public static final int notification_template_icon_bg = 2131230969;
    public static final int notification_template_icon_low_bg = 2131230970;
    public static final int notification_tile_bg = 2131230971;
    public static final int notify_panel_notification_icon_bg = 2131230972;
    public static final int open_on_phone = 2131230973;
    public static final int preference_list_divider_material = 2131230974;
    public static final int preference_wrapped_icon = 2131230975;
    /**
     * After 2131230975 the next value used is 2131230981, so five numbers go to no field here; the
     * seslw fields from this line then run one apart through 2131231035 on seslw_go_to_top_light.
     */
    public static final int seslw_alert_dialog_button_bar_background = 2131230981;
    public static final int seslw_bottom_left_round = 2131230982;
    public static final int seslw_bottom_right_round = 2131230983;
    public static final int seslw_btn_bottom = 2131230984;
    public static final int seslw_btn_bottom_background = 2131230985;
    public static final int seslw_btn_buttonbar_shape = 2131230986;
    /**
     * Fields that share a prefix such as seslw_btn_check are still independent ints. Nothing in
     * this class groups them, so any code that picks one by its suffix must name the field itself.
     */
    public static final int seslw_btn_check = 2131230987;
    public static final int seslw_btn_check_off = 2131230988;
    public static final int seslw_btn_check_off_disable = 2131230989;
    public static final int seslw_btn_check_off_on = 2131230990;
    public static final int seslw_btn_check_on = 2131230991;
    public static final int seslw_btn_check_on_disable = 2131230992;
    public static final int seslw_btn_check_on_off = 2131230993;
    public static final int seslw_btn_check_small = 2131230994;
    public static final int seslw_btn_colored = 2131230995;
    public static final int seslw_btn_colored_background = 2131230996;
    public static final int seslw_btn_default = 2131230997;
    public static final int seslw_btn_default_background = 2131230998;
    public static final int seslw_btn_default_mask = 2131230999;
    public static final int seslw_btn_image_selectmode_check = 2131231000;
    public static final int seslw_btn_image_selectmode_check_off = 2131231001;
    public static final int seslw_btn_image_selectmode_check_off_on = 2131231002;
    public static final int seslw_btn_image_selectmode_check_on = 2131231003;
    public static final int seslw_btn_image_selectmode_check_on_disable = 2131231004;
    public static final int seslw_btn_image_selectmode_check_on_off = 2131231005;
    public static final int seslw_btn_indepth_icon = 2131231006;
    public static final int seslw_btn_list_selectmode_check = 2131231007;
    public static final int seslw_btn_list_selectmode_check_off = 2131231008;
    public static final int seslw_btn_list_selectmode_check_off_on = 2131231009;
    public static final int seslw_btn_list_selectmode_check_on = 2131231010;
    public static final int seslw_btn_list_selectmode_check_on_disable = 2131231011;
    public static final int seslw_btn_list_selectmode_check_on_off = 2131231012;
    public static final int seslw_btn_radio = 2131231013;
    public static final int seslw_btn_radio_off = 2131231014;
    public static final int seslw_btn_radio_off_disable = 2131231015;
    public static final int seslw_btn_radio_off_on = 2131231016;
    public static final int seslw_btn_radio_on = 2131231017;
    public static final int seslw_btn_radio_on_disable = 2131231018;
    public static final int seslw_btn_radio_on_off = 2131231019;
    public static final int seslw_btn_small_check = 2131231020;
    public static final int seslw_btn_small_check_off = 2131231021;
    public static final int seslw_btn_small_check_off_disable = 2131231022;
    public static final int seslw_btn_small_check_off_on = 2131231023;
    public static final int seslw_btn_small_check_on = 2131231024;
    public static final int seslw_btn_small_check_on_disable = 2131231025;
    public static final int seslw_btn_small_check_on_off = 2131231026;
    public static final int seslw_circular_on_top = 2131231027;
    public static final int seslw_control_background = 2131231028;
    public static final int seslw_control_small_background = 2131231029;
    public static final int seslw_fastscroll_thumb = 2131231030;
    public static final int seslw_fastscroll_thumb_alpha = 2131231031;
    public static final int seslw_fastscroll_track = 2131231032;
    public static final int seslw_fastscroll_track_alpha = 2131231033;
    public static final int seslw_go_to_top_dark = 2131231034;
    public static final int seslw_go_to_top_light = 2131231035;
    /**
     * The value steps from 2131231035 to 2131231038, so 2131231036 and 2131231037 belong to no
     * field here; the run from this field rises by one through 2131231072.
     */
    public static final int seslw_indicator_fast_scroll_arrow = 2131231038;
    public static final int seslw_indicator_fast_scroll_bg = 2131231039;
    public static final int seslw_list_divider_dark = 2131231040;
    public static final int seslw_list_divider_light = 2131231041;
    public static final int seslw_list_go_to_top_dark = 2131231042;
    public static final int seslw_list_go_to_top_light = 2131231043;
    public static final int seslw_list_selector_dark = 2131231044;
    public static final int seslw_list_selector_light = 2131231045;
    public static final int seslw_negative_btn_buttonbar_shape = 2131231046;
    public static final int seslw_neutral_btn_shape = 2131231047;
    public static final int seslw_positive_btn_buttonbar_shape = 2131231048;
    public static final int seslw_primary_assist_btn_arrow = 2131231049;
    public static final int seslw_primary_assist_btn_bar = 2131231050;
    public static final int seslw_progress = 2131231051;
    public static final int seslw_progress_circle = 2131231052;
    public static final int seslw_progress_circle_small = 2131231053;
    public static final int seslw_progress_small = 2131231054;
    public static final int seslw_switch_background = 2131231055;
    public static final int seslw_switch_thumb_off_default = 2131231056;
    public static final int seslw_switch_thumb_off_disabled_dark = 2131231057;
    public static final int seslw_switch_thumb_on_default = 2131231058;
    public static final int seslw_switch_thumb_on_disabled_dark = 2131231059;
    public static final int seslw_switch_thumb_selector_dark = 2131231060;
    public static final int seslw_switch_track_off_default = 2131231061;
    public static final int seslw_switch_track_off_disabled = 2131231062;
    public static final int seslw_switch_track_on_default = 2131231063;
    public static final int seslw_switch_track_on_disabled = 2131231064;
    public static final int seslw_switch_track_selector = 2131231065;
    public static final int seslw_toast_popup_fail = 2131231066;
    public static final int seslw_toast_popup_show_on_device = 2131231067;
    public static final int seslw_toast_popup_success = 2131231068;
    public static final int seslw_top_left_round = 2131231069;
    public static final int seslw_top_right_round = 2131231070;
    public static final int seslw_vector_drawable_progress = 2131231071;
    public static final int seslw_vector_drawable_progress_small = 2131231072;
    /**
     * After 2131231072 the sequence skips 2131231073, and the two tooltip_frame fields take
     * 2131231074 and 2131231075.
     */
    public static final int tooltip_frame_dark = 2131231074;
    public static final int tooltip_frame_light = 2131231075;
    /**
     * This field alone holds 2131231083. The numbers 2131231076 to 2131231082 before it and
     * 2131231084 to 2131231085 after it are held by no field in this class.
     */
    public static final int tw_toast_popup_success = 2131231083;
    /**
     * The last run rises by one from 2131231086 to 2131231100 across fifteen fields, ending at
     * ws_switch_track_mtrl.
     */
    public static final int ws_action_item_background = 2131231086;
    public static final int ws_action_item_icon_background = 2131231087;
    public static final int ws_full_sad = 2131231088;
    public static final int ws_ic_expand_less_white_22 = 2131231089;
    public static final int ws_ic_expand_more_white_22 = 2131231090;
    public static final int ws_ic_more_horiz_24dp_wht = 2131231091;
    public static final int ws_ic_more_vert_24dp_wht = 2131231092;
    public static final int ws_open_on_phone_animation = 2131231093;
    public static final int ws_switch_thumb_material_anim = 2131231094;
    public static final int ws_switch_thumb_mtrl_14w = 2131231095;
    public static final int ws_switch_thumb_mtrl_15w = 2131231096;
    public static final int ws_switch_thumb_mtrl_16w = 2131231097;
    public static final int ws_switch_thumb_mtrl_17w = 2131231098;
    public static final int ws_switch_thumb_mtrl_18w = 2131231099;
    /**
     * Holds the largest value in the class, 2131231100, so the strictly rising order that keeps
     * every value distinct holds through the end of the list.
     */
    public static final int ws_switch_track_mtrl = 2131231100;

    static {
        // The static initializer runs once, when the class is first initialized, and performs
        // these two assignments. Removing either leaves a blank final unassigned, which javac
        // rejects, and assigning one a second time is rejected too. The value 2131230908 fills the
        // slot between abc_vector_test at 2131230907 and basic_bottom_button_ic_done_40x40.
        basic_bottom_button_ic_cancel_40x40 = 2131230908;
        // Here 2131230909 sits directly before btn_checkbox_checked_mtrl at 2131230910, so
        // together with the line above, the sequence from 2131230825 to 2131230917 has no break.
        // The two assignments are independent of each other, so their order does not matter.
        basic_bottom_button_ic_done_40x40 = 2131230909;
    }
}
