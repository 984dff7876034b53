/*
 * Holds int identifiers for style entries: five are compile-time constants given inline, and three
 * are set in the static block.
 */
package com.dratalor.account.main;

public abstract class AccountStyleIds {
    public static final int AccountBottomDialogAnim;
    public static final int AccountCaptcha_Transparent = 2131951618;
    public static final int AccountHost_Light_NoActionBar_Transparent = 2131951619;
    public static final int AccountModelStatusBar = 2131951620;
    public static final int AccountTranslucent;
    public static final int Account_LoadingDialog;
    public static final int ActionBarStyle = 2131951623;
    public static final int FacebookTheme = 2131951928;

    static {
        // Only these three are read at run time; javac copies the inline five into each class that
        // uses them.
        AccountBottomDialogAnim = 2131951617;
        AccountTranslucent = 2131951622;
        Account_LoadingDialog = 2131951616;
    }
}
