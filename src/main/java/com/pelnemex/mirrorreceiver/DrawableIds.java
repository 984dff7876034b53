/*
 * Holds a fixed table of int constants that other code reads by name; the class declares no
 * methods and no instance state, and being abstract it cannot be instantiated directly. Most
 * values are given on their declarations, while five are blank finals filled in by the static
 * initializer. Every value lies between 2131689496 and 2131689828 and rises strictly down the
 * list, so no two fields share one.
 */
package com.pelnemex.mirrorreceiver;

public abstract class DrawableIds {
	public static final int brush_draw_white_hover = 2131689496;
	public static final int conntrol_exit_hover = 2131689512;
	public static final int conntrol_exit_white = 2131689513;
	public static final int control_help_hover = 2131689515;
	public static final int control_key_white = 2131689516;
	public static final int control_key_white_hover = 2131689517;
	public static final int draw_forward_hover = 2131689523;
	public static final int draw_forward_white = 2131689524;
	public static final int draw_goback_hover = 2131689526;
	public static final int draw_goback_white = 2131689527;
	public static final int finger_five = 2131689536;
	public static final int finger_four = 2131689537;
	public static final int finger_one = 2131689538;
	public static final int finger_six = 2131689539;
	public static final int finger_three = 2131689540;
	public static final int finger_two = 2131689541;
	public static final int ic_draw_back = 2131689607;
	public static final int max_tools = 2131689719;
	public static final int max_tools_hover = 2131689720;
	public static final int min_tools_hover = 2131689729;
	public static final int mouse_icon;
	public static final int page_hover;
	public static final int pen_hover = 2131689774;
	public static final int pen_white = 2131689775;
	public static final int pencil_hover = 2131689777;
	public static final int pencil_white = 2131689778;
	public static final int stroke_normal_white;
	public static final int thickness_hover;
	public static final int thickness_white;
	public static final int two_screens_hover = 2131689819;
	public static final int water_pen_hover = 2131689827;
	public static final int water_pen_white = 2131689828;

	static {
		// Fields set here rather than on their declaration are not compile-time constants, so they
		// are not copied into callers and cannot serve as switch case labels; reading one forces
		// this class to initialize.
		mouse_icon = 2131689742;
		page_hover = 2131689763;
		stroke_normal_white = 2131689809;
		thickness_hover = 2131689814;
		thickness_white = 2131689815;
	}
}
