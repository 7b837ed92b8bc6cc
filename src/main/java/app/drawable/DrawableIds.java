/*
 * Holds a fixed table of named int ids as public static final fields of one final class that has
 * no methods, so other code reads each id by its field name. Most fields get their value in the
 * declaration and are compile-time constants. The rest are declared without a value and filled in
 * by the static block at the end of the class during class initialization. In declaration order
 * the values strictly increase and no two are equal, and the ids set in the static block slot into
 * that same rising order between their neighbours.
 */
package app.drawable;

/**
 * Every member is a static field, so callers write DrawableIds.name and never need an instance. A
 * field name can appear only once in the class, which the compiler enforces. Keeping the values
 * distinct and rising depends only on whoever edits the numbers. When adding an id, keep it
 * unequal to every other value here, because nothing in the class checks for a clash.
 */
public final class DrawableIds {

    /**
     * Each field initialised here with a literal is a compile-time constant, so Java copies its
     * value into any class that reads it when that class is compiled. Changing a number in this
     * file therefore takes effect in a reader only after the reader is recompiled. Such constants
     * may also serve as switch case labels and annotation arguments.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230729;

    public static final int abc_action_bar_item_background_material = 2131230730;

    public static final int abc_btn_borderless_material = 2131230731;

    public static final int abc_btn_check_material = 2131230732;

    public static final int abc_btn_check_material_anim = 2131230733;

    /**
     * The _000 and _015 suffixes are part of the identifiers as they stand and are not numbers the
     * code reads. This pair still has consecutive values, 2131230734 and 2131230735, like the rest
     * of the abc_ run, which climbs one step at a time from 2131230729 to 2131230814 over 86
     * fields.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230734;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230735;

    public static final int abc_btn_colored_material = 2131230736;

    public static final int abc_btn_default_mtrl_shape = 2131230737;

    public static final int abc_btn_radio_material = 2131230738;

    public static final int abc_btn_radio_material_anim = 2131230739;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230740;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230741;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230742;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230743;

    public static final int abc_cab_background_internal_bg = 2131230744;

    public static final int abc_cab_background_top_material = 2131230745;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230746;

    public static final int abc_control_background_material = 2131230747;

    public static final int abc_dialog_material_background = 2131230748;

    public static final int abc_edit_text_material = 2131230749;

    public static final int abc_ic_ab_back_material = 2131230750;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230751;

    public static final int abc_ic_clear_material = 2131230752;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230753;

    public static final int abc_ic_go_search_api_material = 2131230754;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230755;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230756;

    public static final int abc_ic_menu_overflow_material = 2131230757;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230758;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230759;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230760;

    public static final int abc_ic_search_api_material = 2131230761;

    public static final int abc_ic_star_black_16dp = 2131230762;

    public static final int abc_ic_star_black_36dp = 2131230763;

    public static final int abc_ic_star_black_48dp = 2131230764;

    public static final int abc_ic_star_half_black_16dp = 2131230765;

    public static final int abc_ic_star_half_black_36dp = 2131230766;

    public static final int abc_ic_star_half_black_48dp = 2131230767;

    public static final int abc_ic_voice_search_api_material = 2131230768;

    public static final int abc_item_background_holo_dark = 2131230769;

    public static final int abc_item_background_holo_light = 2131230770;

    public static final int abc_list_divider_material = 2131230771;

    public static final int abc_list_divider_mtrl_alpha = 2131230772;

    public static final int abc_list_focused_holo = 2131230773;

    public static final int abc_list_longpressed_holo = 2131230774;

    public static final int abc_list_pressed_holo_dark = 2131230775;

    public static final int abc_list_pressed_holo_light = 2131230776;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230777;

    public static final int abc_list_selector_background_transition_holo_light = 2131230778;

    public static final int abc_list_selector_disabled_holo_dark = 2131230779;

    public static final int abc_list_selector_disabled_holo_light = 2131230780;

    public static final int abc_list_selector_holo_dark = 2131230781;

    public static final int abc_list_selector_holo_light = 2131230782;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230783;

    public static final int abc_popup_background_mtrl_mult = 2131230784;

    public static final int abc_ratingbar_indicator_material = 2131230785;

    public static final int abc_ratingbar_material = 2131230786;

    public static final int abc_ratingbar_small_material = 2131230787;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230788;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230789;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230790;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230791;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230792;

    public static final int abc_seekbar_thumb_material = 2131230793;

    public static final int abc_seekbar_tick_mark_material = 2131230794;

    public static final int abc_seekbar_track_material = 2131230795;

    public static final int abc_spinner_mtrl_am_alpha = 2131230796;

    public static final int abc_spinner_textfield_background_material = 2131230797;

    public static final int abc_switch_thumb_material = 2131230798;

    public static final int abc_switch_track_mtrl_alpha = 2131230799;

    public static final int abc_tab_indicator_material = 2131230800;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230801;

    public static final int abc_text_cursor_material = 2131230802;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131230803;

    public static final int abc_text_select_handle_left_mtrl_light = 2131230804;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230805;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131230806;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131230807;

    public static final int abc_text_select_handle_right_mtrl_light = 2131230808;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230809;

    public static final int abc_textfield_default_mtrl_alpha = 2131230810;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230811;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230812;

    public static final int abc_textfield_search_material = 2131230813;

    /**
     * This field closes the unbroken abc_ run at 2131230814, and the next field jumps to
     * 2131230816. No field here holds 2131230815. Code that walks ids by adding one to the
     * previous value would hit that hole, so look ids up by name instead.
     */
    public static final int abc_vector_test = 2131230814;

