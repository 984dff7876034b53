/*
 * Value-like event telling whether a PC login succeeded; equality, hashing and text form depend
 * only on that flag.
 */
package com.pelnemex.mirror.eventbus.event;

/**
 * PC 登录后接收事件
 */
public class PCLoginEvent {
    private boolean success;

    public PCLoginEvent(boolean suc) {
        this.success = suc;
    }

    public final boolean isSuccess() {
        return success;
    }

    /**
     * Two events are equal exactly when their success flags match, whatever their identity.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof PCLoginEvent)) {
            return false;
        } else {
            PCLoginEvent other = (PCLoginEvent) o;
            return this.success == other.success;
        }
    }

    /**
     * Matches equals: each flag value maps to one fixed hash.
     */
    public int hashCode() {
        return Boolean.hashCode(this.success);
    }

    public String toString() {
        return "PCLoginEvent(suc=" + this.success + ")";
    }
}
