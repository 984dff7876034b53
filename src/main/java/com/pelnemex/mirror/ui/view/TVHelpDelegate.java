/*
 * Shows the TV video-casting help screen, with the back button forwarded to the inherited
 * callback. It shows the video-app section only for Chinese-language locales.
 */
package com.pelnemex.mirror.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

import java.util.Locale;

public class TVHelpDelegate extends BaseDelegate implements View.OnClickListener {
    ImageView back_iv;
    TextView title_tv;
    LinearLayout ll_video_app;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_tv_cast_video_help;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        ll_video_app = get(R.id.ll_video_app);
        // The default locale's language is compared as lower case with "zh", so zh-CN and zh-TW
        // show the section and every other language hides it.
        ll_video_app.setVisibility("zh".equals(Locale.getDefault().getLanguage().toLowerCase()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    /**
     * Ignores null or empty titles and any call made before initWidget runs, leaving the current
     * title unchanged.
     */
    public void setTitle(String title) {
        if (null != title_tv && !TextUtils.isEmpty(title)) {
            title_tv.setText(title);
        }
    }
}
