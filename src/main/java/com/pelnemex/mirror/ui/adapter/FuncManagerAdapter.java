package com.pelnemex.mirror.ui.adapter;

import com.pelnemex.mirror.bean.FuncManagerInfo;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.view.FuncManagerItemDelegate;
import com.pelnemex.mvpframe.view.IDelegate;

/**
 * Binds FuncManagerInfo items to rows, setting each row's icon, its label and its add/remove
 * state.
 */
public class FuncManagerAdapter extends BaseListAdapter {
    @Override
    protected Class getDelegateClass() {
        return FuncManagerItemDelegate.class;
    }

    protected void bindItem(int position, final FuncManagerItemDelegate delegate) {
        // A null item leaves the row unbound, so a recycled row keeps its old content.
        if (getItem(position) == null) {
            return;
        }
        FuncManagerInfo baseFileInfo = (FuncManagerInfo) getItem(position);
        if (delegate != null) {
            delegate.setImage(baseFileInfo.getResId());
            delegate.setText(baseFileInfo.getText());
            // The add/remove state comes from the global PPT setting, so every row shows the same
            // state rather than a per-item one.
            delegate.setTextAddOrRemove(SettingManager.getInstance().isPptFuncAdd());
        }
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate delegate) {
        bindItem(position, (FuncManagerItemDelegate) delegate);
    }
}
