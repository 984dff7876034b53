/*
 * Binds the function manager screen: a back button, a list of functions, a skip link, a ppt row
 * and a first-time tips overlay. All of them report clicks through the one callback. When
 * SettingManager's isPptFuncTipsTwo flag is set, the tips string has its %s placeholder replaced
 * by an inline add icon, drawn through CenteredImageSpan. refreshTipsView reads the same flag to
 * show or hide the overlay. setAdapter fills the list only after initWidget has bound lv_func.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.adapter.FuncManagerAdapter;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class FuncManagerDelegate extends BaseDelegate implements View.OnClickListener {
    ImageView back_iv;
    TextView title_tv;
    ListView lv_func;
    RelativeLayout rl_first_tips;
    private Activity mActivity;

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.func_manager_title);
        lv_func = get(R.id.lv_func);
        get(R.id.tv_tips_skip).setOnClickListener(this);
        get(R.id.rl_ppt).setOnClickListener(this);
        // With the flag off, tv_tips_text keeps whatever text the layout gives it.
        if (SettingManager.getInstance().isPptFuncTipsTwo()) {
            String pptTips = mActivity.getString(R.string.ppt_func_add_manager_tips);
            // "%s" becomes two spaces, so the length stays the same and the offsets still line up.
            // The icon replaces the second space, at placeholderIndex + 1. For example, in
            // "Tap %s to add" the '%' is at 4, so the icon covers index 5.
            int placeholderIndex = pptTips.indexOf("%");
            String tipsText = pptTips.replace("%s", "  ");
            SpannableString spannableString = new SpannableString(tipsText);
            // ALIGN_CENTER sends CenteredImageSpan.draw into its final branch, which centres the
            // icon on the text.
            ImageSpan imageSpan = new CenteredImageSpan(getActivity(), R.drawable.add_func, ImageSpan.ALIGN_CENTER);
            spannableString.setSpan(imageSpan, placeholderIndex + 1, placeholderIndex + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView tips = get(R.id.tv_tips_text);
            tips.setText(spannableString);

        }
        rl_first_tips = get(R.id.rl_first_tips);
        rl_first_tips.setOnClickListener(this);
        // Applies the current flag right after binding, so the overlay starts in the right
        // visibility.
        refreshTipsView();
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_func_manager;
    }

    public void refreshTipsView() {
        // Calls made before initWidget are ignored instead of failing.
        if (rl_first_tips == null) {
            return;
        }
        rl_first_tips.setVisibility(SettingManager.getInstance().isPptFuncTipsTwo() ? View.VISIBLE : View.GONE);
    }

    /**
     * An adapter passed before initWidget is dropped, not kept for later, so callers must wait
     * until the view is bound.
     */
    public void setAdapter(FuncManagerAdapter adapter) {
        if (lv_func == null) {
            return;
        }
        lv_func.setAdapter(adapter);
    }

    /**
     * Inner ImageSpan that only replaces draw, shifting the drawable vertically before painting
     * it.
     */
    public class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Context context, int resourceId, int verticalAlignment) {
            super(context, resourceId, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            // save and restore keep the translation from carrying over into the text drawn after
            // the span.
            canvas.save();
            int transY = 0;

            if (mVerticalAlignment == ALIGN_BASELINE) {
                // Baseline alignment moves the drawable up by the font descent.
                transY = 0 - paint.getFontMetricsInt().descent;
            } else if (mVerticalAlignment == ALIGN_BOTTOM) {
                // Bottom alignment places the drawable's bounds bottom at the line's bottom.
                transY = bottom - drawable.getBounds().bottom;
            } else {
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Centres on the midpoint between ascent and descent around baseline y, minus half
                // of the drawable's bounds bottom, using integer division. For example, y=40,
                // ascent=-30 and descent=8 give (8+40+40-30)/2 = 29. A bounds bottom of 24 then
                // gives 29-12 = 17.
                transY = (fm.descent + y + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
            }

            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
