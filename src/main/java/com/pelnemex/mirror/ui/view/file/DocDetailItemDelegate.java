/*
 * Binds one document row: initWidget finds an icon, a name and a secondary text view in
 * doc_detail_item, and the setters fill them after that. The icon can come from a path loaded by
 * Glide, a ready Bitmap or a resource id, and every setter returns silently if its view has not
 * been found.
 */
package com.pelnemex.mirror.ui.view.file;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DocDetailItemDelegate extends BaseDelegate {


    TextView tv_name , tv_other;
    ImageView iv_icon;

    public DocDetailItemDelegate() {
    }

    @Override
    public void initWidget() {
        super.initWidget();
        iv_icon = get(R.id.iv_icon);
        tv_name = get(R.id.tv_name);
        tv_other = get(R.id.tv_other);

    }

    public void setFileName(String name){
        // A null or empty name is skipped, so any text already shown stays.
        if (tv_name == null || TextUtils.isEmpty(name)){
            return;
        }
        tv_name.setText(name);
    }

    public void setImageView(String path){
        // An empty path keeps the current icon rather than clearing it.
        if (iv_icon == null || TextUtils.isEmpty(path)){ //不显示图标
            return;
        }
        //有图标
        Glide.with(((FragmentActivity) getActivity()))
                .asBitmap()
                .load(path)
                .apply(new RequestOptions()
                        .placeholder(R.color.transparent))
                .into(iv_icon);
    }

    public void setOtherText( String other ){
        // Empty secondary text is skipped too, so this line cannot be blanked through this setter.
        if (tv_other == null || TextUtils.isEmpty(other)) {
            return;
        }
        tv_other.setText(other);
    }

    public void setImageView(Bitmap bitmap){
        // A null bitmap is ignored instead of clearing the icon.
        if (iv_icon == null || bitmap == null){ //不显示图标
            return;
        }
        iv_icon.setImageBitmap(bitmap);
    }

    public void setImageView(int resId) {
        if (iv_icon == null) {
            return;
        }
        iv_icon.setImageResource(resId);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.doc_detail_item;
    }
}
