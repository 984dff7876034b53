/*
 * String resource IDs as literal integer constants. Because they are numbers and not R references,
 * they stay correct only while the resource build keeps giving each string the same ID, and a
 * regenerated table can leave them pointing at another string or at none.
 */
package com.melvovan.client;

public abstract class StringIds {

    public static final int permission_title = 2131887348;
    public static final int help_text = 2131886609;
    public static final int exit = 2131886539;
    public static final int help_title = 2131886610;
    public static final int settings = 2131887515;
    public static final int quit = 2131887407;
    public static final int cancel = 2131886360;
    public static final int server_update_dialog_title = 2131887490;
    public static final int server_update_version_newest = 2131887491;
    public static final int server_current_network_no_wifi = 2131887486;
    public static final int server_update_checking = 2131887489;
    public static final int server_cancel = 2131887484;
    public static final int server_current_no_net = 2131887487;
    public static final int server_update = 2131887488;
}
