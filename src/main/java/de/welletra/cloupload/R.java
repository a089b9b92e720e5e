package de.welletra.cloupload;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int file_types=0x7f0a0002;
        public static final int url_types=0x7f0a0000;
        public static final int url_types_values=0x7f0a0001;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        /**  the camera bearing 
         */
        public static final int cameraBearing=0x7f010004;
        /**  the camera target center latitude 
         */
        public static final int cameraTargetLat=0x7f010005;
        /**  the camera target center longitude 
         */
        public static final int cameraTargetLng=0x7f010006;
        /**  the camera tilt angle 
         */
        public static final int cameraTilt=0x7f010007;
        /**  the camera zoom level 
         */
        public static final int cameraZoom=0x7f010008;
        /**  the type of map tiles to be displayed 
         */
        public static final int mapType=0x7f010003;
        /**  the compass is enabled 
         */
        public static final int uiCompass=0x7f010009;
        /**  the rotate gesture is enabled 
         */
        public static final int uiRotateGestures=0x7f01000a;
        /**  the scrolling gesture is enabled 
         */
        public static final int uiScrollGestures=0x7f01000b;
        /**  the tilt gesture is enabled 
         */
        public static final int uiTiltGestures=0x7f01000c;
        /**  the zoom controls are enabled 
         */
        public static final int uiZoomControls=0x7f01000d;
        /**  the zoom gesture is enabled 
         */
        public static final int uiZoomGestures=0x7f01000e;
        /**  pass this fragment's view lifecycle to the map view 
         */
        public static final int useViewLifecycle=0x7f01000f;
        /**  the surface of the map will be placed on top of another surface in the view hierarchy rather than below. This increases z-ordering options for things like overlays. 
         */
        public static final int zOrderOnTop=0x7f010010;
    }
    public static final class color {
        public static final int apptheme_color=0x7f06000a;
        public static final int common_action_bar_splitter=0x7f060009;
        public static final int common_signin_btn_dark_text_default=0x7f060000;
        public static final int common_signin_btn_dark_text_disabled=0x7f060002;
        public static final int common_signin_btn_dark_text_focused=0x7f060003;
        public static final int common_signin_btn_dark_text_pressed=0x7f060001;
        public static final int common_signin_btn_default_background=0x7f060008;
        public static final int common_signin_btn_light_text_default=0x7f060004;
        public static final int common_signin_btn_light_text_disabled=0x7f060006;
        public static final int common_signin_btn_light_text_focused=0x7f060007;
        public static final int common_signin_btn_light_text_pressed=0x7f060005;
        public static final int common_signin_btn_text_dark=0x7f060011;
        public static final int common_signin_btn_text_light=0x7f060012;
        public static final int darkGrey=0x7f06000b;
        public static final int lightGrey=0x7f06000c;
        public static final int lightGreyBG=0x7f06000d;
        public static final int login_bg=0x7f060010;
        public static final int translucentActionBar=0x7f06000e;
        public static final int translucentStatusBar=0x7f06000f;
    }
    public static final class drawable {
        public static final int ab_background_textured_cloupload=0x7f020000;
        public static final int ab_bottom_solid_cloupload=0x7f020001;
        public static final int ab_solid_cloupload=0x7f020002;
        public static final int ab_stacked_solid_cloupload=0x7f020003;
        public static final int ab_texture_tile_cloupload=0x7f020004;
        public static final int ab_transparent_cloupload=0x7f020005;
        public static final int apptheme_activated_background_holo_light=0x7f020006;
        public static final int apptheme_btn_check_holo_light=0x7f020007;
        public static final int apptheme_btn_check_off_disabled_focused_holo_light=0x7f020008;
        public static final int apptheme_btn_check_off_disabled_holo_light=0x7f020009;
        public static final int apptheme_btn_check_off_focused_holo_light=0x7f02000a;
        public static final int apptheme_btn_check_off_holo_light=0x7f02000b;
        public static final int apptheme_btn_check_off_pressed_holo_light=0x7f02000c;
        public static final int apptheme_btn_check_on_disabled_focused_holo_light=0x7f02000d;
        public static final int apptheme_btn_check_on_disabled_holo_light=0x7f02000e;
        public static final int apptheme_btn_check_on_focused_holo_light=0x7f02000f;
        public static final int apptheme_btn_check_on_holo_light=0x7f020010;
        public static final int apptheme_btn_check_on_pressed_holo_light=0x7f020011;
        public static final int apptheme_btn_default_disabled_focused_holo_light=0x7f020012;
        public static final int apptheme_btn_default_disabled_holo_light=0x7f020013;
        public static final int apptheme_btn_default_focused_holo_light=0x7f020014;
        public static final int apptheme_btn_default_holo_light=0x7f020015;
        public static final int apptheme_btn_default_normal_holo_light=0x7f020016;
        public static final int apptheme_btn_default_pressed_holo_light=0x7f020017;
        public static final int apptheme_btn_radio_holo_light=0x7f020018;
        public static final int apptheme_btn_radio_off_disabled_focused_holo_light=0x7f020019;
        public static final int apptheme_btn_radio_off_disabled_holo_light=0x7f02001a;
        public static final int apptheme_btn_radio_off_focused_holo_light=0x7f02001b;
        public static final int apptheme_btn_radio_off_holo_light=0x7f02001c;
        public static final int apptheme_btn_radio_off_pressed_holo_light=0x7f02001d;
        public static final int apptheme_btn_radio_on_disabled_focused_holo_light=0x7f02001e;
        public static final int apptheme_btn_radio_on_disabled_holo_light=0x7f02001f;
        public static final int apptheme_btn_radio_on_focused_holo_light=0x7f020020;
        public static final int apptheme_btn_radio_on_holo_light=0x7f020021;
        public static final int apptheme_btn_radio_on_pressed_holo_light=0x7f020022;
        public static final int apptheme_btn_toggle_holo_light=0x7f020023;
        public static final int apptheme_btn_toggle_off_disabled_focused_holo_light=0x7f020024;
        public static final int apptheme_btn_toggle_off_disabled_holo_light=0x7f020025;
        public static final int apptheme_btn_toggle_off_focused_holo_light=0x7f020026;
        public static final int apptheme_btn_toggle_off_normal_holo_light=0x7f020027;
        public static final int apptheme_btn_toggle_off_pressed_holo_light=0x7f020028;
        public static final int apptheme_btn_toggle_on_disabled_focused_holo_light=0x7f020029;
        public static final int apptheme_btn_toggle_on_disabled_holo_light=0x7f02002a;
        public static final int apptheme_btn_toggle_on_focused_holo_light=0x7f02002b;
        public static final int apptheme_btn_toggle_on_normal_holo_light=0x7f02002c;
        public static final int apptheme_btn_toggle_on_pressed_holo_light=0x7f02002d;
        public static final int apptheme_edit_text_holo_light=0x7f02002e;
        public static final int apptheme_fastscroll_thumb_default_holo=0x7f02002f;
        public static final int apptheme_fastscroll_thumb_holo=0x7f020030;
        public static final int apptheme_fastscroll_thumb_pressed_holo=0x7f020031;
        public static final int apptheme_ic_navigation_drawer=0x7f020032;
        public static final int apptheme_item_background_holo_light=0x7f020033;
        public static final int apptheme_list_activated_holo=0x7f020034;
        public static final int apptheme_list_focused_holo=0x7f020035;
        public static final int apptheme_list_longpressed_holo=0x7f020036;
        public static final int apptheme_list_pressed_holo_light=0x7f020037;
        public static final int apptheme_list_selector_background_transition_holo_light=0x7f020038;
        public static final int apptheme_list_selector_disabled_holo_light=0x7f020039;
        public static final int apptheme_list_selector_holo_light=0x7f02003a;
        public static final int apptheme_progress_bg_holo_light=0x7f02003b;
        public static final int apptheme_progress_horizontal_holo_light=0x7f02003c;
        public static final int apptheme_progress_indeterminate_horizontal_holo_light=0x7f02003d;
        public static final int apptheme_progress_primary_holo_light=0x7f02003e;
        public static final int apptheme_progress_secondary_holo_light=0x7f02003f;
        public static final int apptheme_progressbar_indeterminate_holo1=0x7f020040;
        public static final int apptheme_progressbar_indeterminate_holo2=0x7f020041;
        public static final int apptheme_progressbar_indeterminate_holo3=0x7f020042;
        public static final int apptheme_progressbar_indeterminate_holo4=0x7f020043;
        public static final int apptheme_progressbar_indeterminate_holo5=0x7f020044;
        public static final int apptheme_progressbar_indeterminate_holo6=0x7f020045;
        public static final int apptheme_progressbar_indeterminate_holo7=0x7f020046;
        public static final int apptheme_progressbar_indeterminate_holo8=0x7f020047;
        public static final int apptheme_scrubber_control_disabled_holo=0x7f020048;
        public static final int apptheme_scrubber_control_focused_holo=0x7f020049;
        public static final int apptheme_scrubber_control_normal_holo=0x7f02004a;
        public static final int apptheme_scrubber_control_pressed_holo=0x7f02004b;
        public static final int apptheme_scrubber_control_selector_holo_light=0x7f02004c;
        public static final int apptheme_scrubber_primary_holo=0x7f02004d;
        public static final int apptheme_scrubber_progress_horizontal_holo_light=0x7f02004e;
        public static final int apptheme_scrubber_secondary_holo=0x7f02004f;
        public static final int apptheme_scrubber_track_holo_light=0x7f020050;
        public static final int apptheme_spinner_background_holo_light=0x7f020051;
        public static final int apptheme_spinner_default_holo_light=0x7f020052;
        public static final int apptheme_spinner_disabled_holo_light=0x7f020053;
        public static final int apptheme_spinner_focused_holo_light=0x7f020054;
        public static final int apptheme_spinner_pressed_holo_light=0x7f020055;
        public static final int apptheme_switch_bg_disabled_holo_light=0x7f020056;
        public static final int apptheme_switch_bg_focused_holo_light=0x7f020057;
        public static final int apptheme_switch_bg_holo_light=0x7f020058;
        public static final int apptheme_switch_inner_holo_light=0x7f020059;
        public static final int apptheme_switch_thumb_activated_holo_light=0x7f02005a;
        public static final int apptheme_switch_thumb_disabled_holo_light=0x7f02005b;
        public static final int apptheme_switch_thumb_holo_light=0x7f02005c;
        public static final int apptheme_switch_thumb_pressed_holo_light=0x7f02005d;
        public static final int apptheme_switch_track_holo_light=0x7f02005e;
        public static final int apptheme_text_select_handle_left=0x7f02005f;
        public static final int apptheme_text_select_handle_middle=0x7f020060;
        public static final int apptheme_text_select_handle_right=0x7f020061;
        public static final int apptheme_textfield_activated_holo_light=0x7f020062;
        public static final int apptheme_textfield_default_holo_light=0x7f020063;
        public static final int apptheme_textfield_disabled_focused_holo_light=0x7f020064;
        public static final int apptheme_textfield_disabled_holo_light=0x7f020065;
        public static final int apptheme_textfield_focused_holo_light=0x7f020066;
        public static final int btn_cab_done_cloupload=0x7f020067;
        public static final int btn_cab_done_default_cloupload=0x7f020068;
        public static final int btn_cab_done_focused_cloupload=0x7f020069;
        public static final int btn_cab_done_pressed_cloupload=0x7f02006a;
        public static final int cab_background_bottom_cloupload=0x7f02006b;
        public static final int cab_background_top_cloupload=0x7f02006c;
        public static final int cloudapp=0x7f02006d;
        public static final int common_signin_btn_icon_dark=0x7f02006e;
        public static final int common_signin_btn_icon_disabled_dark=0x7f02006f;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020070;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020071;
        public static final int common_signin_btn_icon_disabled_light=0x7f020072;
        public static final int common_signin_btn_icon_focus_dark=0x7f020073;
        public static final int common_signin_btn_icon_focus_light=0x7f020074;
        public static final int common_signin_btn_icon_light=0x7f020075;
        public static final int common_signin_btn_icon_normal_dark=0x7f020076;
        public static final int common_signin_btn_icon_normal_light=0x7f020077;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020078;
        public static final int common_signin_btn_icon_pressed_light=0x7f020079;
        public static final int common_signin_btn_text_dark=0x7f02007a;
        public static final int common_signin_btn_text_disabled_dark=0x7f02007b;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02007c;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02007d;
        public static final int common_signin_btn_text_disabled_light=0x7f02007e;
        public static final int common_signin_btn_text_focus_dark=0x7f02007f;
        public static final int common_signin_btn_text_focus_light=0x7f020080;
        public static final int common_signin_btn_text_light=0x7f020081;
        public static final int common_signin_btn_text_normal_dark=0x7f020082;
        public static final int common_signin_btn_text_normal_light=0x7f020083;
        public static final int common_signin_btn_text_pressed_dark=0x7f020084;
        public static final int common_signin_btn_text_pressed_light=0x7f020085;
        public static final int drawer_shadow=0x7f020086;
        public static final int filetype_archive=0x7f020087;
        public static final int filetype_audio=0x7f020088;
        public static final int filetype_bookmark=0x7f020089;
        public static final int filetype_other=0x7f02008a;
        public static final int filetype_text=0x7f02008b;
        public static final int filetype_video=0x7f02008c;
        public static final int ic_action_navigation_refresh=0x7f02008d;
        public static final int ic_action_search=0x7f02008e;
        public static final int ic_av_pause=0x7f02008f;
        public static final int ic_av_play=0x7f020090;
        public static final int ic_av_stop=0x7f020091;
        public static final int ic_cloupload_white=0x7f020092;
        public static final int ic_drawer=0x7f020093;
        public static final int ic_launcher=0x7f020094;
        public static final int ic_navigation_drawer=0x7f020095;
        public static final int ic_plusone_medium_off_client=0x7f020096;
        public static final int ic_plusone_small_off_client=0x7f020097;
        public static final int ic_plusone_standard_off_client=0x7f020098;
        public static final int ic_plusone_tall_off_client=0x7f020099;
        public static final int ic_stat_cloupload=0x7f02009a;
        public static final int ic_type_all=0x7f02009b;
        public static final int ic_type_archives=0x7f02009c;
        public static final int ic_type_audio=0x7f02009d;
        public static final int ic_type_bookmarks=0x7f02009e;
        public static final int ic_type_images=0x7f02009f;
        public static final int ic_type_other=0x7f0200a0;
        public static final int ic_type_text=0x7f0200a1;
        public static final int ic_type_video=0x7f0200a2;
        public static final int list_focused_cloupload=0x7f0200a3;
        public static final int list_pressed_cloupload=0x7f0200a4;
        public static final int menu_dropdown_panel_cloupload=0x7f0200a5;
        public static final int progress_bg_cloupload=0x7f0200a6;
        public static final int progress_horizontal_cloupload=0x7f0200a7;
        public static final int progress_primary_cloupload=0x7f0200a8;
        public static final int progress_secondary_cloupload=0x7f0200a9;
        public static final int selectable_background_cloupload=0x7f0200aa;
        public static final int spinner_ab_default_cloupload=0x7f0200ab;
        public static final int spinner_ab_disabled_cloupload=0x7f0200ac;
        public static final int spinner_ab_focused_cloupload=0x7f0200ad;
        public static final int spinner_ab_pressed_cloupload=0x7f0200ae;
        public static final int spinner_background_ab_cloupload=0x7f0200af;
        public static final int tab_indicator_ab_cloupload=0x7f0200b0;
        public static final int tab_selected_cloupload=0x7f0200b1;
        public static final int tab_selected_focused_cloupload=0x7f0200b2;
        public static final int tab_selected_pressed_cloupload=0x7f0200b3;
        public static final int tab_unselected_cloupload=0x7f0200b4;
        public static final int tab_unselected_focused_cloupload=0x7f0200b5;
        public static final int tab_unselected_pressed_cloupload=0x7f0200b6;
    }
    public static final class id {
        public static final int action_delete=0x7f070024;
        public static final int action_download=0x7f070022;
        public static final int action_forgot_password=0x7f07002a;
        public static final int action_rename=0x7f070023;
        public static final int action_settings=0x7f070029;
        public static final int action_share=0x7f070021;
        public static final int action_upload=0x7f070028;
        public static final int action_view_in_browser=0x7f070025;
        public static final int content=0x7f07001c;
        public static final int creationDate=0x7f07001f;
        public static final int drawer_layout=0x7f070006;
        public static final int email=0x7f07000a;
        public static final int filesGrid=0x7f07001d;
        public static final int fragment_root=0x7f070005;
        public static final int hybrid=0x7f070004;
        public static final int icon=0x7f07001a;
        public static final int icon_background=0x7f070020;
        public static final int image=0x7f07001b;
        public static final int image_background=0x7f07001e;
        public static final int left_drawer=0x7f070007;
        public static final int loading=0x7f070018;
        public static final int login=0x7f07000c;
        public static final int login_form=0x7f070008;
        public static final int login_status=0x7f07000e;
        public static final int login_status_message=0x7f07000f;
        public static final int logo=0x7f070009;
        public static final int mediaPlayer=0x7f070011;
        public static final int none=0x7f070000;
        public static final int normal=0x7f070001;
        public static final int password=0x7f07000b;
        public static final int reload_items=0x7f070027;
        public static final int root=0x7f070010;
        /**  id of the satellite map type 
         */
        public static final int satellite=0x7f070002;
        public static final int search=0x7f070026;
        public static final int seek=0x7f070013;
        public static final int sign_in_button=0x7f07000d;
        public static final int startPause=0x7f070012;
        public static final int status=0x7f070017;
        public static final int status_message=0x7f070019;
        public static final int terrain=0x7f070003;
        public static final int time=0x7f070014;
        public static final int title=0x7f070015;
        public static final int views=0x7f070016;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f090000;
    }
    public static final class layout {
        public static final int activity_file_search=0x7f030000;
        public static final int activity_files=0x7f030001;
        public static final int activity_login=0x7f030002;
        public static final int activity_view_audio_file=0x7f030003;
        public static final int activity_view_file=0x7f030004;
        public static final int activity_view_image_file=0x7f030005;
        public static final int activity_view_text_file=0x7f030006;
        public static final int drawer_list_item=0x7f030007;
        public static final int fragment_files=0x7f030008;
        public static final int grid_file_image=0x7f030009;
        public static final int grid_file_other=0x7f03000a;
    }
    public static final class menu {
        public static final int file_view=0x7f0d0000;
        public static final int files=0x7f0d0001;
        public static final int login=0x7f0d0002;
    }
    public static final class plurals {
        public static final int views=0x7f0b0000;
    }
    public static final class raw {
        public static final int ding=0x7f050001;
        public static final int glass=0x7f050000;
    }
    public static final class string {
        public static final int account_desc=0x7f080060;
        public static final int account_expiration=0x7f080061;
        public static final int action_delete=0x7f08003f;
        public static final int action_download=0x7f080042;
        public static final int action_forgot_password=0x7f08002b;
        public static final int action_rename=0x7f080040;
        public static final int action_search=0x7f080032;
        public static final int action_share_link=0x7f08003e;
        public static final int action_sign_in_register=0x7f080029;
        public static final int action_sign_in_short=0x7f08002a;
        public static final int action_upload=0x7f080033;
        public static final int action_view_in_browser=0x7f080041;
        public static final int app_name=0x7f08001b;
        public static final int archive=0x7f080048;
        public static final int audio=0x7f08004a;
        public static final int auth_client_needs_enabling_title=0x7f080015;
        public static final int auth_client_needs_installation_title=0x7f080016;
        public static final int auth_client_needs_update_title=0x7f080017;
        public static final int auth_client_play_services_err_notification_msg=0x7f080018;
        public static final int auth_client_requested_by_msg=0x7f080019;
        public static final int auth_client_using_bad_version_title=0x7f080014;
        public static final int background_running=0x7f08006f;
        public static final int background_stopped=0x7f080070;
        public static final int bookmark=0x7f080046;
        public static final int common_google_play_services_enable_button=0x7f080006;
        public static final int common_google_play_services_enable_text=0x7f080005;
        public static final int common_google_play_services_enable_title=0x7f080004;
        public static final int common_google_play_services_install_button=0x7f080003;
        public static final int common_google_play_services_install_text_phone=0x7f080001;
        public static final int common_google_play_services_install_text_tablet=0x7f080002;
        public static final int common_google_play_services_install_title=0x7f080000;
        public static final int common_google_play_services_invalid_account_text=0x7f08000c;
        public static final int common_google_play_services_invalid_account_title=0x7f08000b;
        public static final int common_google_play_services_network_error_text=0x7f08000a;
        public static final int common_google_play_services_network_error_title=0x7f080009;
        public static final int common_google_play_services_unknown_issue=0x7f08000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f080010;
        public static final int common_google_play_services_unsupported_text=0x7f08000f;
        public static final int common_google_play_services_unsupported_title=0x7f08000e;
        public static final int common_google_play_services_update_button=0x7f080011;
        public static final int common_google_play_services_update_text=0x7f080008;
        public static final int common_google_play_services_update_title=0x7f080007;
        public static final int common_signin_button_text=0x7f080012;
        public static final int common_signin_button_text_long=0x7f080013;
        public static final int connection_error=0x7f080036;
        public static final int contents_too_big=0x7f08003d;
        public static final int deletion_confirmation=0x7f080043;
        public static final int deletion_failed=0x7f080044;
        public static final int download_failed=0x7f08005c;
        public static final int download_finished=0x7f08005b;
        public static final int downloading=0x7f08005a;
        public static final int drawer_close=0x7f080039;
        public static final int drawer_open=0x7f080038;
        public static final int error=0x7f080062;
        public static final int error_fetching_account=0x7f080063;
        public static final int error_field_required=0x7f080030;
        public static final int error_incorrect_password=0x7f08002f;
        public static final int error_invalid_email=0x7f08002d;
        public static final int error_invalid_password=0x7f08002e;
        public static final int error_opening_file=0x7f08003a;
        public static final int file_already_exists=0x7f08005e;
        public static final int image=0x7f080047;
        public static final int intent_bookmark=0x7f080022;
        public static final int intent_file_upload=0x7f080023;
        public static final int intent_image_upload=0x7f080024;
        public static final int link_copied_to_clipboard=0x7f080058;
        public static final int loading=0x7f08003b;
        public static final int loading_content=0x7f08003c;
        public static final int location_client_powered_by_google=0x7f08001a;
        public static final int login_progress_signing_in=0x7f08002c;
        public static final int no=0x7f080026;
        public static final int offline=0x7f080037;
        public static final int other=0x7f08004c;
        public static final int pause=0x7f080055;
        public static final int play=0x7f080054;
        public static final int pref_account=0x7f08005f;
        public static final int pref_background_sync_interval=0x7f080069;
        public static final int pref_enable_background_sync=0x7f080068;
        public static final int pref_enable_immersive=0x7f080067;
        public static final int pref_general=0x7f080066;
        public static final int pref_logout=0x7f080065;
        public static final int pref_logoutMessage=0x7f080064;
        public static final int pref_only_kitkat=0x7f08006d;
        public static final int pref_play_sound=0x7f08006c;
        public static final int pref_url_type=0x7f08006a;
        public static final int pref_url_type_summary=0x7f08006b;
        public static final int prompt_email=0x7f080027;
        public static final int prompt_password=0x7f080028;
        public static final int rename_failed=0x7f080045;
        public static final int search_hint=0x7f080034;
        public static final int settings=0x7f080035;
        public static final int soon=0x7f08006e;
        public static final int storage_not_writable=0x7f08005d;
        public static final int sync_with_cloudapp=0x7f080031;
        public static final int text=0x7f080049;
        public static final int title_activity_files=0x7f08001d;
        public static final int title_activity_login=0x7f08001c;
        public static final int title_activity_search_results=0x7f080021;
        public static final int title_activity_settings=0x7f080020;
        public static final int title_activity_upload_file=0x7f08001f;
        public static final int title_activity_view_file=0x7f08001e;
        public static final int type_pl_archive=0x7f08004f;
        public static final int type_pl_audio=0x7f080051;
        public static final int type_pl_bookmark=0x7f08004d;
        public static final int type_pl_image=0x7f08004e;
        public static final int type_pl_text=0x7f080050;
        public static final int type_pl_unknown=0x7f080053;
        public static final int type_pl_video=0x7f080052;
        public static final int upload_failed=0x7f080059;
        public static final int upload_finished=0x7f080057;
        public static final int uploading=0x7f080056;
        public static final int video=0x7f08004b;
        public static final int yes=0x7f080025;
    }
    public static final class style {
        public static final int ActionBarTabStyle_Cloupload=0x7f0c0012;
        public static final int ActionBar_Solid_Cloupload=0x7f0c000e;
        public static final int ActionBar_Transparent_Cloupload=0x7f0c000f;
        public static final int ActionButton_CloseMode_Cloupload=0x7f0c0015;
        public static final int AppTheme=0x7f0c001c;
        public static final int AutoCompleteTextViewAppTheme=0x7f0c0001;
        public static final int ButtonAppTheme=0x7f0c0004;
        public static final int CheckBoxAppTheme=0x7f0c0002;
        public static final int DropDownListView_Cloupload=0x7f0c0011;
        public static final int DropDownNav_Cloupload=0x7f0c0013;
        public static final int EditTextAppTheme=0x7f0c0000;
        public static final int ImageButtonAppTheme=0x7f0c0005;
        public static final int ListViewAppTheme=0x7f0c000b;
        public static final int ListViewAppTheme_White=0x7f0c000c;
        public static final int LoginFormContainer=0x7f0c0017;
        public static final int LoginLogo=0x7f0c0018;
        public static final int LoginStyle=0x7f0c0019;
        public static final int LoginStyle_ActionBar=0x7f0c001a;
        public static final int LoginStyle_ActionOverflow=0x7f0c001b;
        public static final int PopupMenu_Cloupload=0x7f0c0010;
        public static final int ProgressBarAppTheme=0x7f0c0008;
        public static final int ProgressBar_Cloupload=0x7f0c0014;
        public static final int RadioButtonAppTheme=0x7f0c0003;
        public static final int SeekBarAppTheme=0x7f0c0009;
        public static final int SpinnerAppTheme=0x7f0c0006;
        public static final int SpinnerDropDownItemAppTheme=0x7f0c0007;
        public static final int SpinnerItemAppTheme=0x7f0c000d;
        public static final int Theme_Cloupload_Widget=0x7f0c0016;
        public static final int ToggleAppTheme=0x7f0c000a;
        public static final int _AppTheme=0x7f0c001d;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize de.welletra.cloupload:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes de.welletra.cloupload:adSizes}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId de.welletra.cloupload:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>
          @attr description
          @attr name de.welletra.cloupload:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>
          @attr description
          @attr name de.welletra.cloupload:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>
          @attr description
          @attr name de.welletra.cloupload:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing de.welletra.cloupload:cameraBearing}</code></td><td> the camera bearing </td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat de.welletra.cloupload:cameraTargetLat}</code></td><td> the camera target center latitude </td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng de.welletra.cloupload:cameraTargetLng}</code></td><td> the camera target center longitude </td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt de.welletra.cloupload:cameraTilt}</code></td><td> the camera tilt angle </td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom de.welletra.cloupload:cameraZoom}</code></td><td> the camera zoom level </td></tr>
           <tr><td><code>{@link #MapAttrs_mapType de.welletra.cloupload:mapType}</code></td><td> the type of map tiles to be displayed </td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass de.welletra.cloupload:uiCompass}</code></td><td> the compass is enabled </td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures de.welletra.cloupload:uiRotateGestures}</code></td><td> the rotate gesture is enabled </td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures de.welletra.cloupload:uiScrollGestures}</code></td><td> the scrolling gesture is enabled </td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures de.welletra.cloupload:uiTiltGestures}</code></td><td> the tilt gesture is enabled </td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls de.welletra.cloupload:uiZoomControls}</code></td><td> the zoom controls are enabled </td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures de.welletra.cloupload:uiZoomGestures}</code></td><td> the zoom gesture is enabled </td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle de.welletra.cloupload:useViewLifecycle}</code></td><td> pass this fragment's view lifecycle to the map view </td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop de.welletra.cloupload:zOrderOnTop}</code></td><td> the surface of the map will be placed on top of another surface in the view hierarchy rather than below.</td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        /**
          <p> the camera bearing 
          @attr description
          @attr name de.welletra.cloupload:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p> the camera target center latitude 
          @attr description
          @attr name de.welletra.cloupload:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p> the camera target center longitude 
          @attr description
          @attr name de.welletra.cloupload:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p> the camera tilt angle 
          @attr description
          @attr name de.welletra.cloupload:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p> the camera zoom level 
          @attr description
          @attr name de.welletra.cloupload:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p> the type of map tiles to be displayed 
          @attr description
          @attr name de.welletra.cloupload:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p> the compass is enabled 
          @attr description
          @attr name de.welletra.cloupload:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p> the rotate gesture is enabled 
          @attr description
          @attr name de.welletra.cloupload:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p> the scrolling gesture is enabled 
          @attr description
          @attr name de.welletra.cloupload:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p> the tilt gesture is enabled 
          @attr description
          @attr name de.welletra.cloupload:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p> the zoom controls are enabled 
          @attr description
          @attr name de.welletra.cloupload:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p> the zoom gesture is enabled 
          @attr description
          @attr name de.welletra.cloupload:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p> pass this fragment's view lifecycle to the map view 
          @attr description
          @attr name de.welletra.cloupload:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p> the surface of the map will be placed on top of another surface in the view hierarchy rather than below. This increases z-ordering options for things like overlays. 
          @attr description
          @attr name de.welletra.cloupload:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;
    };
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int searchable=0x7f040001;
    }
}