    public static final int arrow_down = 2131230816;

    public static final int arrow_up = 2131230817;

    public static final int avd_hide_password = 2131230818;

    public static final int avd_show_password = 2131230819;

    /**
     * From here the steps between neighbours vary. For example, bg_bottom_sheet is 2131230821,
     * bg_button_default is 2131230825, and bg_circle is 2131230832. Only the order is kept, never
     * a fixed stride.
     */
    public static final int bg_bottom_sheet = 2131230821;

    public static final int bg_button_default = 2131230825;

    public static final int bg_button_gray = 2131230826;

    public static final int bg_button_outlined = 2131230827;

    public static final int bg_button_outlined_red = 2131230828;

    public static final int bg_circle = 2131230832;

    public static final int bg_circle_default = 2131230833;

    public static final int bg_edit_text = 2131230835;

    public static final int bg_event_default_placeholder = 2131230837;

    /**
     * This field is a blank final with no value in its declaration. The static block gives it
     * 2131230838, which sits between bg_event_default_placeholder at 2131230837 and
     * bg_message_badge at 2131230840. Because it is not a compile-time constant, reading it from
     * another class loads the value at run time, and it cannot be a switch case label.
     */
    public static final int bg_event_default_placeholder_small;

    public static final int bg_message_badge = 2131230840;

    public static final int bg_outline_gray = 2131230841;

    public static final int bg_rectangle_default = 2131230846;

    public static final int bg_skeleton = 2131230847;

    public static final int bg_skeleton_circle = 2131230848;

    public static final int bg_spinner = 2131230849;

    /**
     * Like bg_tag_checked below, this blank final gets its value in the static block, 2131230850
     * and 2131230851. Together with the declared bg_tag_outlined at 2131230852 and bg_tag_white at
     * 2131230853, the four bg_tag fields form one consecutive stretch even though they are
     * initialised in two places.
     */
    public static final int bg_tag;

    public static final int bg_tag_checked;

    public static final int bg_tag_outlined = 2131230852;

    public static final int bg_tag_white = 2131230853;

    public static final int bg_virtual_badge = 2131230854;

    public static final int bg_white = 2131230855;

    public static final int bg_white_half = 2131230856;

    /**
     * The four checkbox fields and the four radio fields that follow take the eight consecutive
     * values 2131230858 through 2131230865.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230858;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230859;

    public static final int btn_checkbox_unchecked_mtrl = 2131230860;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230861;

    public static final int btn_radio_off_mtrl = 2131230862;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230863;

    public static final int btn_radio_on_mtrl = 2131230864;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230865;

    public static final int common_full_open_on_phone = 2131230873;

    /**
     * This field and the seventeen after it, eighteen in all, share one prefix and hold the
     * consecutive values 2131230874 through 2131230891. The next field after the run jumps to
     * 2131230909.
     */
    public static final int common_google_signin_btn_icon_dark = 2131230874;

    public static final int common_google_signin_btn_icon_dark_focused = 2131230875;

