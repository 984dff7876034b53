/*
 * Holds a layout resource ID as a literal compile-time constant.
 */
package com.melvovan.client;

public abstract class LayoutIds {

    public static final int support_dialog_update = 2131493251;
}
