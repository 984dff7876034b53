/*
 * Holds the browser screen's widgets and switches its content area among a search fragment, a home
 * fragment and a web fragment. It also shows a drawing fragment that slides over the page. The
 * delegate is set up in a fixed order: initWidget binds the views and records the bar heights, the
 * presenter and view callbacks are set, and then setFragmentManager builds the fragments and opens
 * the home mode. After that, changeViewModel shows one of the three content fragments and sets the
 * toolbar icons for that mode. Every click on a registered view is forwarded to the inherited
 * mCallback, so that callback decides what each button does.
 */
package com.pelnemex.mirror.ui.view.browser;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;
import com.pelnemex.browser.presenter.browser.BrowserPresenter;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.agora.AgoraState;
import com.pelnemex.mirror.ui.fragment.browser.BrowserDrawFragment;
import com.pelnemex.mirror.ui.fragment.browser.BrowserHomeFragment;
import com.pelnemex.mirror.ui.fragment.browser.BrowserSearchFragment;
import com.pelnemex.mirror.ui.fragment.browser.BrowserWebFragment;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

/**
 * Handles clicks for all the toolbar views it binds, passing the clicked View on rather than
 * acting on it here.
 */
public class BrowserDelegate extends BaseDelegate implements View.OnClickListener {

    /**
     * Fixed tags under which the three content fragments are added, so changeViewModel can later
     * find them with findFragmentByTag.
     */
    private final String TAG = "BrowserDelegate";
    private final String TAG_HOME = "HOME";
    private final String TAG_WEB = "WEB";
    private final String TAG_SEARCH = "SEARCH";

    EditText mSearchEditText;
    ProgressBar mWebProgress;
    RelativeLayout rl_draw_fragment;//画笔内容的fragment

    ImageView iv_search;
    TextView tv_cancel;
    ImageView iv_cancel;
    ImageView iv_refresh;
    public ImageView iv_mirror;
    ImageView iv_back;
    ImageView iv_forward;
    ImageView iv_draw;
    ImageView iv_mark;
    ImageView iv_home;
    public ImageView iv_back_activity;
    RelativeLayout rl_video_player;//视频播放的布局
    /**
     * Full height of the title bar, read once from its layout params in initWidget;
     * showTopBottomWithAnimation animates back to this value when showing.
     */
    int topHeight;
    LinearLayout ll_browser_title;
    LinearLayout ll_browser_bottom;
    int bottomHeight;
    /**
     * Starts true because both bars begin at their full layout height; it stops repeated show or
     * hide calls from restarting the animation.
     */
    boolean mBarsShown = true;
    /**
     * Kept so a running bar animation can be cancelled before a new one starts.
     */
    ValueAnimator mTopAnim;
    ValueAnimator mBottomAnim;



    /**
     * Given to the web fragment as its view callback, but only when that fragment is first created
     * in changeViewModel.
     */
    BrowserPresenter mPresenter;
    ViewCallback<String> mSearchViewCallback;
    ViewCallback<BookMarkWebInfo> mHomeViewCallback;
    FragmentManager mFragmentManager;
    /**
     * Created lazily by changeViewModel and reused after that, so each content fragment exists
     * only once per delegate.
     */
    BrowserWebFragment mWebFragment;
    BrowserHomeFragment mHomeFragment;
    BrowserSearchFragment mSearchFragment;
    BrowserDrawFragment mDrawFragment;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        rl_draw_fragment = get(R.id.rl_draw_fragment);
        iv_search = get(R.id.iv_search);
        iv_cancel= get(R.id.iv_cancel);
        iv_refresh= get(R.id.iv_refresh);
        rl_video_player = get(R.id.rl_video_player);
        tv_cancel = get(R.id.tv_cancel);