    public static final int common_google_signin_btn_icon_dark_normal = 2131230876;

    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230877;

    public static final int common_google_signin_btn_icon_disabled = 2131230878;

    public static final int common_google_signin_btn_icon_light = 2131230879;

    public static final int common_google_signin_btn_icon_light_focused = 2131230880;

    public static final int common_google_signin_btn_icon_light_normal = 2131230881;

    public static final int common_google_signin_btn_icon_light_normal_background = 2131230882;

    public static final int common_google_signin_btn_text_dark = 2131230883;

    public static final int common_google_signin_btn_text_dark_focused = 2131230884;

    public static final int common_google_signin_btn_text_dark_normal = 2131230885;

    public static final int common_google_signin_btn_text_dark_normal_background = 2131230886;

    public static final int common_google_signin_btn_text_disabled = 2131230887;

    public static final int common_google_signin_btn_text_light = 2131230888;

    public static final int common_google_signin_btn_text_light_focused = 2131230889;

    public static final int common_google_signin_btn_text_light_normal = 2131230890;

    public static final int common_google_signin_btn_text_light_normal_background = 2131230891;

    public static final int design_bottom_navigation_item_background = 2131230909;

    public static final int design_fab_background = 2131230910;

    public static final int design_ic_visibility = 2131230911;

    public static final int design_ic_visibility_off = 2131230912;

    public static final int design_password_eye = 2131230913;

    public static final int design_snackbar_background = 2131230914;

    public static final int direction_marker = 2131230917;

    public static final int elevator = 2131230921;

    public static final int escalator = 2131230922;

    public static final int filters_shadow = 2131230930;

    /**
     * The value here follows filters_shadow at 2131230930 with a difference of 248, the widest gap
     * in the class. Code must not expect the ids to cover a dense range.
     */
    public static final int googleg_disabled_color_18 = 2131231178;

    public static final int googleg_standard_color_18 = 2131231179;

    public static final int grey_marker = 2131231183;

    public static final int grey_user_position = 2131231184;

    public static final int ic_access_time_black_24dp = 2131231185;

    public static final int ic_add = 2131231194;

    public static final int ic_add_small = 2131231195;

    /**
     * This is a blank final, assigned 2131231196 in the static block, which lies between
     * ic_add_small at 2131231195 and ic_add_user_white_small at 2131231197. Editing its value
     * means editing the static block, not this declaration. Giving it an initializer here as well
     * would be a compile error, because a final field may be assigned only once.
     */
    public static final int ic_add_user_small;

    public static final int ic_add_user_white_small = 2131231197;

    public static final int ic_adjust_black_24dp = 2131231198;

    public static final int ic_arrow_down_small = 2131231201;

    public static final int ic_arrow_right = 2131231202;

    public static final int ic_arrow_right_small = 2131231203;

    public static final int ic_arrow_right_white = 2131231204;

    public static final int ic_arrow_simple_left_small = 2131231205;

    public static final int ic_arrow_simple_right = 2131231206;

    public static final int ic_arrow_simple_right_small = 2131231207;

    public static final int ic_arrow_up = 2131231208;

    public static final int ic_arrow_up_small = 2131231209;

    /**
     * This blank final is set to 2131231214 in the static block. That value lies between
     * ic_arrow_up_small at 2131231209 and ic_button_checked at 2131231216.
     */
    public static final int ic_broken_image;

    public static final int ic_button_checked = 2131231216;

    public static final int ic_button_indeterminate = 2131231217;

    public static final int ic_button_unchecked = 2131231218;

    public static final int ic_calendar_black_24dp = 2131231219;

    public static final int ic_camera = 2131231220;

    public static final int ic_category_small;

    public static final int ic_clear_black_24dp = 2131231228;

    public static final int ic_clock = 2131231229;

    public static final int ic_clock_small;

    public static final int ic_contact_record = 2131231239;

    public static final int ic_contact_record_small;

    public static final int ic_contacts = 2131231241;

    public static final int ic_contacts_big = 2131231242;

    public static final int ic_contacts_small;

    public static final int ic_delete = 2131231248;

    public static final int ic_delete_small = 2131231249;

    public static final int ic_directions_walk_black_24dp = 2131231251;

    /**
     * These four document fields are all blank finals. The static block assigns them 2131231252 to
     * 2131231255 in the same order they are declared here, directly after
     * ic_directions_walk_black_24dp at 2131231251.
     */
    public static final int ic_document_default;

