/*
 * Shows a purchase screen with two product tabs, a local VIP membership and cloud cast time, along
 * with the user's current membership and remaining quota, and starts a payment for the selected
 * product. The active tab is stored only as the visibility of binding.llVip. Most methods branch
 * on it to choose the goods list, adapter, button text and analytics events. onCreate runs
 * initData, which loads goods and subscribes to product, membership and connection updates, then
 * initView, which builds the lists and wires the clicks. A buy click goes through onBuyClick to a
 * regional payment start, the payment callbacks start a timed membership poll, and update() stops
 * that poll once the membership info changes.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.account.config.VipInfoLoader;
import com.pelnemex.mirror.bean.RightsItem;
import com.pelnemex.mirror.databinding.ActivityVipProductBinding;
import com.pelnemex.mirror.manager.AdsManager;
import com.pelnemex.mirror.manager.ConnectionStateObservable;
import com.pelnemex.mirror.ui.adapter.CloudProductAdapter;
import com.pelnemex.mirror.ui.adapter.ProductAdapter;
import com.pelnemex.mirror.ui.adapter.RightsAdapter;
import com.pelnemex.mirror.ui.dialog.PurchaseAgreementDialog;
import com.pelnemex.mirror.util.AppChannel;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.mirror.util.GridSpacingDecoration;
import com.pelnemex.mirror.util.ToastUtil;
import com.pelnemex.mirror.util.UrlConfig;
import com.pelnemex.payment.api.chinapay.ChinaPayRequestBuilder;
import com.pelnemex.payment.api.overseaspay.OverseasPayRequestBuilder;
import com.pelnemex.payment.api.callback.PaymentCallbackHub;
import com.pelnemex.payment.api.manager.PaymentProductManager;
import com.pelnemex.payment.bean.GoodsData;
import com.pelnemex.payment.bean.ProductBean;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dratalor.accountui.util.AccountFlowManager;
import com.dratalor.commondata.bean.VipInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as a java.util.Observer for membership and connection notifications, handled in update, and
 * as a lifecycle Observer for product lists, handled in onChanged.
 */
public class VipPurchaseActivity extends AppCompatActivity implements Observer, androidx.lifecycle.Observer<ProductBean> {
    private static final String TAG = "VipPurchaseActivity";
    private ActivityVipProductBinding binding;
    /**
     * Quota is counted in seconds, as showQuota splits it into minutes and seconds.
     * refreshVipState always sets quota and displayQuota together. update can show connection
     * state through showQuota without changing either field.
     */
    private int quota;
    private int displayQuota;
    /**
     * Taken from the "index" extra. A value of 0 opens the local VIP tab and any other value opens
     * the cloud tab.
     */
    private int pageIndex;
    /**
     * Static, so the last tab-switch source outlives this instance and is read by the next one.
     * Each tab exposure event reports it.
     */
    public static String currentSource = "";
    /**
     * vipSource and cloudSource come from the launching intent and may be null. A tab click fills
     * in a default only when the value is empty.
     */
    private String vipSource = "";
    private String cloudSource = "";

    /**
     * Raw lists. The goods lists hold GoodsData and are cast on every read. vipGoods and
     * cloudGoods are the same objects handed to the adapters, and onChanged refills them in place.
     */
    private List rightsItems;
    private List vipGoods;
    private List cloudRightsItems;
    private List cloudGoods;

    /**
     * The product picked at the last buy click. trackBuyClick and both payment starters read it,
     * so onBuyClick must set it before they run.
     */
    private GoodsData goodsData;
    private ProductAdapter vipAdapter;
    private CloudProductAdapter cloudAdapter;

    private UserInfo userInfo;

    /**
     * Snapshots from the last refreshVipState, both 0 when there is no membership info. update
     * compares fresh info against them to decide whether the screen needs redrawing.
     */
    private long expiredAt;
    private int vipStatus;
    private VipInfo vipInfo;

    /**
     * Created by startPolling and released by cancelPolling. Both are null when no poll is
     * running.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Sends a buy-click event, or a buy-success event when isSuccess is true, for goodsData. On
     * the VIP tab the label is the period type, mapped to a fixed text for monthly, yearly and
     * quarterly and left unchanged for any other value. On the cloud tab the label is the short
     * name, replaced by a fixed minutes text when it contains "1800", or else "900". A name
     * containing neither is sent unchanged.
     */
    private void trackBuyClick(GoodsData outData, boolean isSuccess) {
        Map<String, String> value = new HashMap<>();
        String type;
        // Nothing is tracked until onBuyClick has chosen a product.
        if (goodsData == null) return;
        if (binding.llVip.getVisibility() == View.VISIBLE) {
            type = goodsData.getPeriodType();
            switch (goodsData.getPeriodType()) {
                case "monthly":
                    type = "月度";
                    break;
                case "yearly":
                    type = "年度";
                    break;
                case "quarterly":
                    type = "季度";
                    break;
            }
            value.put("type", type);
            if (isSuccess) {
                BehaviorTracker.getInstance().trackEvent("MyVIPPage_LocalRenewNowSuccess_Click", value);
            } else {
                BehaviorTracker.getInstance().trackEvent("MyVIPPage_LocalRenewNow_Click", value);
            }
            Logger.d(TAG, "aliyunlog MyVIPPage_LocalRenewNow_Click:" + type);
        } else {
            type = goodsData.getShortName();
            if (goodsData.getShortName().contains("1800")) {
                type = "1800分钟";
            } else if (goodsData.getShortName().contains("900")) {
                type = "900分钟";
            }
            value.put("type", type);
            if (isSuccess) {
                BehaviorTracker.getInstance().trackEvent("MyVIPPage_AirBuyNowSuccess_Click", value);
            } else {
                BehaviorTracker.getInstance().trackEvent("MyVIPPage_AirBuyNow_Click", value);
            }
            Logger.d(TAG, "aliyunlog MyVIPPage_AirBuyNow_Click:" + type);
        }
    }

