/*
 * Shows a searchable list of countries with their dial codes, marks the selected one, and closes
 * with a slide animation once a row is picked. The row selected at start is the one whose dial
 * code matches the DEFAULT_KEY intent extra, or "+86" when that extra is missing. Each edit in the
 * search box rebuilds the adapter's rows from the full list, while the adapter keeps its selected
 * entry. Picking a row stores the dial code and the country in CountryCodeHelper and passes the
 * country to LoginStateNotifier. A touch outside the focused EditText calls closeKeyBord.
 */
package com.dratalor.accountui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;

import com.pelnemex.account.base.StringIds;
import com.pelnemex.account.helper.CountryCodeHelper;
import com.pelnemex.account.manager.LoginStateNotifier;
import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.account.main.AccountViewIds;
import com.dratalor.account.main.databinding.WxaccountActivityAccountCountryAreaBinding;
import com.dratalor.accountui.ui.helper.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 选择国家或地区
 */
public class AccountCountryAreaActivity extends BaseAccountActivity<WxaccountActivityAccountCountryAreaBinding> {
    /**
     * Intent extra key for the dial code to preselect; the value must equal a dialCode string
     * exactly, so "86" would not match an entry whose code is "+86".
     */
    public static final String DEFAULT_KEY = "default_key";

    private CountryAdapter mAdapter;
    /**
     * Full, unfiltered list loaded once in initView; filterDataByKey always starts from this list,
     * not from the rows the adapter is showing.
     */
    private List<CountryCodeHelper.CountryCode> mCountryModelList;
    private String mDefaultCode = "+86";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is closed first, then the event is still dispatched as
        // usual, so the touched view also receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                closeKeyBord();
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first; if the window consumes one, true is returned and
        // the activity's own handling is skipped.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initVariables(@NotNull Intent intent) {
        super.initVariables(intent);
        // getStringExtra returns null when the extra is absent, and the null check then keeps the
        // "+86" default.
        String code = intent.getStringExtra(DEFAULT_KEY);
        if (code != null) {
            mDefaultCode = code;
        }
    }

    @Override
    public void initView() {
        // 设置标题栏
        viewBinding.includeAccountTitle.ivLeft.setOnClickListener(leftListener);
        viewBinding.includeAccountTitle.tvRight.setVisibility(View.INVISIBLE);
        viewBinding.includeAccountTitle.tvTitle.setVisibility(View.VISIBLE);
        viewBinding.includeAccountTitle.tvTitle.setText(StringIds.account_select_country_area);

        mCountryModelList = CountryCodeHelper.getCountryCodes(getApplicationContext());
        mAdapter = new CountryAdapter(this);
        mAdapter.addModels(mCountryModelList);
        // 设置默认选中的国家
        mAdapter.selectByCode(mDefaultCode);

        viewBinding.lvCountryCode.setAdapter(mAdapter);
        viewBinding.lvCountryCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes the adapter's current rows, which may be filtered, so it selects
            // the row the user saw rather than an entry of the full list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择国家
                mAdapter.selectItem(position);
                // Redraws the rows so the check icon moves to the new choice before the activity
                // finishes.
                mAdapter.notifyDataSetChanged();
                // 返回
                finishWithAnimation();
            }
        });
        viewBinding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change; clearing the box gives an empty key, which restores the
                // full list.
                String searchKey = viewBinding.etSearch.getText().toString();
                filterDataByKey(searchKey);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The back button or gesture uses the same slide-out finish as the title bar's left icon.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithAnimation();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewModel() {

    }

    @Override
    public boolean isFitSystem() {
        return true;
    }

    @Override
    public boolean isStatusBarDark() {
        return true;
    }

    /**
     * Matches case-insensitively against the country name, then against the dial code; for example
     * the key "86" matches the dial code "+86" through contains. The else-if adds an entry only
     * once, even when both its name and its code match.
     */
    private synchronized void filterDataByKey(String key) {
        List<CountryCodeHelper.CountryCode> list = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            list.addAll(mCountryModelList);
        } else {
            String lowerKey = key.toLowerCase();
            for (CountryCodeHelper.CountryCode bean : mCountryModelList) {
                String lowerName = bean.countryName.toLowerCase();
                if (lowerName.startsWith(lowerKey) || lowerName.contains(lowerKey)) {
                    list.add(bean);
                } else if (bean.dialCode.startsWith(lowerKey) || bean.dialCode.contains(lowerKey)) {
                    list.add(bean);
                }
            }
        }
        // The adapter's selectedModel is not cleared here, so the check mark still shows whenever
        // the selected country appears in the filtered rows.
        mAdapter.clearModels();
        mAdapter.addModels(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the rows on display and the chosen entry; getView compares the chosen entry by
     * countryName, so the mark survives a new filtered list built from the same entries.
     */
    private static class CountryAdapter extends BaseAdapter {
        private final List<CountryCodeHelper.CountryCode> modelList = new ArrayList<>();

        private final LayoutInflater inflater;
        private CountryCodeHelper.CountryCode selectedModel;

        public CountryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void addModels(List<CountryCodeHelper.CountryCode> list) {
            modelList.addAll(list);
        }

        public void clearModels() {
            modelList.clear();
        }

        /**
         * Publishes the chosen entry's dial code and the entry itself to CountryCodeHelper, then
         * notifies LoginStateNotifier; a position outside modelList throws
         * IndexOutOfBoundsException.
         */
        public void selectItem(int position) {
            selectedModel = modelList.get(position);
            CountryCodeHelper.setCountryCodePrefix(selectedModel.dialCode);
            CountryCodeHelper.setSelectedCountry(selectedModel);
            LoginStateNotifier.INSTANCE.notifyLoginState(selectedModel);
        }

        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids change whenever filtering changes the
            // rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row and its cached ViewHolder when there is one; otherwise it
            // inflates a new row and stores the holder as the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(AccountLayoutIds.wxaccount__layout_account_area_item, null, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CountryCodeHelper.CountryCode model = modelList.get(position);

            // For example, the name "X" with the dial code "+86" gives the label "X (+86)".
            String label = model.countryName + " (" + model.dialCode + ")";

            // Also false while nothing has been selected, which hides every icon.
            boolean isSelected = selectedModel != null && selectedModel.countryName.equals(model.countryName);
            holder.textView.setText(label);
            holder.textView.setSelected(isSelected);
            holder.iconView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

            return convertView;

        }

        //通过区号设置选中国家
        public void selectByCode(String code) {
            // The first exact match wins; with no match nothing is selected or published. A null
            // code would throw here, but initVariables never sets one.
            for (int i = 0; i < modelList.size(); i++) {
                CountryCodeHelper.CountryCode model = modelList.get(i);
                if (code.equals(model.dialCode)) {
                    selectItem(i);
                    break;
                }
            }
        }

        /**
         * Caches both findViewById lookups once per inflated row.
         */
        public class ViewHolder {
            TextView textView;
            ImageView iconView;

            public ViewHolder(View view) {
                textView = view.findViewById(AccountViewIds.tv_content);
                iconView = view.findViewById(AccountViewIds.iv_icon);
            }
        }

    }

    private void finishWithAnimation() {
        ActivityUtils.finishWithAnimation(this);
    }

    /**
     * True only when v is an EditText and the touch lies outside its window bounds; a null or
     * non-EditText view gives false. The bounds are strict, so for left 0 and width 100, x 50 is
     * inside and x 100 counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Listener for the title bar's left icon; it leaves the same way as the back button.
     */
    private final View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithAnimation();
        }
    };

    @Override
    protected void onWindowInsetsApplied(@NotNull Insets statusBars) {
        // Pads the content container by the status bar insets only when the binding holds that
        // view.
        if (viewBinding.llContentContainer != null) {
            viewBinding.llContentContainer.setPadding(statusBars.left, statusBars.top, statusBars.right, statusBars.bottom);
        }
    }
}
