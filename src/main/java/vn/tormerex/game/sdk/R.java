package vn.tormerex.game.sdk;

public final class R {
    public static final class anim {
        public static int anim_in_show_next = 0x7f040000;
        public static int anim_in_show_previous = 0x7f040001;
        public static int anim_out_show_next = 0x7f040002;
        public static int anim_out_show_previous = 0x7f040003;
        public static int pop_in = 0x7f040004;
        public static int pop_out = 0x7f040005;
        public static int rotate_spinner = 0x7f040006;
        public static int slide_down_bottom = 0x7f040007;
        public static int slide_down_top = 0x7f040008;
        public static int slide_in = 0x7f040009;
        public static int slide_out = 0x7f04000a;
        public static int slide_up_bottom = 0x7f04000b;
        public static int slide_up_in = 0x7f04000c;
        public static int slide_up_out = 0x7f04000d;
        public static int slide_up_top = 0x7f04000e;
        public static int top_in = 0x7f04000f;
        public static int top_in_then_out = 0x7f040010;
        public static int top_out = 0x7f040011;
    }
    public static final class attr {
        /**  If true, displays the profile pictures of the users. If false,
             does not display pictures. 
         */
        public static int show_pictures = 0x7f010000;
        public static int extra_fields = 0x7f010001;
        /**  If true, displays a title bar containing the doneButton. If false, 
             does not display the title bar or the doneButton. 
         */
        public static int show_title_bar = 0x7f010002;
        /**  The text to display in the center of the title bar. 
         */
        public static int title_text = 0x7f010003;
        /**  The text to display for the done button in the title bar. 
         */
        public static int done_button_text = 0x7f010004;
        /**  The background to use for the title bar. 
         */
        public static int title_bar_background = 0x7f010005;
        /**  The background to use for the done button in the title bar. 
         */
        public static int done_button_background = 0x7f010006;
        /** 
                   Allow multiple selections.
         */
        public static int multi_select = 0x7f010007;
        /** 
                   Search radius in meters.
         */
        public static int radius_in_meters = 0x7f010008;
        /** 
                   The maximum number of results to return.
         */
        public static int results_limit = 0x7f010009;
        /** 
                   The default text to use for the search box. 
         */
        public static int search_text = 0x7f01000a;
        /** 
                   Whether to show a search box.
         */
        public static int show_search_box = 0x7f01000b;
        /** 
                   If true, the LoginButton will fetch basic information for the current
                   Facebook user if there is one.
         */
        public static int fetch_user_info = 0x7f01000d;
        /** 
                   If true, the LoginButton will show an alert dialog when the user
                   selects the logout button, to confirm their choice.
         */
        public static int confirm_logout = 0x7f01000c;
        /** 
                   The label to present to the user when they are not currently
                   logged in to Facebook.
         */
        public static int login_text = 0x7f01000e;
        /** 
                   The label to show to the user when they are currently logged in to
                   Facebook.
         */
        public static int logout_text = 0x7f01000f;
        /**  A value indicating the size of the picture to show for this
             ProfilePictureView.  Will be one of the defined constants. 
         */
        public static int preset_size = 0x7f010010;
        /**  Whether the profile picture should be cropped to a square. 
         */
        public static int is_cropped = 0x7f010011;
    }
    public static final class bool {
        public static int ga_autoActivityTracking = 0x7f0a0000;
        public static int ga_reportUncaughtExceptions = 0x7f0a0001;
    }
    public static final class color {
        public static int com_facebook_picker_search_bar_background = 0x7f070000;
        public static int com_facebook_picker_search_bar_text = 0x7f070001;
        public static int com_facebook_blue = 0x7f070002;
        public static int com_facebook_usersettingsfragment_connected_text_color = 0x7f070003;
        public static int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f070004;
        public static int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f070005;
        public static int com_facebook_loginview_text_color = 0x7f070006;
        public static int tv_send_disabled = 0x7f070007;
        public static int tv_send_enabled = 0x7f070008;
        public static int dashboard_header_green = 0x7f070009;
        public static int dashboard_header_blue = 0x7f07000a;
        public static int menu_selected = 0x7f07000b;
        public static int menu_normal = 0x7f07000c;
    }
    public static final class dimen {
        public static int com_facebook_picker_place_image_size = 0x7f060000;
        public static int com_facebook_picker_divider_width = 0x7f060001;
        public static int com_facebook_usersettingsfragment_profile_picture_width = 0x7f060002;
        public static int com_facebook_usersettingsfragment_profile_picture_height = 0x7f060003;
        public static int com_facebook_loginview_padding_left = 0x7f060004;
        public static int com_facebook_loginview_padding_right = 0x7f060005;
        public static int com_facebook_loginview_padding_top = 0x7f060006;
        public static int com_facebook_loginview_padding_bottom = 0x7f060007;
        public static int com_facebook_loginview_compound_drawable_padding = 0x7f060008;
        public static int com_facebook_loginview_text_size = 0x7f060009;
        public static int com_facebook_profilepictureview_preset_size_small = 0x7f06000a;
        public static int com_facebook_profilepictureview_preset_size_normal = 0x7f06000b;
        public static int com_facebook_profilepictureview_preset_size_large = 0x7f06000c;
        public static int com_facebook_tooltip_horizontal_padding = 0x7f06000d;
    }
    public static final class drawable {
        public static int bg_btn_support = 0x7f020000;
        public static int bg_et_comment = 0x7f020001;
        public static int bg_listgame_1 = 0x7f020002;
        public static int bg_listgame_2 = 0x7f020003;
        public static int bg_listgame_3 = 0x7f020004;
        public static int bg_listgame_4 = 0x7f020005;
        public static int bg_menu_section_row_notify = 0x7f020006;
        public static int bg_mysoha_notification = 0x7f020007;
        public static int bg_notification_count = 0x7f020008;
        public static int bg_photo_preview = 0x7f020009;
        public static int bg_section_row_notify = 0x7f02000a;
        public static int bg_summary_left = 0x7f02000b;
        public static int bg_summary_right = 0x7f02000c;
        public static int bg_tab_menu = 0x7f02000d;
        public static int bg_tab_menu_part = 0x7f02000e;
        public static int bg_tab_menu_top = 0x7f02000f;
        public static int bg_top = 0x7f020010;
        public static int btn_accept_cancel = 0x7f020011;
        public static int btn_cancel = 0x7f020012;
        public static int btn_close_ads = 0x7f020013;
        public static int btn_deny_cancel = 0x7f020014;
        public static int btn_login = 0x7f020015;
        public static int btn_send = 0x7f020016;
        public static int btn_send_disabled = 0x7f020017;
        public static int btn_send_enabled = 0x7f020018;
        public static int com_facebook_button_blue = 0x7f020019;
        public static int com_facebook_button_blue_focused = 0x7f02001a;
        public static int com_facebook_button_blue_normal = 0x7f02001b;
        public static int com_facebook_button_blue_pressed = 0x7f02001c;
        public static int com_facebook_button_check = 0x7f02001d;
        public static int com_facebook_button_check_off = 0x7f02001e;
        public static int com_facebook_button_check_on = 0x7f02001f;
        public static int com_facebook_button_grey_focused = 0x7f020020;
        public static int com_facebook_button_grey_normal = 0x7f020021;
        public static int com_facebook_button_grey_pressed = 0x7f020022;
        public static int com_facebook_close = 0x7f020023;
        public static int com_facebook_inverse_icon = 0x7f020024;
        public static int com_facebook_list_divider = 0x7f020025;
        public static int com_facebook_list_section_header_background = 0x7f020026;
        public static int com_facebook_loginbutton_silver = 0x7f020027;
        public static int com_facebook_logo = 0x7f020028;
        public static int com_facebook_picker_default_separator_color = 0x7f020067;
        public static int com_facebook_picker_item_background = 0x7f020029;
        public static int com_facebook_picker_list_focused = 0x7f02002a;
        public static int com_facebook_picker_list_longpressed = 0x7f02002b;
        public static int com_facebook_picker_list_pressed = 0x7f02002c;
        public static int com_facebook_picker_list_selector = 0x7f02002d;
        public static int com_facebook_picker_list_selector_background_transition = 0x7f02002e;
        public static int com_facebook_picker_list_selector_disabled = 0x7f02002f;
        public static int com_facebook_picker_magnifier = 0x7f020030;
        public static int com_facebook_picker_top_button = 0x7f020031;
        public static int com_facebook_place_default_icon = 0x7f020032;
        public static int com_facebook_profile_default_icon = 0x7f020033;
        public static int com_facebook_profile_picture_blank_portrait = 0x7f020034;
        public static int com_facebook_profile_picture_blank_square = 0x7f020035;
        public static int com_facebook_tooltip_black_background = 0x7f020036;
        public static int com_facebook_tooltip_black_bottomnub = 0x7f020037;
        public static int com_facebook_tooltip_black_topnub = 0x7f020038;
        public static int com_facebook_tooltip_black_xout = 0x7f020039;
        public static int com_facebook_tooltip_blue_background = 0x7f02003a;
        public static int com_facebook_tooltip_blue_bottomnub = 0x7f02003b;
        public static int com_facebook_tooltip_blue_topnub = 0x7f02003c;
        public static int com_facebook_tooltip_blue_xout = 0x7f02003d;
        public static int com_facebook_top_background = 0x7f02003e;
        public static int com_facebook_top_button = 0x7f02003f;
        public static int com_facebook_usersettingsfragment_background_gradient = 0x7f020040;
        public static int comment_bg = 0x7f020041;
        public static int dashboard_guide = 0x7f020042;
        public static int ic_arrow_down = 0x7f020043;
        public static int ic_arrow_right = 0x7f020044;
        public static int ic_back = 0x7f020045;
        public static int ic_back_blue = 0x7f020046;
        public static int ic_back_green = 0x7f020047;
        public static int ic_back_notification = 0x7f020048;
        public static int ic_camera = 0x7f020049;
        public static int ic_close_blue = 0x7f02004a;
        public static int ic_close_green = 0x7f02004b;
        public static int ic_disconnected = 0x7f02004c;
        public static int ic_exit = 0x7f02004d;
        public static int ic_game_menu_left = 0x7f02004e;
        public static int ic_header = 0x7f02004f;
        public static int ic_hello = 0x7f020050;
        public static int ic_menu_blue = 0x7f020051;
        public static int ic_menu_green = 0x7f020052;
        public static int ic_mysoha = 0x7f020053;
        public static int ic_notification_no = 0x7f020054;
        public static int ic_notification_no_green = 0x7f020055;
        public static int ic_notification_pressed = 0x7f020056;
        public static int ic_notification_pressed_green = 0x7f020057;
        public static int ic_notification_state_blue = 0x7f020058;
        public static int ic_notification_state_green = 0x7f020059;
        public static int ic_notification_yes = 0x7f02005a;
        public static int ic_notification_yes_green = 0x7f02005b;
        public static int ic_promotion = 0x7f02005c;
        public static int ic_refresh = 0x7f02005d;
        public static int ic_spinner = 0x7f02005e;
        public static int ic_tab_home = 0x7f02005f;
        public static int img_empty = 0x7f020060;
        public static int img_promotion_test = 0x7f020061;
        public static int logo_my_soha = 0x7f020062;
        public static int logo_soha_game = 0x7f020063;
        public static int pixel = 0x7f020064;
        public static int sns_post_msg_line_1 = 0x7f020065;
        public static int webview_menu_shadow = 0x7f020066;
    }
    public static final class id {
        public static int com_facebook_picker_list_view = 0x7f05000c;
        public static int com_facebook_login_activity_progress_bar = 0x7f05000e;
        public static int com_facebook_picker_activity_circle = 0x7f05000d;
        public static int com_facebook_picker_row_activity_circle = 0x7f05000f;
        public static int com_facebook_picker_checkbox = 0x7f050010;
        public static int com_facebook_picker_image = 0x7f050011;
        public static int com_facebook_picker_profile_pic_stub = 0x7f050012;
        public static int com_facebook_picker_title = 0x7f050013;
        public static int com_facebook_picker_checkbox_stub = 0x7f050014;
        public static int com_facebook_picker_list_section_header = 0x7f050015;
        public static int com_facebook_picker_top_bar = 0x7f050016;
        public static int com_facebook_picker_done_button = 0x7f050017;
        public static int com_facebook_picker_divider = 0x7f050018;
        public static int com_facebook_picker_title_bar_stub = 0x7f050019;
        public static int com_facebook_picker_title_bar = 0x7f05001a;
        public static int picker_subtitle = 0x7f05001b;
        public static int com_facebook_search_bar_view = 0x7f05001c;
        public static int com_facebook_picker_search_text = 0x7f05001d;
        public static int com_facebook_body_frame = 0x7f05001e;
        public static int com_facebook_button_xout = 0x7f050020;
        public static int com_facebook_tooltip_bubble_view_top_pointer = 0x7f05001f;
        public static int com_facebook_tooltip_bubble_view_text_body = 0x7f050021;
        public static int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f050022;
        public static int com_facebook_usersettingsfragment_logo_image = 0x7f050023;
        public static int com_facebook_usersettingsfragment_profile_name = 0x7f050024;
        public static int com_facebook_usersettingsfragment_login_button = 0x7f050025;
        public static int normal = 0x7f050001;
        public static int small = 0x7f050000;
        public static int large = 0x7f050002;
        public static int tag_dashboardstyle = 0x7f050004;
        public static int tag_url = 0x7f050003;
        public static int tag_icon_normal = 0x7f050005;
        public static int tag_icon_selected = 0x7f050006;
        public static int tag_position = 0x7f050007;
        public static int tag_command = 0x7f050008;
        public static int tag_pkg = 0x7f050009;
        public static int tag_isuptodate = 0x7f05000a;
        public static int tag_appKeys = 0x7f05000b;
        public static int img_back = 0x7f050027;
        public static int img_refresh = 0x7f050028;
        public static int view1 = 0x7f050026;
        public static int img_close = 0x7f050029;
        public static int view2 = 0x7f05002a;
        public static int webview = 0x7f05002b;
        public static int pb_loading_login = 0x7f05002d;
        public static int loading_wrapper_login = 0x7f05002c;
        public static int fix = 0x7f05002e;
        public static int ll_dialog_mysoha = 0x7f05002f;
        public static int lv_notification = 0x7f050030;
        public static int pb_loading = 0x7f050031;
        public static int loading_wrapper = 0x7f050032;
        public static int fixPayment = 0x7f050033;
        public static int tv_title = 0x7f050034;
        public static int tv_message = 0x7f050035;
        public static int btn_close = 0x7f050036;
        public static int btn_update = 0x7f050037;
        public static int tv_hello = 0x7f050038;
        public static int img_notification = 0x7f050039;
        public static int tv_title_notification = 0x7f05003a;
        public static int tv_summary = 0x7f05003b;
        public static int tvNotificationCount = 0x7f05003c;
        public static int rl_support_button = 0x7f05003d;
        public static int tv_notify = 0x7f05003e;
    }
    public static final class layout {
        public static int com_facebook_friendpickerfragment = 0x7f030000;
        public static int com_facebook_login_activity_layout = 0x7f030001;
        public static int com_facebook_picker_activity_circle_row = 0x7f030002;
        public static int com_facebook_picker_checkbox = 0x7f030003;
        public static int com_facebook_picker_image = 0x7f030004;
        public static int com_facebook_picker_list_row = 0x7f030005;
        public static int com_facebook_picker_list_section_header = 0x7f030006;
        public static int com_facebook_picker_search_box = 0x7f030007;
        public static int com_facebook_picker_title_bar = 0x7f030008;
        public static int com_facebook_picker_title_bar_stub = 0x7f030009;
        public static int com_facebook_placepickerfragment = 0x7f03000a;
        public static int com_facebook_placepickerfragment_list_row = 0x7f03000b;
        public static int com_facebook_search_bar_layout = 0x7f03000c;
        public static int com_facebook_tooltip_bubble = 0x7f03000d;
        public static int com_facebook_usersettingsfragment = 0x7f03000e;
        public static int dialog_login = 0x7f03000f;
        public static int dialog_mysoha = 0x7f030010;
        public static int dialog_mysoha_webview = 0x7f030011;
        public static int dialog_payment = 0x7f030012;
        public static int dialog_update = 0x7f030013;
        public static int layout_hello = 0x7f030014;
        public static int layout_processing = 0x7f030015;
        public static int row_notify = 0x7f030016;
        public static int row_summary_notify = 0x7f030017;
        public static int soha_touch_view = 0x7f030018;
        public static int support_button = 0x7f030019;
    }
    public static final class string {
        /**  Friend Picker Activity 
         */
        public static int com_facebook_choose_friends = 0x7f08000f;
        /**  Generic strings 
         */
        public static int com_facebook_dialogloginactivity_ok_button = 0x7f080000;
        public static int com_facebook_loginview_log_out_button = 0x7f080001;
        public static int com_facebook_loginview_log_in_button = 0x7f080002;
        public static int com_facebook_loginview_logged_in_as = 0x7f080003;
        public static int com_facebook_loginview_logged_in_using_facebook = 0x7f080004;
        public static int com_facebook_loginview_log_out_action = 0x7f080005;
        public static int com_facebook_loginview_cancel_action = 0x7f080006;
        public static int com_facebook_logo_content_description = 0x7f080007;
        public static int com_facebook_usersettingsfragment_log_in_button = 0x7f080008;
        public static int com_facebook_usersettingsfragment_logged_in = 0x7f080009;
        public static int com_facebook_usersettingsfragment_not_logged_in = 0x7f08000a;
        public static int com_facebook_placepicker_subtitle_format = 0x7f08000b;
        public static int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f08000c;
        public static int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f08000d;
        public static int com_facebook_picker_done_button_text = 0x7f08000e;
        public static int com_facebook_nearby = 0x7f080010;
        public static int com_facebook_loading = 0x7f080011;
        public static int com_facebook_internet_permission_error_title = 0x7f080012;
        public static int com_facebook_internet_permission_error_message = 0x7f080013;
        public static int com_facebook_requesterror_web_login = 0x7f080014;
        public static int com_facebook_requesterror_relogin = 0x7f080015;
        public static int com_facebook_requesterror_password_changed = 0x7f080016;
        public static int com_facebook_requesterror_reconnect = 0x7f080017;
        public static int com_facebook_requesterror_permissions = 0x7f080018;
        public static int com_facebook_tooltip_default = 0x7f080019;
        public static int hello = 0x7f08001a;
        public static int connection_error = 0x7f08001b;
        public static int error_network = 0x7f08001c;
        public static int sdk_version = 0x7f08001d;
        public static int facebookNotFound = 0x7f08001e;
        public static int not_install_mysoha = 0x7f08001f;
        public static int install_mysoha = 0x7f080020;
        public static int check_internet_and_try_again = 0x7f080021;
        public static int try_again = 0x7f080022;
        public static int token_out_of_date = 0x7f080023;
        public static int textviewProcessing = 0x7f080024;
        public static int textviewErrorTryAgain = 0x7f080025;
        public static int gcm_project_id = 0x7f080026;
        public static int applicationId = 0x7f080027;
    }
    public static final class style {
        /**  Login button presets 
         */
        public static int com_facebook_loginview_default_style = 0x7f090000;
        public static int com_facebook_loginview_silver_style = 0x7f090001;
        /**  Tooltip 
         */
        public static int tooltip_bubble_text = 0x7f090002;
        /**  Dialog animation 
         */
        public static int DialogAnimation = 0x7f090003;
        public static int DialogAnimationSlideUp = 0x7f090004;
        public static int DialogAnimationPopUp = 0x7f090005;
        public static int DialogAnimationPopUpWithTitle = 0x7f090006;
        public static int PromotionAnimationTop = 0x7f090007;
        public static int PromotionAnimationBottom = 0x7f090008;
        public static int ButtonCloseAds = 0x7f090009;
        public static int text_notify = 0x7f09000a;
    }
    public static final class styleable {
        /**  The com_facebook_friend_picker_fragment defines attributes for
        the FriendPickerFragment 
         */
        public static final int[] com_facebook_friend_picker_fragment = { 0x7f010007 };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        /**  The com_facebook_login_view defines the LoginButton attributes. 
         */
        public static final int[] com_facebook_login_view = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        /**  The com_facebook_picker_fragment defines attributes for the PickerFragment 
         */
        public static final int[] com_facebook_picker_fragment = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006 };
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        /**  The com_facebook_place_picker_fragment defines attributes for the PlacePickerFragment 
         */
        public static final int[] com_facebook_place_picker_fragment = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        /**  The com_facebook_profile_picture_view defines attributes for the ProfilePictureView 
         */
        public static final int[] com_facebook_profile_picture_view = { 0x7f010010, 0x7f010011 };
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    }
}
