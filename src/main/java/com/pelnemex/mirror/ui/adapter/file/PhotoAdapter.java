/*
 * Adapts image files to a sticky-header grid in which photos taken on the same local day share one
 * header. getHeaderId groups items by day number, getHeaderView labels each header with the date
 * as dd/MM/yyyy, and each grid cell shows the image from the file's path.
 */
package com.pelnemex.mirror.ui.adapter.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.common.date.DateShowUtil;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.BaseListAdapter;
import com.pelnemex.mirror.ui.view.file.PhotoListItemDelegate;
import com.pelnemex.mvpframe.view.IDelegate;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.melvovan.odbc.model.ImageFile;

import java.util.TimeZone;

public class PhotoAdapter extends BaseListAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * Caches the header's TextView in the view tag so a recycled header skips findViewById.
     */
    public static class HeaderHolder {
        public TextView headerText;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        // A null convertView means nothing is recycled, so the layout is inflated and its holder
        // is stored as the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_header, parent, false);
            holder = new HeaderHolder();
            holder.headerText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        ImageFile imageFile = (ImageFile) getItem(position);
        // modifiedDate is held in seconds, so it is multiplied by 1000 to get the milliseconds
        // that the date formatter takes.
        long dataTaken = imageFile.modifiedDate * 1000L;
        String headerStr = DateShowUtil.getFormatDate(dataTaken, "dd/MM/yyyy");
        holder.headerText.setText(headerStr);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        ImageFile imageFile = (ImageFile) getItem(position);
        // day number in the local time zone, so photos of one day share a header
        long time = imageFile.modifiedDate + TimeZone.getDefault().getOffset(imageFile.modifiedDate * 1000L) / 1000;
        // Dividing by 86400 seconds gives the day number; for example 86399 with a +3600 s offset
        // becomes 89999, which is day 1.
        return time / (60 * 60 * 24);
    }

    @Override
    protected Class getDelegateClass() {
        return PhotoListItemDelegate.class;
    }

    protected void bindPhoto(int position, PhotoListItemDelegate vu) {
        vu.setImageView(((ImageFile) getItem(position)).path);
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate vu) {
        bindPhoto(position, (PhotoListItemDelegate) vu);
    }
}
