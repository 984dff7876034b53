/*
 * A RecyclerView adapter that shows each entry of a caller-supplied device list as one row
 * labelled with the device name. It passes row taps to an optional listener registered through
 * setOnItemClickListener. The list is kept by reference, so item count and binding follow the
 * caller's list.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirrorcast.screencast.cast.CastClient;

import java.util.List;

/**
 * The receivers of the Wi-Fi test screen, one row each with its name; a tap hands the receiver to
 * the listener.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    /**
     * The adapter never adds or removes entries itself, so the owner changes this list and
     * notifies the adapter.
     */
    private final List<CastClient.DeviceInfo> devices;
    private final Context context;
    private OnItemClickListener onItemClickListener;

    public DeviceAdapter(List<CastClient.DeviceInfo> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CastClient.DeviceInfo device = devices.get(position);
        holder.name.setText(device.getDeviceName());
        // A fresh listener is set on every bind so a recycled row reports the device now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after rows were bound still
                // receives taps; with none set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder so each bind can skip the search.
            name = itemView.findViewById(R.id.tv_device_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CastClient.DeviceInfo device);
    }
}
