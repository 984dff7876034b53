/*
 * Exposes view IDs by reading the module's generated R class, so these values follow resource
 * regeneration, unlike literal IDs.
 */
package com.melvovan.client;

public abstract class ViewIds {

    public static final int tv_title = com.melvovan.client.R.id.tv_title;
    public static final int tv_no = com.melvovan.client.R.id.tv_no;
    public static final int tv_yes = com.melvovan.client.R.id.tv_yes;
    public static final int wv_update_log = com.melvovan.client.R.id.wv_update_log;
    public static final int ll_btn = com.melvovan.client.R.id.ll_btn;
}
