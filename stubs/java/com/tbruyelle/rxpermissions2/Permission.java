package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission (library not served): the permission's name, whether it
 * is granted, and whether the system would show a rationale (asked before and refused).
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
