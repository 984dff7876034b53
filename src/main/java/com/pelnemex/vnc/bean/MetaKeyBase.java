/*
 * Describes a named meta key. It is either a keyboard key with an X keysym and an optional Android
 * keycode, or a mouse entry with button flags. The constructor used sets isKeyEvent and isMouse,
 * which tell these cases apart.
 */
package com.pelnemex.vnc.bean;

public class MetaKeyBase implements Comparable<MetaKeyBase> {

    MetaKeyBase(String name, int keysym, int keyEvent) {
        this.name = name;
        this.keySym = keysym;
        this.keyEvent = keyEvent;
        isMouse = false;
        isKeyEvent = true;
    }

    MetaKeyBase(String name, int keysym) {
        this.name = name;
        this.keySym = keysym;
        isMouse = false;
        isKeyEvent = false;
    }

    MetaKeyBase(int mouseButtons, String name) {
        this.mouseButtons = mouseButtons;
        this.name = name;
        isMouse = true;
        isKeyEvent = false;
    }

    String name;
    /**
     * X keysym
     */
    public int keySym;
    /**
     * Android keycode for translating back to events
     */
    int keyEvent;
    boolean isKeyEvent;
    boolean isMouse;
    int mouseButtons;

    /**
     * Orders by name alone, so two keys with the same name compare equal.
     */
    public int compareTo(MetaKeyBase another) {
        return name.compareTo(another.name);
    }
}
