package com.pelnemex.androidvnc;

public final class R {

    private R() {
    }

	public static final class drawable {

		public static final int icon = 2131231231;

		public static final int mouse_icon = 2131231275;

		private drawable() {
		}
	}

	public static final class id {

		public static final int LinearLayout01 = 2131296271;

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

		public static final int buttonPreviousEntry = 2131296428;

		public static final int buttonRepeater = 2131296429;

		public static final int buttonSaveRepeater = 2131296430;

		public static final int buttonSend = 2131296431;

		public static final int buttonSendText = 2131296432;

		public static final int buttonSendWithoutSaving = 2131296433;

		public static final int buttonTextDelete = 2131296434;

		public static final int checkboxAlt = 2131296468;

		public static final int checkboxCtrl = 2131296469;

		public static final int checkboxKeepPassword = 2131296470;

		public static final int checkboxShift = 2131296471;

		public static final int checkboxUseLocalCursor = 2131296472;

		public static final int colorformat = 2131296490;

		public static final int dialogImportExport = 2131296561;

		public static final int groupForceFullScreen = 2131296695;

		public static final int groupScaling = 2131296696;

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

		public static final int itemFitToScreen = 2131296757;

		public static final int itemFollowMouse = 2131296758;

		public static final int itemFollowPan = 2131296759;

		public static final int itemInfo = 2131296760;

		public static final int itemInputDPadPanTouchMouse = 2131296761;

		public static final int itemInputFitToScreen = 2131296762;

		public static final int itemInputHardwareMouse = 2131296763;

		public static final int itemInputMode = 2131296764;

		public static final int itemInputMouse = 2131296765;

		public static final int itemInputPan = 2131296766;

		public static final int itemInputTouchPanTrackballMouse = 2131296767;

		public static final int itemInputTouchPanZoomMouse = 2131296768;

		public static final int itemInputTouchpad = 2131296769;

		public static final int itemOneToOne = 2131296770;

		public static final int itemOpenDoc = 2131296771;

		public static final int itemSaveAsCopy = 2131296772;

		public static final int itemScaling = 2131296773;

		public static final int itemSendKeyAgain = 2131296774;

		public static final int itemSpecialKeys = 2131296775;

		public static final int itemZoomable = 2131296776;

		public static final int list_text_address = 2131296966;

		public static final int list_text_nickname = 2131296967;

		public static final int list_text_port = 2131296968;

		public static final int list_text_repeater = 2131296969;

		public static final int radioForceFullScreenAuto = 2131297295;

		public static final int radioForceFullScreenOff = 2131297296;

		public static final int radioForceFullScreenOn = 2131297297;

		public static final int spinnerConnection = 2131297540;

		public static final int spinnerKeySelect = 2131297541;

		public static final int spinnerKeysInList = 2131297542;

		public static final int spinnerLists = 2131297543;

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

		public static final int textUsername = 2131297615;

		private id() {
		}
	}

	public static final class layout {

		public static final int connection_list = 2131492972;

		public static final int entertext = 2131493027;

		public static final int importexport = 2131493071;

		public static final int intro_dialog = 2131493073;

		public static final int main = 2131493135;

		public static final int metakey = 2131493175;

		public static final int repeater_dialog = 2131493239;

		private layout() {
		}
	}

	public static final class menu {

		public static final int androidvncmenu = 2131623936;

		public static final int intro_dialog_menu = 2131623937;

		public static final int metakeymenu = 2131623938;

		public static final int vnccanvasactivitymenu = 2131623939;

		private menu() {
		}
	}

	public static final class string {

		public static final int address_caption = 2131886281;

		public static final int alt_check = 2131886290;

		public static final int arrow_down = 2131886304;

		public static final int arrow_left = 2131886305;

		public static final int arrow_right = 2131886306;

		public static final int arrow_up = 2131886307;

		public static final int auto = 2131886311;

		public static final int button_send_text = 2131886339;

		public static final int button_send_without_saving = 2131886340;

		public static final int center_mouse = 2131886392;

		public static final int close = 2131886401;

		public static final int color_format_caption = 2131886419;

		public static final int color_mode = 2131886420;

		public static final int connect_button = 2131886465;

		public static final int connection_caption = 2131886469;

		public static final int control_check = 2131886478;

		public static final int copy_list_button = 2131886486;

		public static final int ctrl_alt_del = 2131886492;

		public static final int delete_connection = 2131886514;

		public static final int delete_key = 2131886515;

		public static final int delete_key_list = 2131886516;

		public static final int disconnect = 2131886523;

		public static final int enter_text = 2131886533;

		public static final int enter_text_title = 2131886534;

		public static final int export_settings = 2131886540;

		public static final int export_settings_path = 2131886541;

		public static final int fit_to_screen = 2131886582;

		public static final int force_full_check = 2131886584;

		public static final int import_export_settings = 2131886628;

		public static final int import_settings = 2131886629;

		public static final int import_settings_file_url = 2131886630;

		public static final int info = 2131886631;

		public static final int input_mode = 2131886632;

		public static final int input_mode_dpad_pan_touchpad_mouse = 2131886633;

		public static final int input_mode_fit_to_screen = 2131886634;

		public static final int input_mode_hardware_mouse = 2131886635;

		public static final int input_mode_mouse = 2131886636;

		public static final int input_mode_panning = 2131886637;

		public static final int input_mode_touch_pan_zoom_mouse = 2131886638;

		public static final int input_mode_touchpad = 2131886639;

		public static final int input_mode_touchpad_pan_trackball_mouse = 2131886640;

		public static final int intro_dont_show = 2131886641;

		public static final int intro_text = 2131886642;

		public static final int intro_title = 2131886643;

		public static final int intro_version_text = 2131886644;

		public static final int keep_password_button = 2131886648;

		public static final int keys_caption = 2131887025;

		public static final int list_caption = 2131887030;

		public static final int list_name_caption = 2131887031;

		public static final int local_mouse_check = 2131887037;

		public static final int meta_key_title = 2131887104;

		public static final int mouse_follow_pan = 2131887147;

		public static final int new_list_button = 2131887250;

		public static final int nickname_caption = 2131887251;

		public static final int off = 2131887300;

		public static final int on = 2131887301;

		public static final int one_to_one = 2131887302;

		public static final int open_doc = 2131887306;

		public static final int pan_follow_mouse = 2131887312;

		public static final int password_caption = 2131887313;

		public static final int permdesc_open_vnc_conn = 2131887343;

		public static final int port_caption = 2131887351;

		public static final int repeater_button = 2131887416;

		public static final int repeater_caption = 2131887417;

		public static final int repeater_clear = 2131887418;

		public static final int repeater_dialog_title = 2131887419;

		public static final int repeater_empty_text = 2131887420;

		public static final int repeater_save = 2131887421;

		public static final int save_as_copy = 2131887435;

		public static final int scaling = 2131887438;

		public static final int scaling_zoomable = 2131887439;

		public static final int send_button = 2131887482;

		public static final int send_key_again = 2131887483;

		public static final int shift_check = 2131887516;

		public static final int shortcut_label = 2131887517;

		public static final int showkbd_label = 2131887519;

		public static final int special_keys = 2131887528;

		public static final int username_caption = 2131887575;

		public static final int username_hint = 2131887576;

		public static final int vnc_name = 2131887600;

		private string() {
		}
	}
}
