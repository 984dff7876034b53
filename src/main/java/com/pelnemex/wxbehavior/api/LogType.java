package com.pelnemex.wxbehavior.api;

/**
 * Result of a behaviour-log upload, by the log producer's result code.
 */
public enum LogType {
    OK(0), INVALID(1), WRITE_ERROR(2), DROP_ERROR(3), SEND_NETWORK_ERROR(4), SEND_QUOTA_ERROR(5),
    SEND_UNAUTHORIZED(6), SEND_SERVER_ERROR(7), SEND_DISCARD_ERROR(8), SEND_TIME_ERROR(9),
    SEND_EXIT_BUFFERED(10), UNKNOWN(-1);

    private final int code;

    LogType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static LogType fromCode(int code) {
        for (LogType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