    public static final int ic_document_image;

    public static final int ic_document_pdf;

    public static final int ic_document_video;

    public static final int ic_edit_black_24dp = 2131231260;

    public static final int ic_error = 2131231263;

    public static final int ic_error_small = 2131231264;

    public static final int ic_explore_black_24dp = 2131231276;

    public static final int ic_eye_small;

    public static final int ic_info_circle = 2131231295;

    public static final int ic_info_outline_black_24dp = 2131231296;

    public static final int ic_invitation_small;

    public static final int ic_keyboard_arrow_left_black_24dp = 2131231298;

    public static final int ic_keyboard_arrow_right_black_24dp = 2131231299;

    public static final int ic_location_on_black_24dp = 2131231305;

    public static final int ic_location_searching_black_24dp = 2131231307;

    public static final int ic_location_small;

    public static final int ic_map_black_24dp = 2131231313;

    public static final int ic_meeting_small = 2131231317;

    public static final int ic_menu_arrow_down_black_24dp = 2131231319;

    public static final int ic_menu_arrow_up_black_24dp = 2131231320;

    public static final int ic_messages = 2131231326;

    public static final int ic_messages_big = 2131231327;

    public static final int ic_messages_small = 2131231330;

    public static final int ic_mtrl_checked_circle = 2131231332;

    public static final int ic_mtrl_chip_checked_black = 2131231333;

    public static final int ic_mtrl_chip_checked_circle = 2131231334;

    public static final int ic_mtrl_chip_close_circle = 2131231335;

    public static final int ic_my_location_black_24dp = 2131231336;

    public static final int ic_navigation_black_24dp = 2131231337;

    public static final int ic_no_image = 2131231340;

    /**
     * This blank final is set to 2131231341, wedged between ic_no_image at 2131231340 and
     * ic_no_image_small at 2131231342. So all three no_image ids are consecutive even though only
     * two are compile-time constants.
     */
    public static final int ic_no_image_padding;

    public static final int ic_no_image_small = 2131231342;

    public static final int ic_online_indicator = 2131231348;

    public static final int ic_phone_small = 2131231351;

    public static final int ic_placeholder_sponsor;

    public static final int ic_profile;

    public static final int ic_program_add = 2131231357;

    public static final int ic_program_add_small = 2131231358;

    public static final int ic_program_added = 2131231359;

    public static final int ic_program_added_extra_small = 2131231360;

    public static final int ic_program_added_small = 2131231361;

    public static final int ic_search_black_24dp = 2131231369;

    public static final int ic_send_small = 2131231373;

    /**
     * The ic_social_ fields mostly come in pairs. The base name is a blank final set in the static
     * block, and its _small twin is a constant exactly one higher. For example, this field is
     * 2131231378 and ic_social_dribbble_small is 2131231379. The whole run is consecutive, from
     * 2131231378 to 2131231410.
     */
    public static final int ic_social_dribbble;

    public static final int ic_social_dribbble_small = 2131231379;

    public static final int ic_social_facebook;

    public static final int ic_social_facebook_small = 2131231381;

    public static final int ic_social_flickr;

    public static final int ic_social_flickr_small = 2131231383;

    public static final int ic_social_foursquare;

    public static final int ic_social_foursquare_small = 2131231385;

    public static final int ic_social_github;

    public static final int ic_social_github_small = 2131231387;

    /**
     * This base field has no _small twin. Its static value 2131231388 is followed directly by the
     * next base field at 2131231389, and that shifts the parity of every later pair: from here on
     * each base id is odd, where before it was even.
     */
    public static final int ic_social_google_plus;

    public static final int ic_social_instagram;

    public static final int ic_social_instagram_small = 2131231390;

    public static final int ic_social_linkedin;

    public static final int ic_social_linkedin_small = 2131231392;

    public static final int ic_social_pinterest;

    public static final int ic_social_pinterest_small = 2131231394;

    public static final int ic_social_skype;

    public static final int ic_social_skype_small = 2131231396;

    public static final int ic_social_soundcloud;

    public static final int ic_social_soundcloud_small = 2131231398;

    public static final int ic_social_tumblr;

    public static final int ic_social_tumblr_small = 2131231400;

    public static final int ic_social_twitter;