        tv_cancel.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);

        iv_back = get(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_forward = get(R.id.iv_forward);
        iv_forward.setOnClickListener(this);

        iv_draw = get(R.id.iv_draw);
        iv_draw.setOnClickListener(this);

        iv_mark = get(R.id.iv_mark);
        iv_mark.setOnClickListener(this);

        iv_home = get(R.id.iv_home);
        iv_home.setOnClickListener(this);

        iv_back_activity = get(R.id.iv_back_activity);
        iv_back_activity.setOnClickListener(this);

        iv_mirror = get(R.id.iv_mirror);
        iv_mirror.setOnClickListener(this);

        mSearchEditText = get(R.id.et_browser_search);
        mWebProgress = get(R.id.pb_web_progress);

        ll_browser_title = get(R.id.ll_browser_title);
        ll_browser_bottom = get(R.id.ll_browser_bottom);
        // The layout must give both bars a fixed pixel height here; wrap_content or match_parent
        // would store a negative constant, which the show animation could not use as a target.
        topHeight = ll_browser_title.getLayoutParams().height;
        Log.d(TAG, "topHeight:" + topHeight);
        bottomHeight = ll_browser_bottom.getLayoutParams().height;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the base class's mCallback is set, so clicks before that are dropped.
        if(mCallback != null){
            mCallback.execute(v);
        }
    }

    public void setBrowserPresenter(BrowserPresenter presenter){
        mPresenter = presenter;
    }

    /**
     * Exposes the video player container so other code can place a player view inside it.
     */
    public RelativeLayout getVideoPlayerLayout(){
        return rl_video_player;
    }

    /**
     * 以动画显示或隐藏上方和下方的导航栏
     */
    public void showTopBottomWithAnimation(boolean show){
        // Returns early if called before initWidget has bound the two bars.
        if(ll_browser_title == null || ll_browser_bottom == null){
            return;
        }
        //判断现在是显示还是隐藏
        if(mBarsShown == show){
            return;
        }
        mBarsShown = show;
        // Cancelling stops the old animator from writing heights at the same time as the new one.
        if(mTopAnim != null){
            mTopAnim.cancel();
        }
        if(mBottomAnim != null){
            mBottomAnim.cancel();
        }

        ValueAnimator anim;
        if(show){
            // Starts from the current height, not the full one, so reversing partway is smooth: a
            // hide stopped at 60 of a 120 px bar then shows again from 60 up to 120.
            anim = ValueAnimator.ofInt(ll_browser_title.getLayoutParams().height, topHeight);
        }else {
            anim = ValueAnimator.ofInt(ll_browser_title.getLayoutParams().height, 0);
        }
        mTopAnim = anim;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                // The cast requires both bars to sit directly inside a RelativeLayout;
                // setLayoutParams is needed so the new height triggers a layout pass.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_browser_title.getLayoutParams();
                params.height = v;
                ll_browser_title.setLayoutParams(params);
            }
        });
        // Both bars use the same 300 ms duration, so they move in step.
        anim.setDuration(300);
        anim.start();

        ValueAnimator anim2;
        if(show){
            anim2 = ValueAnimator.ofInt(ll_browser_bottom.getLayoutParams().height, bottomHeight);
        }else {
            anim2 = ValueAnimator.ofInt(ll_browser_bottom.getLayoutParams().height, 0);
        }
        mBottomAnim = anim2;
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_browser_bottom.getLayoutParams();
                params.height = v;
                ll_browser_bottom.setLayoutParams(params);
            }
        });
        anim2.setDuration(300);
        anim2.start();
    }


    /**
     * Each call builds a new drawing fragment, replacing any earlier one in the container.
     */
    public void goToDrawModel(){
        if(mFragmentManager == null){
            return;
        }
        // The restore button of the drawing fragment leads back through backToBrowserModel, which
        // slides it out and releases it.
        mDrawFragment = new BrowserDrawFragment();
        mDrawFragment.setRestoreCallback(new ViewCallback<View>() {
            @Override
            public void execute(View v) {
                switch (v.getId()){
                    case R.id.rl_restore:
                        backToBrowserModel();
                        break;
                }
            }
        });

        // The container is made visible before the fragment is put in, because backToBrowserModel
        // leaves it GONE.
        rl_draw_fragment.setVisibility(View.VISIBLE);
        mFragmentManager.beginTransaction().replace(R.id.rl_draw_fragment, mDrawFragment).commitAllowingStateLoss();


        // Slides the container in from 1000 px to the right of its place to its final position
        // over 300 ms.
        Animation animation = new TranslateAnimation(1000f, 0f, 0f, 0f);
        animation.setDuration(300);
        rl_draw_fragment.startAnimation(animation);

    }

    /**
     * Reverses goToDrawModel: slides the drawing container 1000 px to the right, then hides and
     * releases it when the animation ends.
     */
    public void backToBrowserModel(){
        if(mFragmentManager == null){
            return;
        }
        Animation animation = new TranslateAnimation(0f, 1000f, 0f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding and removal wait until the animation ends, so the slide-out stays visible
                // for its full 300 ms.
                if (rl_draw_fragment != null) {
                    // The finished animation is cleared before hiding, so the view does not stay
                    // drawn at the moved position.
                    rl_draw_fragment.clearAnimation();
                    rl_draw_fragment.setVisibility(View.GONE);
                    // Any exception from the release is caught and printed, so a failed fragment
                    // removal cannot crash the animation callback.
                    try {
                        releaseDrawFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_draw_fragment.startAnimation(animation);

    }

    /**
     * initialize需要
     * @param fm
     */
    public void setFragmentManager(FragmentManager fm){
        // A null manager is ignored, and the earlier one, if any, is kept.
        if(fm == null){
            return;
        }
        mFragmentManager = fm;
        // Opening the home mode here creates all three fragments, so the presenter and both view
        // callbacks must be set before this call or the fragments keep null callbacks.
        changeViewModel(2);
    }

    /**
     * editText的获得失去对应点击事件
     * @param focusChangeListener
     */
    public void setTextFocusChangeListener(View.OnFocusChangeListener focusChangeListener){
        if(mSearchEditText == null){
            return;
        }
        mSearchEditText.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * editText的按键监听
     * @param keyListener
     */
    public void setTextKeyListener(View.OnKeyListener keyListener){
        if(mSearchEditText == null){
            return;
        }
        mSearchEditText.setOnKeyListener(keyListener);
    }

    /**
     * editText的文字改变监听
     * @param textWatcher
     */
    public void setTextWatcher(TextWatcher textWatcher){
        if(mSearchEditText == null){
            return;
        }
        // Adds a watcher and keeps the ones already added, so calling this twice gives two
        // watchers.
        mSearchEditText.addTextChangedListener(textWatcher);
    }

    public void setSearchFragmentViewCallback(ViewCallback<String> callback){
        mSearchViewCallback = callback;
    }

    public void setHomeFragmentViewCallback(ViewCallback<BookMarkWebInfo> callback){
        mHomeViewCallback = callback;
    }

    /**
     * Returns null until setFragmentManager has created the fragments.
     */
    public BrowserSearchFragment getSearchFragment(){
        return mSearchFragment;
    }

    public BrowserWebFragment getWebFragment(){
        return mWebFragment;
    }

    public BrowserHomeFragment getHomeFragment(){
        return mHomeFragment;
    }

    /**
     * 切换模式：1 搜索，2 主页，3 网页，其他值替换为主页
     * @param type
     */
    public void changeViewModel(int type){
        // Does nothing before setFragmentManager, so no fragments are created or shown before
        // then.
        if (mFragmentManager == null) {
            return;
        }
        // Each callback is read only here, when its fragment is created; setting a callback later
        // does not reach a fragment that already exists.
        if(mWebFragment == null){
            mWebFragment = new BrowserWebFragment();
            mWebFragment.setViewCallback(mPresenter);
        }
        if(mHomeFragment == null){
            mHomeFragment = new BrowserHomeFragment();
            mHomeFragment.setCallback2(mHomeViewCallback);
        }
        if(mSearchFragment == null){
            mSearchFragment = new BrowserSearchFragment();
            mSearchFragment.setCallback3(mSearchViewCallback);
        }
        switch (type){
            case 1:
                // On the first visit the fragment is added under its tag; on later visits it is
                // shown and the other tagged fragments are hidden.
                if(mFragmentManager.findFragmentByTag(TAG_SEARCH) == null){
                    mFragmentManager.beginTransaction().add(R.id.rl_content,mSearchFragment,TAG_SEARCH).commitAllowingStateLoss();
                }else {
                    mFragmentManager.beginTransaction().show(mSearchFragment).commitAllowingStateLoss();
                    if(mFragmentManager.findFragmentByTag(TAG_WEB) != null){
                        // Only in search mode are the hides pushed onto the back stack, so a back
                        // press can undo them.
                        mFragmentManager.beginTransaction().addToBackStack(null).hide(mWebFragment).commitAllowingStateLoss();
                    }
                    if(mFragmentManager.findFragmentByTag(TAG_HOME) != null){
                        mFragmentManager.beginTransaction().addToBackStack(null).hide(mHomeFragment).commitAllowingStateLoss();
                    }
                }
                // Search mode turns off bookmarking and turns on the home button, and swaps the
                // mirror and search icons for the cancel controls.
                setMarkImageSelected(false);
                setMarkClickable(false);
                setHomeClickable(true);

                iv_back_activity.setVisibility(View.GONE);
                iv_mirror.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
                iv_cancel.setVisibility(View.VISIBLE);
                iv_refresh.setVisibility(View.GONE);
                iv_search.setVisibility(View.GONE);
                break;
            case 2:
                // Home mode follows the same add-once, then show-and-hide steps as the other
                // modes, with no back stack entries.
                if(mFragmentManager.findFragmentByTag(TAG_HOME) == null){
                    mFragmentManager.beginTransaction().add(R.id.rl_content,mHomeFragment,TAG_HOME).commitAllowingStateLoss();
                }else {
                    mFragmentManager.beginTransaction().show(mHomeFragment).commitAllowingStateLoss();
                    if(mFragmentManager.findFragmentByTag(TAG_WEB) != null){
                        mFragmentManager.beginTransaction().hide(mWebFragment).commitAllowingStateLoss();
                    }
                    if(mFragmentManager.findFragmentByTag(TAG_SEARCH) != null){
                        mFragmentManager.beginTransaction().hide(mSearchFragment).commitAllowingStateLoss();
                    }
                }
                // Clears the address text, turns off back, forward, bookmark and home, and shows
                // the search icon.
                mSearchEditText.setText("");
                setMarkImageSelected(false);
                setBackClickable(false);
                setForwardClickable(false);
                setMarkClickable(false);
                setHomeClickable(false);

                iv_back_activity.setVisibility(View.VISIBLE);
                // The mirror icon shows only when no cast client is registered and the Agora
                // connection is down.
                if(CastClientRegistry.getClients().size() <= 0 && !AgoraState.isConnected){
                    iv_mirror.setVisibility(View.VISIBLE);
                }else{
                    iv_mirror.setVisibility(View.GONE);
                }
                tv_cancel.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.GONE);
                iv_refresh.setVisibility(View.GONE);
                iv_search.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Web mode shows the page and lets the user bookmark, go home or refresh.
                if(mFragmentManager.findFragmentByTag(TAG_WEB) == null){
                    mFragmentManager.beginTransaction().add(R.id.rl_content,mWebFragment,TAG_WEB).commitAllowingStateLoss();
                }else {
                    mFragmentManager.beginTransaction().show(mWebFragment).commitAllowingStateLoss();
                    if(mFragmentManager.findFragmentByTag(TAG_SEARCH) != null){
                        mFragmentManager.beginTransaction().hide(mSearchFragment).commitAllowingStateLoss();
                    }
                    if(mFragmentManager.findFragmentByTag(TAG_HOME) != null){
                        mFragmentManager.beginTransaction().hide(mHomeFragment).commitAllowingStateLoss();
                    }
                }
                // Puts the page title in the address field when one is loaded; an empty or missing
                // title leaves the old text there.
                if(mWebFragment.getWebView() != null && !TextUtils.isEmpty(mWebFragment.getWebView().getTitle())){
                    mSearchEditText.setText(mWebFragment.getWebView().getTitle());
                }
                setHomeClickable(true);
                setMarkClickable(true);

                iv_back_activity.setVisibility(View.VISIBLE);
                if(CastClientRegistry.getClients().size() <= 0 && !AgoraState.isConnected){
                    iv_mirror.setVisibility(View.VISIBLE);
                }else{
                    iv_mirror.setVisibility(View.GONE);
                }
                tv_cancel.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.GONE);
                iv_refresh.setVisibility(View.VISIBLE);
                iv_search.setVisibility(View.GONE);
                break;
            default:
                // Any other value puts the home fragment into the container with no tag, so later
                // lookups by TAG_HOME will not find it.
                mFragmentManager.beginTransaction().replace(R.id.rl_content,mHomeFragment).commitAllowingStateLoss();
                break;
        }
    }

    public EditText getEditText(){
        return mSearchEditText;
    }

    /**
     * 让编辑栏失去焦点，焦点转到home按钮上
     */
    public void missEditTextFocus(){
        Log.d(TAG, "missEditTextFocus");
        if(mSearchEditText != null){
            mSearchEditText.clearFocus();
        }
        if(iv_home != null){
            // The home button is made focusable first, because requestFocus fails on a view that
            // cannot take focus.
            iv_home.setFocusable(true);
            iv_home.requestFocus();
        }
    }

    public void setWebProgress(int progress){
        if(mWebProgress == null){
            return;
        }
        // Example: a value of 100 hides the bar; a later value of 10 shows it again at 10.
        if(progress == 100){
            mWebProgress.setVisibility(View.GONE);
            return;
        }
        if(mWebProgress.getVisibility() == View.GONE) {
            mWebProgress.setVisibility(View.VISIBLE);
        }
        mWebProgress.setProgress(progress);
    }

    public void setBackClickable(boolean can){
        // Enabled buttons are fully opaque at 255; disabled ones use 102, which is 40 percent
        // opacity, and stop taking clicks.
        if(can){
            iv_back.setClickable(true);
            iv_back.setImageAlpha(255);
        } else {
            iv_back.setClickable(false);
            iv_back.setImageAlpha(102);
        }
    }

    public void setForwardClickable(boolean can){
        if(iv_forward == null){
            return;
        }
        if(can){
            iv_forward.setClickable(true);
            iv_forward.setImageAlpha(255);
        } else {
            iv_forward.setClickable(false);
            iv_forward.setImageAlpha(102);
        }
    }

    public void setHomeClickable(boolean can){
        if(iv_home == null){
            return;
        }
        if(can){
            iv_home.setClickable(true);
            iv_home.setImageAlpha(255);
        } else {
            iv_home.setClickable(false);
            iv_home.setImageAlpha(102);
        }
    }

    public void setMarkClickable(boolean can){
        if(iv_mark == null){
            return;
        }
        if(can){
            iv_mark.setClickable(true);
            iv_mark.setImageAlpha(255);
        } else {
            iv_mark.setClickable(false);
            iv_mark.setImageAlpha(102);
        }
    }

    /**
     * Selected marks the current page as bookmarked, and the image's state list can draw it
     * differently.
     */
    public void setMarkImageSelected(boolean iscollaction){
        if(iv_mark == null){
            return;
        }
        iv_mark.setSelected(iscollaction);
    }

    /**
     * Clears the drawing before removing the fragment, and nulls the field so this call can safely
     * run again and the next draw mode starts fresh.
     */
    public void releaseDrawFragment(){
        if(mDrawFragment != null){
            mDrawFragment.clearDrawing();
            mFragmentManager.beginTransaction().remove(mDrawFragment).commitAllowingStateLoss();
            mDrawFragment = null;
        }
    }

}
