/*
 * Adds nothing of its own; all behavior comes from WXEntryBaseActivity.
 */
package com.pelnemex.mirror.wxapi;

import com.pelnemex.auth.ui.activity.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {

}
