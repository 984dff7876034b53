/*
 * Shows a privacy and safety settings screen whose rows open further pages. After the base class
 * inflates activity_privacy_and_safe, initViewObservable sets the title text and wires each row's
 * click listener. The system permission row opens PrmManageActivity and the back icon finishes
 * this screen. The four privacy rows each launch WebActivity with a page address and a heading,
 * built in the same way.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ActivityPrivacyAndSafeBinding;
import com.pelnemex.mirror.ui.base.CommonViewModel;
import com.pelnemex.mirror.util.UrlProvider;

import me.goldze.mvvmhabit.base.BaseActivity;

public final class PrivacyAndSafeActivity extends BaseActivity<ActivityPrivacyAndSafeBinding, CommonViewModel> {
    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_privacy_and_safe;
    }

    @Override
    public void initParam() {
        super.initParam();

    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        binding.vTitle.tvTitle.setText(getString(R.string.key_privacy_and_safe));

        // Each handler is bound as a method reference that matches the click-listener signature,
        // and every handler ignores the clicked View it receives.
        binding.rlSystemPrmManage.setOnClickListener(this::openSystemPrmManage);
        binding.vTitle.ivBack.setOnClickListener(this::closeActivity);
        binding.rlPrivacy1.setOnClickListener(this::openPrivacyPolicy1);
        binding.rlPrivacy2.setOnClickListener(this::openPrivacyPolicy2);
        binding.rlPrivacy3.setOnClickListener(this::openCollectionList);
        binding.rlPrivacy4.setOnClickListener(this::openShareList);
    }

    private void openSystemPrmManage(View view) {
        startActivity(PrmManageActivity.class);
    }

    private void closeActivity(View view) {
        finish();
    }

    private void openPrivacyPolicy1(View view) {
        // The intent is built on the application context rather than this activity, so
        // FLAG_ACTIVITY_NEW_TASK is added below, because Android requires that flag when an
        // activity is started from a non-activity context. The page address goes under the extra
        // "url_key" and the heading under "title_key".
        Intent intent = new Intent(GlobalApplication.getContext(), WebActivity.class);
        intent.putExtra("url_key", UrlProvider.getTermsUrl());
        intent.putExtra("title_key", getString(R.string.nt_service_and_privacy_mark1));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getContext().startActivity(intent);
    }

    private void openPrivacyPolicy2(View view) {
        Intent intent = new Intent(GlobalApplication.getContext(), WebActivity.class);
        // This row differs from the first only in taking the privacy address from UrlProvider and
        // using a different heading string.
        intent.putExtra("url_key", UrlProvider.getPrivacyUrl());
        intent.putExtra("title_key", getString(R.string.nt_service_and_privacy_mark2));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getContext().startActivity(intent);
    }

    private void openCollectionList(View view) {
        Intent intent = new Intent(GlobalApplication.getContext(), WebActivity.class);
        // Unlike the two policy pages, this row and the share-list row read their addresses from
        // string resources instead of UrlProvider.
        intent.putExtra("url_key", getString(R.string.nt_collection_list_url));
        intent.putExtra("title_key", getString(R.string.nt_service_and_privacy_mark4));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getContext().startActivity(intent);
    }

    private void openShareList(View view) {
        Intent intent = new Intent(GlobalApplication.getContext(), WebActivity.class);
        intent.putExtra("url_key", getString(R.string.nt_share_list_url));
        intent.putExtra("title_key", getString(R.string.nt_service_and_privacy_mark5));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar style is set before super.onCreate, so it is requested before the base
        // class runs its own creation steps.
        setStatusBarDark(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
