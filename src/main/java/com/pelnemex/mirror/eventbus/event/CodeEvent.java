/*
 * Event carrying a single integer code, set once in the constructor.
 */
package com.pelnemex.mirror.eventbus.event;

public class CodeEvent {
    private int code;

    public CodeEvent(int code) {
        this.code = code;
    }

    public int getCode(){
        return code;
    }
}