    public static final int ic_social_twitter_small = 2131231402;

    public static final int ic_social_viadeo;

    public static final int ic_social_viadeo_small = 2131231404;

    public static final int ic_social_vimeo;

    public static final int ic_social_vimeo_small = 2131231406;

    public static final int ic_social_vine;

    public static final int ic_social_vine_small = 2131231408;

    public static final int ic_social_youtube;

    public static final int ic_social_youtube_small = 2131231410;

    public static final int ic_speaker_small;

    public static final int ic_speedometer_small = 2131231412;

    /**
     * Both thumb fields are blank finals, set to the neighbouring values 2131231421 and
     * 2131231422. The declared ic_timezone at 2131231423 follows them.
     */
    public static final int ic_thumb_down_small;

    public static final int ic_thumb_up_small;

    public static final int ic_timezone = 2131231423;

    /**
     * ic_video_call and ic_webinar are blank finals set to 2131231426 and 2131231429. They are the
     * highest ids filled in by the static block; every id above them is a declared constant.
     */
    public static final int ic_video_call;

    public static final int ic_webinar;

    public static final int item_color_block = 2131231439;

    public static final int layer_progress = 2131231440;

    public static final int layer_progress_transparent = 2131231441;

    /**
     * This field starts a run of nineteen fields with one prefix, holding the consecutive values
     * 2131231444 through 2131231462.
     */
    public static final int mapbox_compass_icon = 2131231444;

    public static final int mapbox_info_bg_selector = 2131231445;

    public static final int mapbox_info_icon_default = 2131231446;

    public static final int mapbox_info_icon_selected = 2131231447;

    public static final int mapbox_logo_helmet = 2131231448;

    public static final int mapbox_logo_icon = 2131231449;

    public static final int mapbox_marker_icon_default = 2131231450;

    public static final int mapbox_markerview_icon_default = 2131231451;

    public static final int mapbox_mylocation_bg_shape = 2131231452;

    public static final int mapbox_mylocation_icon_bearing = 2131231453;

    public static final int mapbox_mylocation_icon_default = 2131231454;

    public static final int mapbox_popup_window_transparent = 2131231455;

    public static final int mapbox_rounded_corner = 2131231456;

    public static final int mapbox_user_bearing_icon = 2131231457;

    public static final int mapbox_user_icon = 2131231458;

    public static final int mapbox_user_icon_shadow = 2131231459;

    public static final int mapbox_user_icon_stale = 2131231460;

    public static final int mapbox_user_puck_icon = 2131231461;

    public static final int mapbox_user_stroke_icon = 2131231462;

    public static final int mapwize_baseline = 2131231463;

    public static final int mapwize_logo_icon = 2131231467;

    /**
     * In the four pairs of user icon fields that follow, each base id is one lower than its
     * _off_floor twin. For example, 2131231474 and 2131231475 here, up to 2131231480 and
     * 2131231481 for the stroke icons.
     */
    public static final int mapwize_user_bearing_icon = 2131231474;

    public static final int mapwize_user_bearing_icon_off_floor = 2131231475;

    public static final int mapwize_user_icon = 2131231476;

    public static final int mapwize_user_icon_off_floor = 2131231477;

    public static final int mapwize_user_puck_icon = 2131231478;

    public static final int mapwize_user_puck_icon_off_floor = 2131231479;

    public static final int mapwize_user_stroke_icon = 2131231480;

    public static final int mapwize_user_stroke_icon_off_floor = 2131231481;

    public static final int mtrl_dialog_background = 2131231485;

    public static final int mtrl_dropdown_arrow = 2131231486;

    public static final int mtrl_ic_arrow_drop_down = 2131231487;

    public static final int mtrl_ic_arrow_drop_up = 2131231488;

    public static final int mtrl_ic_cancel = 2131231489;

    public static final int mtrl_ic_error = 2131231490;

    public static final int mtrl_popupmenu_background = 2131231491;

    public static final int mtrl_popupmenu_background_dark = 2131231492;

    public static final int mtrl_tabs_default_indicator = 2131231493;

    public static final int navigation_empty_icon = 2131231494;

    public static final int notification_action_background = 2131231495;

    public static final int notification_bg = 2131231497;

    public static final int notification_bg_low = 2131231498;

    public static final int notification_bg_low_normal = 2131231499;

