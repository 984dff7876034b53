/*
 * Renders one row of the function manager list: an icon, a label and an add/remove toggle whose
 * selected state mirrors SettingManager's ppt add flag. Tapping the toggle flips the flag, redraws
 * the toggle from the stored value and shows a toast. Tapping the rest of the row can only add.
 * The setters do nothing if called before initWidget.
 */
package com.pelnemex.mirror.ui.view;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class FuncManagerItemDelegate extends BaseDelegate {
    private final String TAG = "FuncManagerItemDelegate";
    private TextView mTextView;
    private ImageView mImageView;
    private ImageView iv_add_remove;
    private RelativeLayout rl_all;

    @Override
    public void initWidget() {
        super.initWidget();
        mImageView = get(R.id.iv_func_img);
        mTextView = get(R.id.tv_func);
        iv_add_remove = get(R.id.iv_add_remove);
        iv_add_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"iv_add_remove onClick change to:"+ !iv_add_remove.isSelected());
                // The new value is the inverse of the toggle's selected state, so that state must
                // already match the stored flag through setTextAddOrRemove.
                SettingManager.getInstance().setPptFuncAdd(!iv_add_remove.isSelected());
                // Redraws from the stored flag rather than the computed value, so the toggle shows
                // what SettingManager holds.
                setTextAddOrRemove(SettingManager.getInstance().isPptFuncAdd());
                Toast.makeText(getActivity(), SettingManager.getInstance().isPptFuncAdd()? R.string.func_manager_add: R.string.func_manager_remove, Toast.LENGTH_SHORT).show();
            }
        });
        rl_all = get(R.id.rl_all);
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"rl_all onClick");
                // The row is already added, so nothing happens; a row tap never removes.
                if(SettingManager.getInstance().isPptFuncAdd()) {
                    return;
                }
                SettingManager.getInstance().setPptFuncAdd(true);
                setTextAddOrRemove(SettingManager.getInstance().isPptFuncAdd());
                Toast.makeText(getActivity(),  R.string.func_manager_add, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setImage(int resId) {
        if (mImageView == null) {
            return;
        }
        mImageView.setImageResource(resId);
    }

    public void setText(String text) {
        if (mTextView == null) {
            return;
        }
        mTextView.setText(text);
    }

    public void setTextAddOrRemove(boolean isAdd) {
        if(iv_add_remove == null) {
            return;
        }
        // Selected means added. The row then shows delete_func, so the next tap removes it, while
        // unselected shows add_func.
        iv_add_remove.setSelected(isAdd);
        iv_add_remove.setImageResource(isAdd ? R.drawable.delete_func : R.drawable.add_func);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.more_func_item;
    }
}
