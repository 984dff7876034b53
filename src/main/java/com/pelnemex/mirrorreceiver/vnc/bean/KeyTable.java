package com.pelnemex.mirrorreceiver.vnc.bean;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Android key codes of keys without a character, mapped to X keysyms (the entry's weight).
 */
public class KeyTable {
    public static final Map<Integer, SortableEntry> keyMap = new HashMap<>();

    private static void put(int keyCode, String label, int keysym) {
        keyMap.put(keyCode, new SortableEntry(label, keysym, 0));
    }

    static {
        put(KeyEvent.KEYCODE_ENTER, "Enter", 0xff0d);
        put(KeyEvent.KEYCODE_NUMPAD_ENTER, "Enter", 0xff0d);
        put(KeyEvent.KEYCODE_DEL, "Backspace", 0xff08);
        put(KeyEvent.KEYCODE_FORWARD_DEL, "Delete", 0xffff);
        put(KeyEvent.KEYCODE_TAB, "Tab", 0xff09);
        put(KeyEvent.KEYCODE_ESCAPE, "Esc", 0xff1b);
        put(KeyEvent.KEYCODE_DPAD_LEFT, "Left", 0xff51);
        put(KeyEvent.KEYCODE_DPAD_UP, "Up", 0xff52);
        put(KeyEvent.KEYCODE_DPAD_RIGHT, "Right", 0xff53);
        put(KeyEvent.KEYCODE_DPAD_DOWN, "Down", 0xff54);
        put(KeyEvent.KEYCODE_PAGE_UP, "Page Up", 0xff55);
        put(KeyEvent.KEYCODE_PAGE_DOWN, "Page Down", 0xff56);
        put(KeyEvent.KEYCODE_MOVE_HOME, "Home", 0xff50);
        put(KeyEvent.KEYCODE_MOVE_END, "End", 0xff57);
        put(KeyEvent.KEYCODE_INSERT, "Insert", 0xff63);
        put(KeyEvent.KEYCODE_SHIFT_LEFT, "Shift", 0xffe1);
        put(KeyEvent.KEYCODE_SHIFT_RIGHT, "Shift", 0xffe2);
        put(KeyEvent.KEYCODE_CTRL_LEFT, "Ctrl", 0xffe3);
        put(KeyEvent.KEYCODE_CTRL_RIGHT, "Ctrl", 0xffe4);
        put(KeyEvent.KEYCODE_ALT_LEFT, "Alt", 0xffe9);
        put(KeyEvent.KEYCODE_ALT_RIGHT, "Alt", 0xffea);
        put(KeyEvent.KEYCODE_META_LEFT, "Win", 0xffeb);
        put(KeyEvent.KEYCODE_META_RIGHT, "Win", 0xffec);
        for (int i = 0; i < 12; i++) {
            put(KeyEvent.KEYCODE_F1 + i, "F" + (i + 1), 0xffbe + i);
        }
    }
}
