package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission (library not served), with the shrunk field names its
 * caller reads: a the permission name, b whether it is granted, c whether the system would show a
 * rationale (asked before and refused).
 */
public class Permission {
    public final String a;
    public final boolean b;
    public final boolean c;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.a = name;
        this.b = granted;
        this.c = shouldShowRequestPermissionRationale;
    }
}
