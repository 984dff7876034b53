package com.pelnemex.account;

import com.dratalor.account.main.AccountViewIds;

/**
 * View ids of the older account screens, on the account layouts they share with the current ones.
 */
public abstract class AccountIds {

    /** Where the older AccountBinderActivity puts its bind fragment. */
    public static final int fragmentContainer = AccountViewIds.fl_content_layout;
}
