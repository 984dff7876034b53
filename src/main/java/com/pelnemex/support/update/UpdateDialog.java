/*
 * Shows an update prompt as an AlertDialog with a title, an HTML change log in a WebView, and
 * confirm and dismiss buttons. The setters only store values in fields that onCreate reads, so
 * they must be called before show. Once the content view is set, the window is sized to half the
 * display height and 90% of its width, and the dialog cannot be cancelled by back or outside taps.
 */
package com.pelnemex.support.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvovan.client.LayoutIds;
import com.melvovan.client.ViewIds;

public class UpdateDialog extends AlertDialog {

	private final Activity activity;
	private String title, changeLog;
	private View.OnClickListener positiveListener, negativeListener;
	private int layoutId = -1;
	private boolean forceUpdate = false;

	public UpdateDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * For a 1080x2340 display this gives a width of 972 and a height of 1170; the size is applied
	 * only while the activity is alive, but the cancel flags are always set.
	 */
	private void applyWindowLayout() {
        if (activity != null && !activity.isFinishing()) {

            WindowManager m = activity.getWindowManager();

            WindowManager.LayoutParams p = getWindow().getAttributes();
            Display d = m.getDefaultDisplay();
            p.height = (int) (d.getHeight() * 0.5);
            p.width = (int) (d.getWidth() * 0.9);

            getWindow().setAttributes(p);
        }

        // With both flags off, only the button listeners can close the dialog.
        setCanceledOnTouchOutside(false);
		setCancelable(false);
    }

	public void setNegativeListener(View.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setContent(String title, String changeLog) {
		this.title = title;
		this.changeLog = changeLog;
	}

	public void setForceUpdate(boolean isEnforcement){
		this.forceUpdate = isEnforcement;
	}

	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any value other than -1 is used as a layout id as given, and that layout must contain
		// all four view ids looked up below.
		setContentView(layoutId == -1 ? LayoutIds.support_dialog_update : layoutId);

		TextView tvTitle = findViewById(ViewIds.tv_title);
		View tvYes = findViewById(ViewIds.tv_yes);
		View tvNo = findViewById(ViewIds.tv_no);
		WebView wvUpdateLog = findViewById(ViewIds.wv_update_log);

		tvTitle.setText(title);
		tvYes.setOnClickListener(positiveListener);
		tvNo.setOnClickListener(negativeListener);
		// A forced update hides the dismiss button, so the confirm button is the only action.
		tvNo.setVisibility(forceUpdate? View.GONE: View.VISIBLE);
		if (changeLog != null) {
			wvUpdateLog.getSettings().setDefaultTextEncodingName("UTF-8");
			// Passing null as the encoding makes loadData treat the change log as plain HTML
			// rather than base64, with the charset taken from the MIME type.
			wvUpdateLog.loadData(changeLog, "text/html; charset=UTF-8", null);
		}

		// Runs after setContentView, so the window attributes apply to the inflated layout.
		applyWindowLayout();
	}
}
