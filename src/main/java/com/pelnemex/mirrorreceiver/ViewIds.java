/*
 * Gathers nearly three hundred named int constants in an abstract class with no methods and no
 * instance state, so callers only read its static fields. Values rise strictly in declaration
 * order from 2131296271 to 2131298018, so every field is distinct. They are not contiguous, so a
 * field cannot be derived from a neighbour by adding an offset. Most fields carry their value on
 * the declaration line, while a subset are blank finals assigned once in the static initializer at
 * the end, and that split decides how the compiler treats each one.
 */
package com.pelnemex.mirrorreceiver;

/**
 * View id constants.
 */
public abstract class ViewIds {
	/**
	 * Sorts first because the names are ordered by character code, in which upper-case letters
	 * come before lower-case ones; its value, 2131296271, is the lowest in the class.
	 */
	public static final int LinearLayout01 = 2131296271;
	public static final int accessibility_action_clickable_span = 2131296289;
	/**
	 * The numbered actions are listed in string order, not numeric order, and the values follow
	 * that listing: action_1 is 2131296291, action_10 is 2131296292, and action_2 only comes after
	 * action_19, as 2131296302. Code that walks these actions by index therefore cannot compute
	 * action_n as action_0 plus n.
	 */
	public static final int accessibility_custom_action_0 = 2131296290;
	public static final int accessibility_custom_action_1 = 2131296291;
	public static final int accessibility_custom_action_10 = 2131296292;
	public static final int accessibility_custom_action_11 = 2131296293;
	public static final int accessibility_custom_action_12 = 2131296294;
	public static final int accessibility_custom_action_13 = 2131296295;
	public static final int accessibility_custom_action_14 = 2131296296;
	public static final int accessibility_custom_action_15 = 2131296297;
	public static final int accessibility_custom_action_16 = 2131296298;
	public static final int accessibility_custom_action_17 = 2131296299;
	public static final int accessibility_custom_action_18 = 2131296300;
	public static final int accessibility_custom_action_19 = 2131296301;
	public static final int accessibility_custom_action_2 = 2131296302;
	public static final int accessibility_custom_action_20 = 2131296303;
	public static final int accessibility_custom_action_21 = 2131296304;
	public static final int accessibility_custom_action_22 = 2131296305;
	public static final int accessibility_custom_action_23 = 2131296306;
	public static final int accessibility_custom_action_24 = 2131296307;
	public static final int accessibility_custom_action_25 = 2131296308;
	public static final int accessibility_custom_action_26 = 2131296309;
	public static final int accessibility_custom_action_27 = 2131296310;
	public static final int accessibility_custom_action_28 = 2131296311;
	public static final int accessibility_custom_action_29 = 2131296312;
	public static final int accessibility_custom_action_3 = 2131296313;
	public static final int accessibility_custom_action_30 = 2131296314;
	public static final int accessibility_custom_action_31 = 2131296315;
	public static final int accessibility_custom_action_4 = 2131296316;
	public static final int accessibility_custom_action_5 = 2131296317;
	public static final int accessibility_custom_action_6 = 2131296318;
	public static final int accessibility_custom_action_7 = 2131296319;
	public static final int accessibility_custom_action_8 = 2131296320;
	public static final int accessibility_custom_action_9 = 2131296321;
	public static final int action_bar = 2131296326;
	public static final int action_bar_activity_content = 2131296327;
	public static final int action_bar_container = 2131296328;
	public static final int action_bar_root = 2131296329;
	public static final int action_bar_spinner = 2131296330;
	public static final int action_bar_subtitle = 2131296331;
	public static final int action_bar_title = 2131296332;
	public static final int action_container = 2131296333;
	public static final int action_context_bar = 2131296334;
	public static final int action_divider = 2131296335;
	public static final int action_image = 2131296336;
	public static final int action_menu_divider = 2131296337;
	public static final int action_menu_presenter = 2131296338;
	public static final int action_mode_bar = 2131296339;
	public static final int action_mode_bar_stub = 2131296340;
	public static final int action_mode_close_button = 2131296341;
	public static final int action_text = 2131296342;
	public static final int actions = 2131296343;
	public static final int activity_chooser_view_content = 2131296344;
	public static final int add = 2131296345;
	public static final int alertTitle = 2131296351;
	public static final int async = 2131296369;
	public static final int blocking = 2131296391;
	/**
	 * The button fields form one unbroken run, 2131296417 through 2131296434, in the same order as
	 * their names; adding a field here with a value that is already taken would break the
	 * uniqueness that the strictly ascending order otherwise guarantees.
	 */
	public static final int buttonClearRepeater = 2131296417;
	public static final int buttonCloseIntro = 2131296418;
	public static final int buttonCloseIntroDontShow = 2131296419;
	public static final int buttonCopyList = 2131296420;
	public static final int buttonExport = 2131296421;
	public static final int buttonGO = 2131296422;
	public static final int buttonImport = 2131296423;
	public static final int buttonImportExport = 2131296424;
	public static final int buttonNewList = 2131296425;
	public static final int buttonNextEntry = 2131296426;
	public static final int buttonPanel = 2131296427;
	public static final int buttonPreviousEntry = 2131296428;
	public static final int buttonRepeater = 2131296429;
	public static final int buttonSaveRepeater = 2131296430;
	public static final int buttonSend = 2131296431;
	public static final int buttonSendText = 2131296432;
	public static final int buttonSendWithoutSaving = 2131296433;
	public static final int buttonTextDelete = 2131296434;
	public static final int checkbox = 2131296467;
	public static final int checkboxAlt = 2131296468;
	public static final int checkboxCtrl = 2131296469;
	public static final int checkboxKeepPassword = 2131296470;
	public static final int checkboxShift = 2131296471;
	public static final int checkboxUseLocalCursor = 2131296472;
	public static final int checked = 2131296473;
	public static final int chronometer = 2131296474;
	public static final int colorformat = 2131296490;
	public static final int content = 2131296511;
	public static final int contentPanel = 2131296512;
	/**
	 * The twelve cscv_ fields are blank finals: each receives its value, 2131296522 to 2131296533,
	 * in the static initializer, and the language requires exactly one assignment there, so
	 * removing or duplicating a line in that block stops compilation. Because they are not
	 * constant expressions, they cannot be used as case labels in a switch, unlike custom just
	 * below.
	 */
	public static final int cscv_black;
	public static final int cscv_blue;
	public static final int cscv_color;
	public static final int cscv_green;
	public static final int cscv_purple;
	public static final int cscv_red;
	public static final int cscv_size;
	public static final int cscv_size_big;
	public static final int cscv_size_middle;
	public static final int cscv_size_small;
	public static final int cscv_white;
	public static final int cscv_yellow;
	/**
	 * custom and customPanel are compile-time constants, 2131296536 and 2131296537, so the
	 * compiler copies their values into any class that reads them; changing one here has no effect
	 * on such a class until it is recompiled as well.
	 */
	public static final int custom = 2131296536;
	public static final int customPanel = 2131296537;
	public static final int decor_content_parent = 2131296552;
	public static final int default_activity_button = 2131296553;
	public static final int dialogImportExport = 2131296561;
	public static final int dialog_button = 2131296562;
	public static final int edit_query = 2131296600;
	/**
	 * et_password and et_send_words are assigned in the static block, as 2131296619 and
	 * 2131296624, so reading either one loads and initializes this class at run time instead of
	 * using an inlined value.
	 */
	public static final int et_password;
	public static final int et_send_words;
	public static final int expand_activities_button = 2131296628;
	public static final int expanded_menu = 2131296629;
	public static final int forever = 2131296670;
	public static final int fragment_container_view_tag = 2131296672;
	/**
	 * Another blank final set in the static block; its value, 2131296683, lies between
	 * fragment_container_view_tag at 2131296672 and groupForceFullScreen at 2131296695.
	 */
	public static final int gl_surface_view;
	public static final int groupForceFullScreen = 2131296695;
	public static final int groupScaling = 2131296696;
	public static final int group_divider = 2131296697;
	public static final int home = 2131296712;
	public static final int icon = 2131296719;
	public static final int icon_group = 2131296720;
	public static final int image = 2131296726;
	public static final int info = 2131296737;
	public static final int italic = 2131296742;
	public static final int itemArrowDown = 2131296743;
	public static final int itemArrowLeft = 2131296744;
	public static final int itemArrowRight = 2131296745;
	public static final int itemArrowUp = 2131296746;
	public static final int itemCenterMouse = 2131296747;
	public static final int itemClose = 2131296748;
	public static final int itemColorMode = 2131296749;
	public static final int itemCtrlAltDel = 2131296750;
	public static final int itemDeleteConnection = 2131296751;
	public static final int itemDeleteKey = 2131296752;
	public static final int itemDeleteKeyList = 2131296753;
	public static final int itemDisconnect = 2131296754;
	public static final int itemDontShowAgain = 2131296755;
	public static final int itemEnterText = 2131296756;
	/**
	 * The item fields fill 2131296743 to 2131296776 without a gap, yet six of them
	 * (itemFitToScreen, itemInputFitToScreen, itemInputTouchPanTrackballMouse,
	 * itemInputTouchPanZoomMouse, itemOneToOne and itemZoomable) are blank finals; for example
	 * itemFitToScreen is set to 2131296757 in the static block, between itemEnterText at
	 * 2131296756 and itemFollowMouse at 2131296758.
	 */
	public static final int itemFitToScreen;
	public static final int itemFollowMouse = 2131296758;
	public static final int itemFollowPan = 2131296759;
	public static final int itemInfo = 2131296760;
	public static final int itemInputDPadPanTouchMouse = 2131296761;
	public static final int itemInputFitToScreen;
	public static final int itemInputHardwareMouse = 2131296763;
	public static final int itemInputMode = 2131296764;
	public static final int itemInputMouse = 2131296765;
	public static final int itemInputPan = 2131296766;
	public static final int itemInputTouchPanTrackballMouse;
	public static final int itemInputTouchPanZoomMouse;
	public static final int itemInputTouchpad = 2131296769;
	public static final int itemOneToOne;
	public static final int itemOpenDoc = 2131296771;
	public static final int itemSaveAsCopy = 2131296772;
	public static final int itemScaling = 2131296773;
	public static final int itemSendKeyAgain = 2131296774;
	public static final int itemSpecialKeys = 2131296775;
	public static final int itemZoomable;
	/**
	 * Every iv_ field except iv_restore is a blank final assigned in the static block, with values
	 * from 2131296807 to 2131296918; they are not consecutive, for example iv_exit is 2131296839
	 * and iv_help is 2131296851.
	 */
	public static final int iv_brush;
	public static final int iv_draw_next;
	public static final int iv_draw_pre;
	public static final int iv_exit;
	public static final int iv_help;
	public static final int iv_hide_menu;
	public static final int iv_key_board;
	public static final int iv_mouse;
	public static final int iv_pen;
	public static final int iv_pen_type_pen;
	public static final int iv_pen_type_pencil;
	public static final int iv_pen_type_water_pen;
	/**
	 * iv_restore, 2131296904, is the one iv_ field that is a compile-time constant, so it alone
	 * among them can appear as a switch case label or be inlined into a caller.
	 */
	public static final int iv_restore = 2131296904;
	public static final int iv_screen;
	public static final int iv_show_menu;
	/**
	 * line1 and line3 hold the consecutive values 2131296957 and 2131296958, so the digits in the
	 * names say nothing about the distance between values.
	 */
	public static final int line1 = 2131296957;
	public static final int line3 = 2131296958;
	public static final int listMode = 2131296964;
	public static final int list_item = 2131296965;
	public static final int list_text_address = 2131296966;
	public static final int list_text_nickname = 2131296967;
	public static final int list_text_port = 2131296968;
	public static final int list_text_repeater = 2131296969;
	public static final int ll_bottom = 2131296977;
	public static final int ll_btn = 2131296981;
	/**
	 * Of the ll_ fields, ll_color_menu, ll_draw_size_menu and ll_vnc_menu are set in the static
	 * block, while ll_bottom, ll_btn, ll_size_menu and ll_top are constants on their declarations;
	 * the two kinds interleave in value from 2131296977 up to 2131297073.
	 */
	public static final int ll_color_menu;
	public static final int ll_draw_size_menu;
	public static final int ll_size_menu = 2131297058;
	public static final int ll_top = 2131297068;
	public static final int ll_vnc_menu;
	public static final int message = 2131297156;
	public static final int multiply = 2131297204;
	public static final int none = 2131297224;
	public static final int normal = 2131297225;
	public static final int notification_background = 2131297227;
	public static final int notification_main_column = 2131297228;
	public static final int notification_main_column_container = 2131297229;
	public static final int off = 2131297231;
	public static final int on = 2131297232;
	public static final int parentPanel = 2131297259;
	public static final int progress_circular = 2131297283;
	public static final int progress_horizontal = 2131297284;
	public static final int radio = 2131297294;
	public static final int radioForceFullScreenAuto = 2131297295;
	public static final int radioForceFullScreenOff = 2131297296;
	public static final int radioForceFullScreenOn = 2131297297;
	public static final int right_icon = 2131297322;
	public static final int right_side = 2131297323;
	/**
	 * Every rl_ field is a blank final; the static block assigns them 2131297327 through
	 * 2131297432 in the same order as they are declared here, with gaps such as rl_content at
	 * 2131297337 directly after rl_back at 2131297327.
	 */
	public static final int rl_back;
	public static final int rl_content;
	public static final int rl_draw_menu;
	public static final int rl_forward;
	public static final int rl_pen;
	public static final int rl_pen_type_menu;
	public static final int rl_restore;
	public static final int rl_send_words;
	public static final int rl_size_big;
	public static final int rl_size_middle;
	public static final int rl_size_small;
	public static final int rl_tips;
	public static final int rl_vnc_menu;
	public static final int screen = 2131297466;
	public static final int scrollIndicatorDown = 2131297469;
	public static final int scrollIndicatorUp = 2131297470;
	public static final int scrollView = 2131297471;
	public static final int search_badge = 2131297473;
	public static final int search_bar = 2131297474;
	public static final int search_button = 2131297475;
	public static final int search_close_btn = 2131297476;
	public static final int search_edit_frame = 2131297477;
	public static final int search_go_btn = 2131297479;
	public static final int search_mag_icon = 2131297481;
	public static final int search_plate = 2131297482;
	public static final int search_src_text = 2131297483;
	public static final int search_voice_btn = 2131297484;
	public static final int select_dialog_listview = 2131297486;
	public static final int shortcut = 2131297521;
	public static final int spacer = 2131297538;
	public static final int special_effects_controller_view_tag = 2131297539;
	public static final int spinnerConnection = 2131297540;
	public static final int spinnerKeySelect = 2131297541;
	public static final int spinnerKeysInList = 2131297542;
	public static final int spinnerLists = 2131297543;
	public static final int split_action_bar = 2131297545;
	public static final int src_atop = 2131297550;
	public static final int src_in = 2131297551;
	public static final int src_over = 2131297552;
	public static final int submenuarrow = 2131297567;
	public static final int submit_area = 2131297568;
	public static final int tabMode = 2131297574;
	/**
	 * The tag_ fields run from 2131297577 to 2131297591 but skip 2131297581 and 2131297587, so
	 * they cannot be visited by stepping one value at a time.
	 */
	public static final int tag_accessibility_actions = 2131297577;
	public static final int tag_accessibility_clickable_spans = 2131297578;
	public static final int tag_accessibility_heading = 2131297579;
	public static final int tag_accessibility_pane_title = 2131297580;
	public static final int tag_on_apply_window_listener = 2131297582;
	public static final int tag_on_receive_content_listener = 2131297583;
	public static final int tag_on_receive_content_mime_types = 2131297584;
	public static final int tag_screen_reader_focusable = 2131297585;
	public static final int tag_state_description = 2131297586;
	public static final int tag_transition_group = 2131297588;
	public static final int tag_unhandled_key_event_manager = 2131297589;
	public static final int tag_unhandled_key_listeners = 2131297590;
	public static final int tag_window_insets_animation_callback = 2131297591;
	public static final int text = 2131297594;
	public static final int text2 = 2131297596;
	/**
	 * textEnterText through textSpacerNoTitle occupy 2131297598 to 2131297612 with no gap, then
	 * textUsername jumps to 2131297615; textIP sorts before textImportUrl because an upper-case P
	 * has a lower character code than a lower-case m.
	 */
	public static final int textEnterText = 2131297598;
	public static final int textExportPath = 2131297599;
	public static final int textIP = 2131297600;
	public static final int textImportUrl = 2131297601;
	public static final int textIntroText = 2131297602;
	public static final int textKeyDesc = 2131297603;
	public static final int textListName = 2131297604;
	public static final int textNickname = 2131297605;
	public static final int textPASSWORD = 2131297606;
	public static final int textPORT = 2131297607;
	public static final int textRepeaterCaption = 2131297608;
	public static final int textRepeaterId = 2131297609;
	public static final int textRepeaterInfo = 2131297610;
	public static final int textSpacerNoButtons = 2131297611;
	public static final int textSpacerNoTitle = 2131297612;
	public static final int textUsername = 2131297615;
	public static final int time = 2131297631;
	public static final int title = 2131297632;
	public static final int titleDividerNoCustom = 2131297633;
	public static final int title_template = 2131297637;
	public static final int topPanel = 2131297642;
	public static final int tv_cast_info = 2131297702;
	/**
	 * The tv_ group mixes both kinds: tv_cast_info is a compile-time constant at 2131297702, while
	 * tv_i_know, tv_no, tv_send, tv_title and tv_yes are assigned in the static block, the last of
	 * them, tv_yes at 2131297949, sitting just below unchecked at 2131297950.
	 */
	public static final int tv_i_know;
	public static final int tv_no;
	public static final int tv_send;
	public static final int tv_title;
	public static final int tv_yes;
	public static final int unchecked = 2131297950;
	public static final int uniform = 2131297951;
	public static final int up = 2131297954;
	public static final int view_tree_lifecycle_owner = 2131297996;
	public static final int view_tree_saved_state_registry_owner = 2131297998;
	public static final int view_tree_view_model_store_owner = 2131297999;
	public static final int visible_removing_fragment_view_tag = 2131298002;
	/**
	 * The last blank final declared; it gets 2131298003 in the static block, between
	 * visible_removing_fragment_view_tag at 2131298002 and wrap_content, whose 2131298018 is the
	 * highest value in the class.
	 */
	public static final int vnc_canvas2;
	public static final int wrap_content = 2131298018;

