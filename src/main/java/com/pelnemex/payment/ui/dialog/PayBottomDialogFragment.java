/*
 * Shows a bottom-sheet payment chooser with a price line and two payment rows, in one of two modes
 * chosen by setGooglePay: PayPal and Google Pay driven by the PayBottomSheetBuilder order, or
 * Alipay and WeChat driven by the PayDialogBuilder order. The mode and the matching order must be
 * set before the view is created, because onCreateView wires the row clicks and then calls
 * updatePaymentViews once to fill logos, names, visibility and price. A row click checks the
 * network, starts the matching payment logic class and dismisses the sheet. onStart then sizes the
 * sheet and positions it.
 */
package com.pelnemex.payment.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import com.pelnemex.common.network.NetWorkUtil;
import com.pelnemex.common.util.ToastUtil;
import com.pelnemex.payment.DrawableIds;
import com.pelnemex.payment.LayoutIds;
import com.pelnemex.payment.StringIds;
import com.pelnemex.payment.StyleIds;
import com.pelnemex.payment.ViewIds;
import com.pelnemex.payment.api.PayBottomSheetLauncher.PayBottomSheetBuilder;
import com.pelnemex.payment.api.PayDialogLauncher.PayDialogBuilder;
import com.pelnemex.payment.logic.AliPayLogic;
import com.pelnemex.payment.logic.GooglePayLogic;
import com.pelnemex.payment.logic.PayPalPayLogic;
import com.pelnemex.payment.logic.WeChatPayLogic;
import com.pelnemex.payment.util.PackageChecker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PayBottomDialogFragment extends BottomSheetDialogFragment {
    /**
     * Order for the PayPal and Google Pay mode. It supplies the price text, the row-hiding flags
     * and the arguments for startGooglePay and startPayPalPay, and those two methods read it
     * without a null check.
     */
    private PayBottomSheetBuilder googleOrder;
    private View rootView;
    private TextView priceText;
    /**
     * Whatever the names say, paypalLayout is always the first row and googleLayout the second. In
     * Alipay/WeChat mode these rows hold Alipay and WeChat.
     */
    private RelativeLayout paypalLayout;
    private RelativeLayout googleLayout;
    private ImageView firstPaymentLogo;
    private ImageView secondPaymentLogo;
    private TextView firstPaymentName;
    private TextView secondPaymentName;
    private TextView paymentHint;
    private View divider;
    /**
     * Order for the Alipay and WeChat mode. startAliPay and startWechatPay read it without a null
     * check, so it must be set before either row is tapped in that mode.
     */
    private PayDialogBuilder aliOrder;
    /**
     * Picks the mode. False, the default, means Alipay and WeChat.
     */
    private boolean useGooglePay = false;

    private void initView() {
        paypalLayout.setOnClickListener(this::onFirstPaymentClick);
        googleLayout.setOnClickListener(this::onSecondPaymentClick);
    }

    /**
     * Removes every ".00", then draws the text before the first digit at half size and draws
     * everything from the end of the leading digit run at 0.6 size. For "¥9.99", integerStart is 1
     * and integerEnd is 2 (the dot), so "¥" is halved and ".99" shrinks. For "$12.00" the text
     * becomes "$12", integerEnd stays -1 and the second span is empty. Any exception, such as from
     * a null price, makes it return null.
     */
    private SpannableStringBuilder formatPrice(String price) {
        try {
            String cleanPrice = price.replace(".00", "");
            int integerStart = -1;
            int integerEnd = -1;

            // integerStart marks the first digit, and integerEnd marks the first non-digit after
            // it, so only that leading run of digits keeps full size.
            for (int i = 0; i < cleanPrice.length(); i++) {
                if (Character.isDigit(cleanPrice.charAt(i)) && integerStart == -1) {
                    integerStart = i;
                }
                if (!Character.isDigit(cleanPrice.charAt(i)) && integerStart != -1 && integerEnd == -1) {
                    integerEnd = i;
                }
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(cleanPrice);
            // With no digit at all, both spans are empty and the whole text keeps full size.
            spannableStringBuilder.setSpan(
                    new RelativeSizeSpan(0.5f),
                    0,
                    integerStart == -1 ? 0 : integerStart,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(
                    new RelativeSizeSpan(0.6f),
                    integerEnd == -1 ? cleanPrice.length() : integerEnd,
                    cleanPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableStringBuilder;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * dismissAllowingStateLoss still closes the sheet after the host's state has been saved, where
     * a plain dismiss would throw.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    private void setupBottomSheet() {
        // Returns early when onCreateView has not produced a view.
        if (rootView == null) return;

        // By onStart the root view sits inside the BottomSheetDialog's sheet container, a
        // CoordinatorLayout child, so BottomSheetBehavior.from finds the sheet's behavior on it.
        View parent = (View) rootView.getParent();
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height. Using it as the peek height opens the sheet at full content height.
        rootView.measure(0, 0);
        behavior.setPeekHeight(rootView.getMeasuredHeight());

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Anchors the sheet container to the top of the coordinator and centres it horizontally.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
    }

    /**
     * Both hide setters also toggle the shared divider, so the later call decides its state. In
     * updatePaymentViews setPaypalHidden runs last: with upgrade mode true and autoClose false,
     * the Google row is gone but the divider stays visible.
     */
    private void setGooglePayHidden(boolean hide) {
        if (hide) {
            googleLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            googleLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void setPaypalHidden(boolean hide) {
        if (hide) {
            paypalLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            paypalLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void onFirstPaymentClick(View view) {
        // With no network a toast is shown, only while attached to an activity, and the sheet
        // stays open. Otherwise the sheet is dismissed after the payment start, even when that
        // start returned early after its own toast.
        if (!NetWorkUtil.isNetConnect(getContext())) {
            if (getActivity() != null) {
                ToastUtil.showSafe(getContext(), StringIds.network_exception);
            }
            return;
        }

        // In Google mode the first row is PayPal, otherwise it is Alipay.
        if (isGooglePay()) {
            startPayPalPay();
        } else {
            startAliPay();
        }

        dismissDialog();
    }

    private void onSecondPaymentClick(View view) {
        if (!NetWorkUtil.isNetConnect(getContext())) {
            if (getActivity() != null) {
                ToastUtil.showSafe(getContext(), StringIds.network_exception);
            }
            return;
        }

        // In Google mode the second row is Google Pay, otherwise it is WeChat.
        if (isGooglePay()) {
            startGooglePay();
        } else {
            startWechatPay();
        }

        dismissDialog();
    }

    /**
     * Runs only once, from onCreateView, so later changes to the mode or orders don't refresh the
     * rows. The hint is hidden first, and only the Alipay case with both the banner and upgrade
     * flags shows it again.
     */
    private void updatePaymentViews() {
        paymentHint.setVisibility(View.GONE);

        if (isGooglePay()) {
            googleLayout.setVisibility(View.VISIBLE);
            secondPaymentLogo.setImageResource(DrawableIds.pay_logo_google);
            secondPaymentName.setText(StringIds.payment_google);

            paypalLayout.setVisibility(View.VISIBLE);
            firstPaymentLogo.setImageResource(DrawableIds.pay_logo_paypal);
            firstPaymentName.setText(StringIds.payment_paypal);

            if (googleOrder != null) {
                // The price text comes from getReturnUrl of the Google order. Upgrade mode hides
                // the Google Pay row and autoClose hides the PayPal row.
                setPrice(googleOrder.getReturnUrl());
                setGooglePayHidden(googleOrder.isUpgradeMode());
                setPaypalHidden(googleOrder.isAutoClose());
            }
        } else {
            PayDialogBuilder order = aliOrder;
            if (order != null) {
                // In this mode the price comes from getCancelUrl of the Alipay order. Without an
                // order the price text keeps its layout value.
                setPrice(order.getCancelUrl());
            }

            firstPaymentLogo.setImageResource(DrawableIds.pay_logo_ali);
            firstPaymentName.setText(StringIds.payment_ali);

            // With the banner flag, upgrade mode shows the WeChat row with its hint and divider,
            // and otherwise hides the row and divider. Without the flag, or without an order, the
            // WeChat row is shown.
            if (order != null && order.isShowBanner()) {
                if (order.isUpgradeMode()) {
                    googleLayout.setVisibility(View.VISIBLE);
                    paymentHint.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    googleLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            } else {
                googleLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }

            secondPaymentLogo.setImageResource(DrawableIds.pay_logo_wechat);
            secondPaymentName.setText(StringIds.payment_wechat);
        }
    }

    /**
     * Does nothing before onCreateView has bound priceText. A price that formatPrice cannot handle
     * reaches setText as null.
     */
    public void setPrice(String price) {
        if (priceText != null) {
            SpannableStringBuilder spannableString = formatPrice(price);
            priceText.setText(spannableString);
        }
    }

    /**
     * These setters only store values. Call them before the view is created, since
     * updatePaymentViews reads them once.
     */
    public void setGooglePayOrder(PayBottomSheetBuilder googleOrder) {
        this.googleOrder = googleOrder;
    }

    public void setAliPayOrder(PayDialogBuilder payDialogBuilder) {
        this.aliOrder = payDialogBuilder;
    }

    public void setGooglePay(boolean useGooglePay) {
        this.useGooglePay = useGooglePay;
    }

    public boolean isGooglePay() {
        return useGooglePay;
    }

    public void setDialogListener(PayDialogListener listener) {
    }

    public void startWechatPay() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // WeChat needs its app installed. Without it, a toast is shown and no payment starts.
        if (!PackageChecker.isWeChatInstalled(activity)) {
            ToastUtil.showSafe(getContext(), StringIds.wechat_uninstalled);
            return;
        }

        WeChatPayLogic wxLogic = new WeChatPayLogic(activity);
        // All arguments come from aliOrder, the same order startAliPay uses.
        wxLogic.pay(aliOrder.getGoodsId(), aliOrder.getPayMode(),
                aliOrder.getRemark(), aliOrder.getExtraParams(),
                aliOrder.getUserToken(), aliOrder.getAppId(), aliOrder.getReturnUrl());
    }

    public void startAliPay() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AliPayLogic alipayLogic = new AliPayLogic(getActivity());
        alipayLogic.pay(aliOrder.getGoodsId(), aliOrder.getPayMode(),
                aliOrder.getRemark(), aliOrder.getExtraParams(),
                aliOrder.getUserToken(), true);
    }

    public void startGooglePay() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Google Pay starts only when both the Play Store and Google Play services are installed.
        // Otherwise a toast says it isn't supported.
        if (!PackageChecker.isPlayStoreInstalled(activity) || !PackageChecker.isGmsInstalled(activity)) {
            ToastUtil.showSafe(activity, StringIds.google_pay_not_supported);
            return;
        }

        GooglePayLogic googleLogic = new GooglePayLogic(activity);
        googleLogic.pay(googleOrder.getUserToken(), googleOrder.getGoodsId(),
                googleOrder.getAppId(), googleOrder.isShowBanner(),
                googleOrder.getExtraParams(), googleOrder.getExtraHeaders());
    }

    public void startPayPalPay() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // PayPal draws on the same googleOrder as Google Pay, so both rows need that order set.
        PayPalPayLogic paypalLogic = new PayPalPayLogic(activity);
        paypalLogic.pay(googleOrder.getGoodsId(), googleOrder.getPayMode(),
                googleOrder.getRemark(), googleOrder.getExtraParams(),
                googleOrder.getUserToken());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a context, the superclass's default dialog is returned, since the custom
        // BottomSheetDialog needs one.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        // The translucent theme and the window animation apply only to this custom dialog.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), StyleIds.translucent);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = StyleIds.dialogAnim;
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_pay_bottom, container, false);

        priceText = (TextView) rootView.findViewById(ViewIds.tv_price);
        paypalLayout = rootView.findViewById(ViewIds.rl_payment_1);
        googleLayout = rootView.findViewById(ViewIds.rl_payment_2);
        firstPaymentLogo = rootView.findViewById(ViewIds.iv_payment_1);
        secondPaymentLogo = rootView.findViewById(ViewIds.iv_payment_2);
        firstPaymentName = rootView.findViewById(ViewIds.tv_payment_1);
        secondPaymentName = rootView.findViewById(ViewIds.tv_payment_2);
        paymentHint = rootView.findViewById(ViewIds.tv_payment_hint_2);
        divider = rootView.findViewById(ViewIds.v_divider);

        // Listeners are attached first, then updatePaymentViews applies the mode and orders that
        // were set before show.
        initView();
        updatePaymentViews();

        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sheet sizing waits until onStart, when the view has a parent inside the dialog.
        setupBottomSheet();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
}