    public static final int notification_bg_low_pressed = 2131231500;

    public static final int notification_bg_normal = 2131231501;

    public static final int notification_bg_normal_pressed = 2131231502;

    public static final int notification_icon_background = 2131231503;

    public static final int notification_template_icon_bg = 2131231505;

    public static final int notification_template_icon_low_bg = 2131231506;

    public static final int notification_tile_bg = 2131231507;

    public static final int notify_panel_notification_icon_bg = 2131231508;

    public static final int pink_marker = 2131231514;

    public static final int pink_user_position = 2131231515;

    public static final int ramp = 2131231525;

    public static final int ripple_button_borderless = 2131231528;

    public static final int ripple_button_default = 2131231529;

    public static final int ripple_button_gray = 2131231530;

    public static final int ripple_button_outlined = 2131231531;

    public static final int ripple_button_outlined_red = 2131231532;

    public static final int ripple_button_slot = 2131231533;

    public static final int ripple_circle = 2131231535;

    public static final int ripple_circle_default = 2131231536;

    public static final int ripple_default = 2131231537;

    public static final int ripple_default_outlined = 2131231538;

    public static final int ripple_white = 2131231539;

    public static final int rounded_button = 2131231540;

    public static final int rounded_button_selected = 2131231541;

    public static final int selector_checkbox = 2131231543;

    public static final int splash_logo = 2131231546;

    public static final int splash_logo_drawable = 2131231547;

    public static final int stairs = 2131231548;

    public static final int tab_indicator = 2131231550;

    public static final int test_custom_background = 2131231555;

    public static final int tooltip_frame_dark = 2131231557;

    /**
     * This is the last and largest id, 2131231558. All values stay below Integer.MAX_VALUE,
     * 2147483647, so each is a positive int and comparing two ids needs no overflow care.
     */
    public static final int tooltip_frame_light = 2131231558;

    // Assigned at class initialization, so these ids are not compile-time constants.
    static {
        // The block runs once, when the class is initialised. Reading one of these blank finals
        // from another class triggers that initialisation, but reading a compile-time constant
        // field does not. The assignment order does not matter, because no line reads another
        // field. Each blank final declared above must be assigned exactly once here, and a missing
        // or repeated assignment stops compilation.
        bg_event_default_placeholder_small = 2131230838;
        bg_tag = 2131230850;
        bg_tag_checked = 2131230851;
        ic_add_user_small = 2131231196;
        ic_broken_image = 2131231214;
        ic_category_small = 2131231221;
        ic_clock_small = 2131231230;
        ic_contact_record_small = 2131231240;
        ic_contacts_small = 2131231243;
        ic_document_default = 2131231252;
        ic_document_image = 2131231253;
        ic_document_pdf = 2131231254;
        ic_document_video = 2131231255;
        ic_eye_small = 2131231277;
        ic_invitation_small = 2131231297;
        ic_location_small = 2131231308;
        ic_no_image_padding = 2131231341;
        ic_placeholder_sponsor = 2131231352;
        ic_profile = 2131231356;
        // The ic_social_ assignments here follow declaration order and each is one below its
        // _small constant. The exception is ic_social_google_plus, which is followed directly by
        // ic_social_instagram at 2131231389.
        ic_social_dribbble = 2131231378;
        ic_social_facebook = 2131231380;
        ic_social_flickr = 2131231382;
        ic_social_foursquare = 2131231384;
        ic_social_github = 2131231386;
        ic_social_google_plus = 2131231388;
        ic_social_instagram = 2131231389;
        ic_social_linkedin = 2131231391;
        ic_social_pinterest = 2131231393;
        ic_social_skype = 2131231395;
        ic_social_soundcloud = 2131231397;
        ic_social_tumblr = 2131231399;
        ic_social_twitter = 2131231401;
        ic_social_viadeo = 2131231403;
        ic_social_vimeo = 2131231405;
        ic_social_vine = 2131231407;
        ic_social_youtube = 2131231409;
        ic_speaker_small = 2131231411;
        ic_thumb_down_small = 2131231421;
        ic_thumb_up_small = 2131231422;
        ic_video_call = 2131231426;
        // This is the final assignment. After the block ends, every field in the class holds its
        // id and none can change, because all of them are final.
        ic_webinar = 2131231429;
    }
}