	static {
		// Java runs this block once, when the class is first initialized, and each blank final
		// above must be assigned here exactly once for the class to compile. The assignments
		// follow the same order as the declarations, and placing a new field of this kind at the
		// matching spot in both lists keeps that order.
		cscv_black = 2131296522;
		cscv_blue = 2131296523;
		cscv_color = 2131296524;
		cscv_green = 2131296525;
		cscv_purple = 2131296526;
		cscv_red = 2131296527;
		cscv_size = 2131296528;
		cscv_size_big = 2131296529;
		cscv_size_middle = 2131296530;
		cscv_size_small = 2131296531;
		cscv_white = 2131296532;
		cscv_yellow = 2131296533;
		et_password = 2131296619;
		et_send_words = 2131296624;
		gl_surface_view = 2131296683;
		itemFitToScreen = 2131296757;
		itemInputFitToScreen = 2131296762;
		itemInputTouchPanTrackballMouse = 2131296767;
		itemInputTouchPanZoomMouse = 2131296768;
		itemOneToOne = 2131296770;
		itemZoomable = 2131296776;
		iv_brush = 2131296807;
		iv_draw_next = 2131296837;
		iv_draw_pre = 2131296838;
		iv_exit = 2131296839;
		iv_help = 2131296851;
		iv_hide_menu = 2131296852;
		iv_key_board = 2131296861;
		iv_mouse = 2131296872;
		iv_pen = 2131296882;
		iv_pen_type_pen = 2131296883;
		iv_pen_type_pencil = 2131296884;
		iv_pen_type_water_pen = 2131296885;
		iv_screen = 2131296911;
		iv_show_menu = 2131296918;
		ll_color_menu = 2131296990;
		ll_draw_size_menu = 2131297005;
		ll_vnc_menu = 2131297073;
		rl_back = 2131297327;
		rl_content = 2131297337;
		rl_draw_menu = 2131297346;
		rl_forward = 2131297350;
		rl_pen = 2131297386;
		rl_pen_type_menu = 2131297387;
		rl_restore = 2131297399;
		rl_send_words = 2131297404;
		rl_size_big = 2131297409;
		rl_size_middle = 2131297410;
		rl_size_small = 2131297411;
		rl_tips = 2131297421;
		rl_vnc_menu = 2131297432;
		tv_i_know = 2131297781;
		tv_no = 2131297815;
		tv_send = 2131297871;
		tv_title = 2131297916;
		tv_yes = 2131297949;
		vnc_canvas2 = 2131298003;
	}
}