    /**
     * Starts the mainland payment for goodsData using the current account's API token, the goods
     * id, the subscription flag and the price text. The builder's start receives this activity's
     * fragment manager. When the user or product is missing, the method only logs and nothing
     * appears on screen.
     */
    private void startChinaPay(FragmentManager supportFragmentManager) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null && this.goodsData != null) {
            ChinaPayRequestBuilder builder = new ChinaPayRequestBuilder();
            builder.setApiToken(userInfo.getApi_token()).
                    setGoodsId(this.goodsData.getGoodsId()).
                    setSubscription(goodsData.isSubscription()).
                    setSandbox(true).
                    setAppName("examplevendor").
                    setAppId("YOUR_WECHAT_APP_ID").
                    setPrice(this.goodsData.getPriceText()).
                    build().
                    start(supportFragmentManager);
        } else {
            Logger.d(TAG, "chinaPay user info is null!");
        }

    }

    /**
     * Cancels the task first and then the timer, which ends the timer's background thread. Setting
     * both to null makes repeated calls harmless and lets startPolling create fresh objects.
     */
    private void cancelPolling() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reloads membership from VipManager and redraws the header: the status and expiry snapshots,
     * the quota display, the expiry line, the buy button and the width of the name field. With no
     * membership info, status, expiry and quota all fall back to 0, so the time row shows 0
     * minutes and 0 seconds.
     */
    private void refreshVipState() {
        vipInfo = VipManager.getInstance().getVipInfo();
        if (vipInfo == null) {
            vipStatus = 0;
            expiredAt = 0;
        } else {
            vipStatus = vipInfo.getStatus();
            try {
                expiredAt = vipInfo.getExpiredAt();
            } catch (NullPointerException ignored) {
                expiredAt = 0;
            }
        }

        binding.reCloudProducts.setVisibility(View.VISIBLE);
        binding.tvDuration.setVisibility(View.VISIBLE);
        binding.tvMinute.setVisibility(View.VISIBLE);

        // getVipInfo() is called again here, so a missing result is caught and treated as zero
        // quota rather than stopping the redraw.
        try {
            this.quota = (int) VipManager.getInstance().getVipInfo().getQuota();
            this.displayQuota = (int) VipManager.getInstance().getVipInfo().getQuota();
        } catch (NullPointerException ignored) {
            this.quota = 0;
            this.displayQuota = 0;
        }
        showQuota(displayQuota);
        SimpleDateFormat simpleDateFormat;
        if (VipManager.getInstance().isVip()) {
            String dataStr;
            android.text.SpannableString spannableString;
            // For lifetime members, the lifetime label is placed inside the expiry sentence and
            // only that label is colored. Its start is found by searching the formatted sentence.
            // The buy button is hidden here, and the tab check below keeps it hidden on the VIP
            // tab.
            if (VipManager.getInstance().isLifetime()) {

                String timeKey = getResources().getString(R.string.vip_life_time);
                dataStr = String.format(getResources().getString(R.string.out_of_date_time), timeKey);
                int start = dataStr.indexOf(timeKey);
                spannableString = new android.text.SpannableString(dataStr);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#13B0FF")), start, start + timeKey.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                binding.tvBuy.setVisibility(View.GONE);
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dateStr;
                try {
                    // Expiry is stored in seconds and multiplied by 1000 to give the milliseconds
                    // the formatter expects. If the value cannot be read, epoch zero is formatted
                    // instead of throwing.
                    dateStr = simpleDateFormat.format(vipInfo.getExpiredAt() * 1000L);
                } catch (NullPointerException e) {
                    dateStr = simpleDateFormat.format(0L);
                }
                dataStr = String.format(getResources().getString(R.string.out_of_date_time), dateStr);
                // Only the date inside the sentence gets the accent color. Its start comes from
                // indexOf on the final text, and the span covers the date's length.
                int start = dataStr.indexOf(dateStr);
                spannableString = new android.text.SpannableString(dataStr);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dominantColor)), start, start + dateStr.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            binding.tvVipTime.setText(spannableString);
            // On the VIP tab, lifetime members get no buy button. On the cloud tab, members always
            // get one, because time can still be bought.
            if (binding.llVip.getVisibility() == View.VISIBLE) {
                if (VipManager.getInstance().isLifetime()) {
                    binding.tvBuy.setVisibility(View.GONE);
                } else {
                    binding.tvBuy.setVisibility(View.VISIBLE);
                }
            } else {
                binding.tvBuy.setVisibility(View.VISIBLE);
            }
            showVipPeriod();
            // Members' name field stretches to full width and non-members' field wraps its
            // content. The existing params object is changed in place.
            ViewGroup.LayoutParams layoutParams = binding.tvUserName.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            //未开通VIP
            ViewGroup.LayoutParams layoutParams = binding.tvUserName.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            binding.tvVipHint.setTextColor(getResources().getColor(R.color.text_main_color));
            binding.tvVipHint.setText(R.string.not_open_vip_hint);
            binding.tvVipTime.setText(R.string.key_openLocalCastVip);
        }
    }

    /**
     * Copies the active tab's selected product into goodsData, then starts payment. A lifetime
     * member on the VIP tab is stopped, and the button is hidden. An empty goods list on the
     * active tab makes the click do nothing. On the cloud tab, a mainland build whose account has
     * no telephone number is sent to the account-binding flow and does not pay.
     */
    private void onBuyClick() {
        if (binding.llVip.getVisibility() == View.VISIBLE && VipManager.getInstance().isLifetime()) {
            binding.tvBuy.setVisibility(View.GONE);
            return;
        }
        if (binding.llVip.getVisibility() == View.VISIBLE) {
            if (vipGoods.isEmpty()) {
                return;
            }
            goodsData = (GoodsData) vipGoods.get(vipAdapter.getSelectedPosition());
        } else {
            if (cloudGoods.isEmpty()) {
                return;
            }
            goodsData = (GoodsData) cloudGoods.get(cloudAdapter.getSelectedPosition());
            UserInfo user = AccountManager.getInstance().getUserInfo();
            if (AppConfig.distribution().isMainland() && TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getUser().getTelephone())) {
                AccountFlowManager.INSTANCE.bindCurrentUser(this, user.getUser().getUser_id(), user.getApi_token());

                return;
            }
        }
        trackBuyClick(goodsData, false);
        // The click event has already been sent at this point. If the agreement checkbox is
        // visible but unchecked, payment waits for the dialog. Confirming ticks the box and starts
        // the same regional payment as the direct path below.
        if (binding.cbVipTerm.getVisibility() == View.VISIBLE && !binding.cbVipTerm.isChecked()) {
            PurchaseAgreementDialog dialog = new PurchaseAgreementDialog(this, new PurchaseAgreementDialog.PayClickListener() {
                @Override
                public void onPay() {
                    binding.cbVipTerm.setChecked(true);
                    if (AppConfig.distribution().isOverseas()) {
                        startOverseaPay(VipPurchaseActivity.this.getSupportFragmentManager());
                    } else {
                        startChinaPay(VipPurchaseActivity.this.getSupportFragmentManager());
                    }
                }
            });
            dialog.show();
            return;
        }
        // Overseas distributions use the overseas builder. Every other distribution uses the
        // mainland builder.
        if (AppConfig.distribution().isOverseas()) {
            startOverseaPay(VipPurchaseActivity.this.getSupportFragmentManager());
        } else {
            startChinaPay(VipPurchaseActivity.this.getSupportFragmentManager());
        }
    }

    /**
     * Cancelling only shows a toast. goodsData stays set, and no poll starts.
     */
    private void onPayCancel() {
        ToastUtil.show(getApplicationContext(), R.string.payment_pay_cancel);
    }

    /**
     * A failure report still starts the membership poll. If the purchase did register, update()
     * redraws the screen and stops the poll.
     */
    private void onPayFail() {
        startPolling();
    }

    /**
     * Tracks success per active tab, using that tab's entry source, and also sends a shared
     * success event naming the tab. It then starts polling so update() can redraw once the
     * purchase appears, and opens the success screen on top of this one.
     */
    private void onPaySuccess() {
        trackBuyClick(goodsData, true);
        String aliSource;
        if (binding.llVip.getVisibility() == View.VISIBLE) {
            Map<String, String> value = new HashMap<>();
            aliSource = "LocalCast";
            value.put("source", vipSource);
            BehaviorTracker.getInstance().trackEvent("Expose_BuyVipSuccess", value);

        } else {
            aliSource = "AirCast";
            Map<String, String> value = new HashMap<>();
            value.put("source", cloudSource);
            BehaviorTracker.getInstance().trackEvent("Expose_BuyAirTimeSuccess", value);

        }
        Map<String, String> value = new HashMap<>();
        value.put("source", aliSource);
        BehaviorTracker.getInstance().trackEvent("BuySuccessPage_Expose", value);
        Logger.d(TAG, "aliyunlog BuySuccessPage_Expose:" + aliSource);
        startPolling();
        Intent intent = new Intent(VipPurchaseActivity.this, PaySuccessActivity.class);
        startActivity(intent);
    }

    /**
     * Example: a quota of 125 gives 2 minutes and 5 seconds. Concatenating with "" passes text to
     * setText, because setText with an int would treat the number as a string resource id.
     */
    private void showQuota(int quota) {
        int minute = quota / 60;
        int second = quota % 60;

        binding.tvDuration.setText("" + minute);
        binding.tvSecondTime.setText("" + second);
    }

    /**
     * Builds the bottom terms line. When cloudTerm is true, it uses the subscription terms text
     * with two links, service terms and privacy. Otherwise it uses the local VIP text with one
     * rights link. Each link is placed by searching the full text for its phrase. It is skipped
     * when indexOf returns -1, so a translation without that phrase shows plain text.
     */
    private void setTermsText(boolean cloudTerm) {
        String term;
        String protocol;
        String privacy;
        if (cloudTerm) {
            term = getString(R.string.key_vip_term);
            protocol = getString(R.string.key_vip_service);
            privacy = getString(R.string.key_lv_privacy);
            int pos = term.indexOf(protocol);
            int posPrivacy = term.indexOf(privacy);
            android.text.SpannableString spannableString = new android.text.SpannableString(term);
            Logger.d(TAG, "pos:" + pos);
            if (pos != -1) {
                // The foreground span colors the phrase, and the clickable span over the same
                // range opens the terms page through WebActivity using the url_key and title_key
                // extras.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dominantColor)), pos, pos + protocol.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ClickableSpan protocolSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        BehaviorTracker.getInstance().trackEvent("MyVIPPage_Membership_Click");
                        Intent intent = new Intent(VipPurchaseActivity.this, WebActivity.class);
                        intent.putExtra("url_key", UrlConfig.getVipTermUrl());
                        intent.putExtra("title_key", getResources().getString(R.string.vip_term_title));
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Keeps the link in the accent color and removes the underline that
                        // ClickableSpan draws by default.
                        ds.setColor(getResources().getColor(R.color.dominantColor));
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(protocolSpan, pos, pos + protocol.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (posPrivacy != -1) {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dominantColor)), posPrivacy, posPrivacy + privacy.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ClickableSpan privacySpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Opens through the application context. Android requires
                        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
                        // is not an activity.
                        Intent intent = new Intent(GlobalApplication.getInstance(), WebActivity.class);
                        intent.putExtra("url_key", UrlConfig.getPrivacyUrl());
                        intent.putExtra("title_key", privacy);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GlobalApplication.getInstance().startActivity(intent);

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.dominantColor));
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(privacySpan, posPrivacy, posPrivacy + privacy.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            }
            binding.tvVipHintBottom.setText(spannableString);
        } else {
            // Local form of the terms line. It has a single link to the rights terms and does not
            // link the privacy phrase.
            term = getString(R.string.key_vipTerm);
            protocol = getString(R.string.key_localCastVIPRight);
            int pos = term.indexOf(protocol);
            android.text.SpannableString spannableString = new android.text.SpannableString(term);
            Logger.d(TAG, "pos:" + pos);
            if (pos != -1) {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dominantColor)), pos, pos + protocol.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ClickableSpan protocolSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        BehaviorTracker.getInstance().trackEvent("MyVIPPage_Membership_Click");
                        Intent intent = new Intent(VipPurchaseActivity.this, WebActivity.class);
                        intent.putExtra("url_key", UrlConfig.getVipTermUrl());
                        intent.putExtra("title_key", getResources().getString(R.string.vip_term_title));
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.dominantColor));
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(protocolSpan, pos, pos + protocol.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            }
            binding.tvVipHintBottom.setText(spannableString);
        }


    }

    /**
     * Sets the period label from the membership's period type and switches the hint to the member
     * color. A type outside the listed cases keeps the previous label text but still gets the new
     * color. refreshVipState calls this only for members.
     */
    private void showVipPeriod() {
        String period = VipManager.getInstance().getVipInfo().getPeriodType();
        switch (period) {
            case "monthly":
                binding.tvVipHint.setText(R.string.vip_monthly);
                break;
            case "yearly":
                binding.tvVipHint.setText(R.string.vip_yearly);
                break;
            case "daily":
                binding.tvVipHint.setText(R.string.vip_daily);
                break;
            case "quarterly":
                binding.tvVipHint.setText(R.string.vip_quarter);
                break;
            case "lifetime":
                binding.tvVipHint.setText(R.string.vip_lifetime);
                break;
        }
        binding.tvVipHint.setTextColor(android.graphics.Color.parseColor("#F1AA62"));
    }

    /**
     * Switches to the cloud tab. It swaps the tab backgrounds, shows the cloud section and the
     * quota time row, hides the expiry line and the period hint, and relabels the buy button for
     * the cloud selection. With no cloud goods, the button is hidden.
     */
    private void showCloudCastTab() {
        Map<String, String> value = new HashMap<>();
        value.put("source", currentSource);
        BehaviorTracker.getInstance().trackEvent("MyVIPPage_AirCast_Expose", value);
        Logger.d(TAG, "aliyunlog MyVIPPage_AirCast_Expose:" + currentSource);
        binding.rlVip.setBackgroundResource(R.drawable.bg_vip_gray);
        binding.rlCloudCast.setBackgroundResource(R.drawable.bg_vip_tab);
        binding.llVip.setVisibility(View.GONE);
        binding.llCloudCast.setVisibility(View.VISIBLE);
        if (cloudGoods.size() > 0) {
            updateBuyButton((GoodsData) cloudGoods.get(cloudAdapter.getSelectedPosition()));
        }
        binding.tvBuy.setVisibility(cloudGoods.size() > 0 ? View.VISIBLE : View.GONE);
        binding.tvVipTime.setVisibility(View.GONE);
        binding.llTime.setVisibility(View.VISIBLE);
        binding.tvVipHint.setVisibility(View.GONE);
        // Posted so the code runs after layout, when getWidth returns the real width. Before
        // layout the width is 0 and the gradient would have no length. The shader then paints the
        // text from its left edge to its full width.
        binding.tvCloudRight.post(new Runnable() {
            @Override
            public void run() {

                LinearGradient linearGradient = new LinearGradient(0, 0, binding.tvCloudRight.getWidth(), 0,
                        new int[]{Color.parseColor("#6A3B00"), Color.parseColor("#CC9D55")},
                        new float[]{0, 3}, Shader.TileMode.CLAMP);
                binding.tvCloudRight.getPaint().setShader(linearGradient);
                binding.tvCloudRight.invalidate();
            }
        });
        binding.tvCloudRightTitle.post(new Runnable() {
            @Override
            public void run() {
                LinearGradient linearGradient = new LinearGradient(0, 0, binding.tvCloudRightTitle.getWidth(), 0,
                        new int[]{Color.parseColor("#6A3B00"), Color.parseColor("#CC9D55")},
                        new float[]{0, 3}, Shader.TileMode.CLAMP);
                binding.tvCloudRightTitle.getPaint().setShader(linearGradient);
                binding.tvCloudRightTitle.invalidate();
            }
        });
    }

    /**
     * Reads the launch extras and builds the fixed rights lists. It seeds both goods lists from
     * PaymentProductManager's current data, then initializes the manager and observes it for new
     * product data. It also subscribes to the membership and connection observables, and onDestroy
     * removes both subscriptions.
     */
    private void initData() {
        pageIndex = getIntent().getIntExtra("index", 0);
        vipSource = getIntent().getStringExtra("vipFromSource");
        cloudSource = getIntent().getStringExtra("cloudVipFromSource");

        // Only an initial local tab reports the VIP page exposure here. The cloud tab reports its
        // exposure inside showCloudCastTab.
        if (pageIndex == 0) {
            Map<String, String> value = new HashMap<>();
            value.put("source", vipSource);
            BehaviorTracker.getInstance().trackEvent("Expose_VipPage", value);
            Log.d(TAG, "AliyunLogKey.Expose_VipPage:" + vipSource);

        }
        userInfo = AccountManager.getInstance().getUserInfo();
        rightsItems = new ArrayList();
        rightsItems.add(new RightsItem(getResources().getString(R.string.vip_rights1), R.mipmap.ic_rights_1));
        rightsItems.add(new RightsItem(getResources().getString(R.string.key_vipRights2), R.drawable.ic_vip_right_2));
        rightsItems.add(new RightsItem(getResources().getString(R.string.key_vipRights3), R.mipmap.ic_rights_3));
        rightsItems.add(new RightsItem(getResources().getString(R.string.key_vipRights4), R.mipmap.ic_rights_4));
        rightsItems.add(new RightsItem(getResources().getString(R.string.key_vipRights5), R.drawable.ic_game_keyboard));
        cloudRightsItems = new ArrayList();
        cloudRightsItems.add(new RightsItem(getResources().getString(R.string.key_cloudRights1), R.drawable.ic_cloud_right_1));
        cloudRightsItems.add(new RightsItem(getResources().getString(R.string.key_cloudRights2), R.mipmap.ic_rights_1));
        cloudRightsItems.add(new RightsItem(getResources().getString(R.string.key_cloudRights4), R.drawable.ic_cloud_right_4));
        vipGoods = new ArrayList();
        cloudGoods = new ArrayList();
        vipGoods.addAll(PaymentProductManager.INSTANCE.getPersonalGoods());
        cloudGoods.addAll(PaymentProductManager.INSTANCE.getExtendGoods());
        // Both boolean arguments come from the same test: whether the app type contains "google".
        PaymentProductManager.INSTANCE.init(AppChannel.INSTANCE.getChannel(), AppConfig.meta().getAppType().contains("google"), AppConfig.meta().getAppType().contains("google"));
        // onChanged uses the adapters and binding views, and the adapters are only created in
        // initView. initView must therefore be in place before any product update is handled.
        PaymentProductManager.INSTANCE.observe(this, this);
        VipManager.getInstance().addObserver(this);
        ConnectionStateObservable.getInstance().addObserver(this);
    }

    /**
     * Builds the rights grids, product lists, click handlers and link texts, then opens the tab
     * chosen by pageIndex. It needs initData to have run first, because it reads userInfo, the
     * rights lists and the goods lists.
     */
    private void initView() {
        if (userInfo.getUser() != null) {
            binding.tvUserName.setText(userInfo.getUser().getNickname() == null ? "" : userInfo.getUser().getNickname());
            Glide.with(this).load(AccountManager.getInstance().getUserInfo().getUser().getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.menu_logo)).into(binding.ivUserHead);
        }

        // Runs before the tab is shown, so the membership checks in the tab methods and in
        // updateBuyButton see current values.
        refreshVipState();
        if (!LocalEnvUtil.isCN()) {
            binding.llTime.setOrientation(LinearLayout.VERTICAL);
        } else {
            binding.llTime.setOrientation(LinearLayout.HORIZONTAL);
        }
        RightsAdapter rightsAdapter = new RightsAdapter(R.layout.item_vip_rights, rightsItems);
        Logger.d(TAG, "rightsItems:" + rightsItems.size());
        binding.reRights.setLayoutManager(new GridLayoutManager(this, 3));
        binding.reRights.setAdapter(rightsAdapter);
        // Side margin for both rights grids, based on the shorter screen side so the value is the
        // same in either orientation. Example: with a 1080-pixel short side and 921 pixels for
        // 307dp, the margin is (1080 − 921) / 2 = 79.
        int screenMinWidth = Math.min(DensityUtil.getScreenWidth(GlobalApplication.getInstance()), DensityUtil.getScreenHeight(GlobalApplication.getInstance()));
        int margin = (screenMinWidth - DensityUtil.dp2px(GlobalApplication.getInstance(), 307)) / 2;
        Logger.d(TAG, "marginStart:" + margin);
        binding.reRights.addItemDecoration(new GridSpacingDecoration(3, margin));
        RightsAdapter cloudRightsAdapter = new RightsAdapter(R.layout.item_vip_rights, cloudRightsItems);
        binding.reCloudRight.setLayoutManager(new GridLayoutManager(this, 3));
        binding.reCloudRight.setAdapter(cloudRightsAdapter);
        binding.reCloudRight.addItemDecoration(new GridSpacingDecoration(3, margin));

        vipAdapter = new ProductAdapter(R.layout.item_product, vipGoods);
        vipAdapter.refreshOverseas();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.reProducts.setLayoutManager(layoutManager);
        binding.reProducts.setAdapter(vipAdapter);

        cloudAdapter = new CloudProductAdapter(R.layout.item_product, cloudGoods);
        binding.reCloudProducts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.reCloudProducts.setAdapter(cloudAdapter);

        // A click acts only on a new position. The selection moves, the buy button is relabelled
        // for that product, and the whole list is redrawn so the highlight moves.
        vipAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (vipAdapter.getSelectedPosition() != position) {
                vipAdapter.setSelectedPosition(position);
                updateBuyButton((GoodsData) vipGoods.get(position));
                vipAdapter.notifyDataSetChanged();
            }
        });
        cloudAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (cloudAdapter.getSelectedPosition() != position) {
                cloudAdapter.setSelectedPosition(position);
                updateBuyButton((GoodsData) cloudGoods.get(position));
                cloudAdapter.notifyDataSetChanged();
            }
        });


        binding.tvBuy.setOnClickListener(view -> {
            onBuyClick();
        });
        // These payment callbacks are set here and cleared again in onDestroy.
        registerPayCallbacks();
        binding.tvTerm.setOnClickListener(v -> {
            BehaviorTracker.getInstance().trackEvent("MyVIPPage_SeeMoreLocalMI_Click");
            Intent intent = new Intent(VipPurchaseActivity.this, WebActivity.class);
            intent.putExtra("url_key", UrlConfig.getAirTermUrl());
            intent.putExtra("title_key", "");
            startActivity(intent);
        });
        binding.tvCloudTerm.setOnClickListener(v -> {
            BehaviorTracker.getInstance().trackEvent("MyVIPPage_SeeMoreAirMI_Click");
            Intent intent = new Intent(VipPurchaseActivity.this, WebActivity.class);
            intent.putExtra("url_key", UrlConfig.getAirTermUrl());
            intent.putExtra("title_key", "");
            startActivity(intent);
        });
        binding.tvVipHintBottom.setOnClickListener(v -> {
            BehaviorTracker.getInstance().trackEvent("MyVIPPage_Membership_Click");
            Intent intent = new Intent(VipPurchaseActivity.this, WebActivity.class);
            intent.putExtra("url_key", UrlConfig.getVipTermUrl());
            intent.putExtra("title_key", getResources().getString(R.string.vip_term_title));
            startActivity(intent);
        });
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
        // pageIndex 0 opens the local tab, and any other value opens the cloud tab.
        if (pageIndex == 0) {
            showLocalCastTab();
        } else {
            showCloudCastTab();
        }
        // Tapping the tab that is already shown does nothing. Otherwise the switch is recorded in
        // the static currentSource, and in vipSource when no entry source was passed. An exposure
        // event is sent before the tab is shown.
        binding.rlVip.setOnClickListener(v -> {
            if (binding.llVip.getVisibility() == View.VISIBLE) {
                return;
            }
            currentSource = "云投屏切换";
            if (TextUtils.isEmpty(vipSource)) {
                vipSource = "云投屏切换";
            }
            Map<String, String> value = new HashMap<>();
            value.put("source", "云投屏切换");
            BehaviorTracker.getInstance().trackEvent("Expose_VipPage", value);
            Log.d(TAG, "AliyunLogKey.Expose_VipPage:" + "云投屏切换");
            showLocalCastTab();
        });
        // Cloud counterpart of the tab click. Its exposure event is sent inside showCloudCastTab.
        binding.rlCloudCast.setOnClickListener(v -> {
            if (binding.llCloudCast.getVisibility() == View.VISIBLE) return;
            currentSource = "本地投屏VIP切换";
            if (TextUtils.isEmpty(cloudSource)) {
                cloudSource = "本地VIP切换";
            }
            showCloudCastTab();
        });

        // Turns the refund phrase inside the existing text of tvCloudRights4 into an underlined
        // link. The view also gets LinkMovementMethod, which ClickableSpan needs to receive taps.
        String refund = binding.tvCloudRights4.getText().toString();
        String view_refund_details = getString(R.string.view_refund_details);
        int pos = refund.indexOf(view_refund_details);
        SpannableString spannableString = new android.text.SpannableString(refund);
        if (pos != -1) {
            spannableString.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.NORMAL), pos, pos + view_refund_details.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan protocolSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BehaviorTracker.getInstance().trackEvent("MyVIPPage_SeeRefundRules_Click");
                    Intent intent = new Intent(VipPurchaseActivity.this, WebActivity.class);
                    intent.putExtra("url_key", UrlConfig.getRefundUrl());
                    intent.putExtra("title_key", getResources().getString(R.string.refund_details_title));
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.dominantColor));
                    ds.setUnderlineText(true);
                }
            };
            spannableString.setSpan(protocolSpan, pos, pos + view_refund_details.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//点击

        }

        binding.tvCloudRights4.setText(spannableString);
        binding.tvCloudRights4.setMovementMethod(LinkMovementMethod.getInstance());
        // The auto-renewal notice gets up to two links: the terms phrase, whose URL comes from a
        // string resource, and a support phrase. Either link is skipped when its phrase is not
        // found in the text.
        String renew = getString(R.string.key_autoRenewalInsContent);
        String term = getString(R.string.key_autoRenewalInsIndex);
        int termPos = renew.indexOf(term);
        SpannableString renewSpannableString = new android.text.SpannableString(renew);
        if (termPos != -1) {
            renewSpannableString.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.NORMAL), termPos, termPos + term.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan protocolSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(VipPurchaseActivity.this, WebActivity.class);
                    intent.putExtra("url_key", getString(R.string.key_autoRenewalTermsUrl));
                    intent.putExtra("title_key", getResources().getString(R.string.key_autoRenewalInsIndex));
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.dominantColor));
                    ds.setUnderlineText(false);
                }
            };
            renewSpannableString.setSpan(protocolSpan, termPos, termPos + term.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//点击
        }
        // The support phrase is matched literally, and 4 is its length in characters. A locale
        // whose text lacks it gets no link.
        int helpPos = renew.indexOf("在线客服");
        if (helpPos != -1) {
            renewSpannableString.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.NORMAL), helpPos, helpPos + 4, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan protocolSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(VipPurchaseActivity.this, WebActivity.class);
                    intent.putExtra("url_key", "https://support.example/chat?isapp=1");
                    intent.putExtra("title_key", getResources().getString(R.string.ai_help));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.dominantColor));
                    ds.setUnderlineText(false);
                }
            };
            renewSpannableString.setSpan(protocolSpan, helpPos, helpPos + 4, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//点击
        }

        binding.tvAutoRenewalTerm.setText(renewSpannableString);
        binding.tvAutoRenewalTerm.setMovementMethod(LinkMovementMethod.getInstance());
        setTermsText(false);
    }

    /**
     * From API 35, apps are drawn edge to edge. On those versions the root gets left, right and
     * bottom padding from the system bars and display cutout, with the top padding left at 0. The
     * insets are returned unconsumed, so child views still receive them.
     */
    private void initWindowInsets() {

        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

                    v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);
                }
                return insets;
            }
        });
    }

    /**
     * Switches to the local tab and mirrors showCloudCastTab. It also shows the bottom terms line
     * and the period hint. The final check sets the buy button's visibility from lifetime status
     * alone, overriding the goods-count setting made earlier.
     */
    private void showLocalCastTab() {
        Map<String, String> value = new HashMap<>();
        value.put("source", currentSource);
        BehaviorTracker.getInstance().trackEvent("MyVIPPage_LocalCast_Expose", value);
        Log.d(TAG, "aliyunlog MyVIPPage_LocalCast_Expose:" + currentSource);
        binding.rlCloudCast.setBackgroundResource(R.drawable.bg_vip_gray);
        binding.rlVip.setBackgroundResource(R.drawable.bg_vip_tab);
        binding.llVip.setVisibility(View.VISIBLE);
        binding.llCloudCast.setVisibility(View.GONE);
        if (vipGoods.size() > 0) {
            updateBuyButton((GoodsData) vipGoods.get(vipAdapter.getSelectedPosition()));
        }
        binding.tvBuy.setVisibility(vipGoods.size() > 0 ? View.VISIBLE : View.GONE);
        binding.llTime.setVisibility(View.GONE);
        binding.tvVipTime.setVisibility(View.VISIBLE);

        binding.tvVipRight.post(new Runnable() {
            @Override
            public void run() {

                LinearGradient linearGradient = new LinearGradient(0, 0, binding.tvVipRight.getWidth(), 0,
                        new int[]{Color.parseColor("#6A3B00"), Color.parseColor("#CC9D55")},
                        new float[]{0, 3}, Shader.TileMode.CLAMP);
                binding.tvVipRight.getPaint().setShader(linearGradient);
                binding.tvVipRight.invalidate();
            }
        });
        binding.tvVipHintBottom.setVisibility(View.VISIBLE);
        binding.tvVipHint.setVisibility(View.VISIBLE);

        if (VipManager.getInstance().isLifetime()) {
            binding.tvBuy.setVisibility(View.GONE);
        } else {
            binding.tvBuy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Polls membership every 1.5 seconds on the Timer's background thread, starting immediately.
     * The counter starts at 60 and drops by one per run, and a load happens whenever it is even:
     * 58, 56 and so on down to 0, which is 30 loads. On run 61 the counter reaches -1, about 90
     * seconds after the start, and the task cancels itself. Only the task stops at that point; the
     * Timer object stays until cancelPolling. update() ends polling earlier once membership
     * changes.
     */
    private void startPolling() {
        timer = new Timer();
        timerTask = new TimerTask() {
            private int i = 60;

            @Override
            public void run() {
                i--;
                if (i % 2 == 0) {
                    VipInfoLoader.loadVipInfo(userInfo, false);
                }
                if (i < 0) {
                    cancel();
                }
            }
        };
        timer.schedule(timerTask, 0, 1500);
    }

    /**
     * Relabels the buy button as price plus action. Members on the VIP tab get renewal text,
     * non-members on the VIP tab get open text, and the cloud tab always gets buy-duration text.
     * It first hides the agreement checkbox and resets the terms line to the local form, so a
     * previously selected subscription's state does not carry over.
     */
    private void updateBuyButton(GoodsData goodsData) {
        binding.cbVipTerm.setVisibility(View.GONE);
        setTermsText(false);
        String buyText;
        if (VipManager.getInstance().isVip()) {
            binding.tvBuy.setVisibility(View.VISIBLE);
            if (binding.llVip.getVisibility() == View.VISIBLE) {
                buyText = goodsData.getPriceText() + " " + getString(R.string.renewal_now);
            } else {
                buyText = goodsData.getPriceText() + " " + getString(R.string.buy_duration_now);
            }
        } else {
            binding.tvBuy.setVisibility(View.VISIBLE);
            if (binding.llVip.getVisibility() == View.VISIBLE) {
                buyText = goodsData.getPriceText() + " " + getString(R.string.open_vip_now);
            } else {
                buyText = goodsData.getPriceText() + " " + getString(R.string.buy_duration_now);
            }

        }
        // Lifetime members on the VIP tab end up with no buy button, even though the branches
        // above made it visible.
        if (binding.llVip.getVisibility() == View.VISIBLE) {
            if (VipManager.getInstance().isLifetime()) {
                binding.tvBuy.setVisibility(View.GONE);
            }
        }


        binding.tvBuy.setText(buyText);
        boolean isSub = goodsData.isSubscription();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.tvTerm.getLayoutParams();

        // Subscriptions show the auto-renewal notice, plus the gift plan text when present.
        // Mainland builds also switch to the subscription terms and show the agreement checkbox,
        // which onBuyClick requires to be ticked. The term link's bottom margin is 20dp on the VIP
        // tab and 128dp on the cloud tab.
        if (isSub) {
            if (binding.llVip.getVisibility() == View.VISIBLE) {
                params.bottomMargin = SizeUtils.dp2px(20);
            } else {
                params.bottomMargin = SizeUtils.dp2px(128);
            }
            binding.llAutoRenewal.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(goodsData.getGiftPlanDesc())) {
                binding.tvTextRefund.setVisibility(View.VISIBLE);
                binding.textRefund.setText(goodsData.getGiftPlanDesc());
            } else {
                binding.tvTextRefund.setVisibility(View.GONE);
                binding.textRefund.setText("");
            }
            if (AppConfig.distribution().isMainland()) {
                setTermsText(true);
                binding.cbVipTerm.setVisibility(View.VISIBLE);
            }
        } else {
            binding.llAutoRenewal.setVisibility(View.GONE);
            params.bottomMargin = SizeUtils.dp2px(128);
            if (goodsData.getPeriodType() != null && goodsData.getPeriodType().equals("monthly")) {
                binding.tvTextRefund.setVisibility(View.VISIBLE);
                binding.textRefund.setText(getString(R.string.key_monthlyRefund));
            } else {
                binding.tvTextRefund.setVisibility(View.GONE);
                binding.textRefund.setText("");
            }

        }

    }

    /**
     * Replaces both goods lists with the newest product data, treating a missing group as empty.
     * It redraws both lists and relabels the buy button for the active tab's current selection.
     * When the active tab's list is empty, the button keeps its previous text.
     */
    @Override
    public void onChanged(ProductBean bean) {
        vipGoods.clear();
        if (bean.getGoods() != null && bean.getGoods().getPersonal() != null) {
            vipGoods.addAll(bean.getGoods().getPersonal());
        }
        cloudGoods.clear();
        if (bean.getGoods() != null && bean.getGoods().getExtend1() != null) {
            cloudGoods.addAll(bean.getGoods().getExtend1());
        }
        vipAdapter.notifyDataSetChanged();
        cloudAdapter.notifyDataSetChanged();
        if (binding.llVip.getVisibility() == View.VISIBLE) {
            if (!vipGoods.isEmpty()) {
                updateBuyButton((GoodsData) vipGoods.get(vipAdapter.getSelectedPosition()));
            }
        } else {
            Log.d(TAG, "" + cloudGoods.toString());
            if (cloudGoods != null && !cloudGoods.isEmpty()) {
                updateBuyButton((GoodsData) cloudGoods.get(cloudAdapter.getSelectedPosition()));
            }
        }

    }

    /**
     * Overseas counterpart of startChinaPay. It sends the API token, goods id, subscription flag
     * and price text, and only logs when the user or product is missing.
     */
    public void startOverseaPay(FragmentManager supportFragmentManager) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null && this.goodsData != null) {
            OverseasPayRequestBuilder builder = new OverseasPayRequestBuilder();
            builder.setApiToken(userInfo.getApi_token()).
                    setSubscription(goodsData.isSubscription()).
                    setGoodsId(this.goodsData.getGoodsId()).
                    setSandbox(true).
                    setPrice(this.goodsData.getPriceText()).
                    build().
                    start(supportFragmentManager);
        } else {
            Logger.d(TAG, "overseaPay user info is null!");
        }
    }

    /**
     * Connects the four channels of the callback hub to this activity's handlers. Every handler
     * forwards failure, success and cancel to onPayFail, onPaySuccess and onPayCancel.
     */
    public void registerPayCallbacks() {
        PaymentCallbackHub.getInstance().setAliPayCallback(aliPayCallback);
        PaymentCallbackHub.getInstance().setWeChatPayCallback(weChatPayCallback);
        PaymentCallbackHub.getInstance().setGooglePayCallback(googlePayCallback);
        PaymentCallbackHub.getInstance().setPayPalCallback(payPalCallback);
    }

    /**
     * The binding must exist before initView, and initData must run before initView. Window insets
     * are wired last, once the root view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vip_product);
        initData();
        initView();
        initWindowInsets();
    }

    /**
     * Clears the hub callbacks so payment results no longer reach this activity, stops any poll,
     * and detaches both observers before calling super.
     */
    @Override
    protected void onDestroy() {
        PaymentCallbackHub.getInstance().clearAliPayCallback();
        PaymentCallbackHub.getInstance().clearWeChatPayCallback();
        PaymentCallbackHub.getInstance().clearGooglePayCallback();
        PaymentCallbackHub.getInstance().clearPayPalCallback();
        cancelPolling();
        VipManager.getInstance().deleteObserver(this);
        ConnectionStateObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG, "onNewIntent");
    }

    /**
     * Notifications can arrive on any thread, so all handling is moved to the main thread. For
     * membership, a later expiry than the snapshot counts as a purchase (for example, 1000 to
     * 2000). In that case ads refresh when the first VIP product is selected, the screen redraws
     * and polling stops. Otherwise, a change in status or expiry redraws and stops polling, while
     * unchanged info leaves the poll running. Null info is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {

        runOnUiThread(() -> {
            if (o instanceof VipManager) {
                vipInfo = VipManager.getInstance().getVipInfo();
                if (vipInfo != null) {
                    try {
                        if (vipInfo.getExpiredAt() > expiredAt) {
                            if (vipAdapter.getSelectedPosition() == 0) {
                                AdsManager.getInstance().refresh();
                            }
                            refreshVipState();
                            cancelPolling();
                            return;
                        }
                    } catch (NullPointerException e) {
                        // An expiry that cannot be read is compared as 0 against the snapshot.
                        if (0 > expiredAt) {
                            if (vipAdapter.getSelectedPosition() == 0) {
                                AdsManager.getInstance().refresh();
                            }
                            refreshVipState();
                            cancelPolling();
                            return;
                        }
                    }

                    if (vipStatus != vipInfo.getStatus()) {
                        refreshVipState();
                        cancelPolling();
                    } else {
                        try {
                            if (expiredAt != vipInfo.getExpiredAt()) {
                                refreshVipState();
                                cancelPolling();
                            }
                        } catch (NullPointerException e) {
                            if (expiredAt != 0) {
                                refreshVipState();
                                cancelPolling();
                            }
                        }
                    }
                }
            } else if (o instanceof ConnectionStateObservable) {
                // A connection update shows the connection state as quota seconds, but only while
                // membership info exists. The stored quota fields are left unchanged.
                if (VipManager.getInstance().getVipInfo() != null) {
                    showQuota(ConnectionStateObservable.getInstance().getState());
                }
            }
        });
    }

    /**
     * 支付回调处理区...
     */
    private final PaymentCallbackHub.PaymentCallback aliPayCallback = new PaymentCallbackHub.PaymentCallback() {
        // Start and start-failure events only log. The same pattern holds for all four channel
        // callbacks.
        @Override
        public void onStart() {
            Logger.d(TAG, "AliPay onStart");
        }

        @Override
        public void onFail(String s, String errMsg) {
            Logger.d(TAG, "AliPay onFail " + s + "errMsg :" + errMsg);
            VipPurchaseActivity.this.onPayFail();

        }

        @Override
        public void onStartFail() {
            Logger.d(TAG, "AliPay onStartFail");
        }

        @Override
        public void onSuccess(String message) {
            Logger.d(TAG, "AliPay onSuccess " + message);
            VipPurchaseActivity.this.onPaySuccess();
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "AliPay onCancel");
            VipPurchaseActivity.this.onPayCancel();

        }

    };

    private final PaymentCallbackHub.PaymentCallback weChatPayCallback = new PaymentCallbackHub.PaymentCallback() {
        @Override
        public void onFail(String s, String errMsg) {
            Logger.d(TAG, "WeChatPay onFail " + s + "errMsg :" + errMsg);
            VipPurchaseActivity.this.onPayFail();

        }

        @Override
        public void onStartFail() {
            Logger.d(TAG, "WeChatPay onStartFail");
        }

        @Override
        public void onSuccess(String message) {
            Logger.d(TAG, "WeChatPay onSuccess " + message);
            VipPurchaseActivity.this.onPaySuccess();

        }

        @Override
        public void onStart() {
            Logger.d(TAG, "WeChatPay onStart");
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "WeChatPay onCancel");
            VipPurchaseActivity.this.onPayCancel();
        }
    };

    private final PaymentCallbackHub.PaymentCallback payPalCallback = new PaymentCallbackHub.PaymentCallback() {
        @Override
        public void onFail(String s, String errMsg) {
            Logger.d(TAG, "PayPal onFail " + s + "errMsg :" + errMsg);
            VipPurchaseActivity.this.onPayFail();
        }

        @Override
        public void onStartFail() {
            Logger.d(TAG, "PayPal onStartFail");
        }

        @Override
        public void onSuccess(String message) {
            Logger.d(TAG, "PayPal onSuccess " + message);
            VipPurchaseActivity.this.onPaySuccess();

        }

        @Override
        public void onStart() {
            Logger.d(TAG, "PayPal onStart");
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "PayPal onCancel");
            VipPurchaseActivity.this.onPayCancel();
        }
    };
    private final PaymentCallbackHub.PaymentCallback googlePayCallback = new PaymentCallbackHub.PaymentCallback() {
        @Override
        public void onFail(String s, String errMsg) {
            Logger.d(TAG, "GooglePay onFail " + s + "errMsg :" + errMsg);
            VipPurchaseActivity.this.onPayFail();

        }

        @Override
        public void onStartFail() {
            Logger.d(TAG, "GooglePay onStartFail");
        }

        @Override
        public void onSuccess(String message) {
            Logger.d(TAG, "GooglePay onSuccess " + message);
            VipPurchaseActivity.this.onPaySuccess();

        }

        @Override
        public void onStart() {
            Logger.d(TAG, "GooglePay onStart");
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "GooglePay onCancel");
            VipPurchaseActivity.this.onPayCancel();
        }
    };
}
