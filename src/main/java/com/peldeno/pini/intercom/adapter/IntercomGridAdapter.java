/*
 * Displays intercom devices as a grid of cards and reports taps to a DeviceSelectionListener. A
 * null device list at construction shows a single loading row until setDevices supplies data, and
 * nothing turns loading back on after that. An empty or null list then shows no rows at all. View
 * types are layout resource ids, so onCreateViewHolder can inflate the type directly. Each card's
 * height comes from the column width given at construction.
 */
package com.peldeno.pini.intercom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.pini.databinding.RowLoadingBinding;
import com.peldeno.pini.listeners.DeviceSelectionListener;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice;
import com.peldeno.pini.viewholder.EmptyViewHolder;

import java.util.List;

import kotlin.math.MathKt;

public final class IntercomGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DeviceSelectionListener callback;
    private Activity activity;
    private final double columnWidth;
    private List<IntercomDevice> devices;
    /**
     * Set only by the constructor when the list is null, and cleared by setDevices.
     */
    private boolean showLoading;


    public IntercomGridAdapter(Activity activity, double columnWidth, List<IntercomDevice> devices) {
        this.activity = activity;
        this.columnWidth = columnWidth;
        this.devices = devices;

        if (devices == null) {
            // make the view loading
            showLoading = true;
        }
    }

    @Override
    public int getItemCount() {
        // show loading
        if (showLoading) {
            return 1;
        }

        // Unlike the log and temp key adapters, an empty list here gives zero rows, not a no-data
        // placeholder.
        if (devices == null || devices.isEmpty()) {
            return 0;
        }

        // show data
        return devices.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (showLoading) {
            return R.layout.row_loading;
        }
        return R.layout.row_intercom_grid;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bind();
        } else if (holder instanceof GridViewHolder) {
            // A position past the list end binds nothing and leaves the row as it was last bound.
            if (devices != null && devices.size() > position) {
                ((GridViewHolder) holder).bind(activity, devices.get(position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case R.layout.row_loading: {
                RowLoadingBinding itemBinding = RowLoadingBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
                viewHolder = new EmptyViewHolder(itemBinding);
            }
            break;
            case R.layout.row_intercom_grid:
            default:
                // Inflated with the Activity rather than the parent's context, and viewType is
                // itself the layout id.
                View view = LayoutInflater.from(activity)
                    .inflate(viewType, parent, false);
                viewHolder = new GridViewHolder(view);
        }
        return viewHolder;
    }

    public final double getColumnWidth() {
        return columnWidth;
    }

    public final void setDeviceSelectionListener(DeviceSelectionListener callback) {
        this.callback = callback;
    }

    public final void setDevices(List<IntercomDevice> devices) {
        showLoading = false;
        // The list is kept by reference, not copied, and notifyDataSetChanged redraws every row.
        this.devices = devices;
        notifyDataSetChanged();
    }

    public final class GridViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private ConstraintLayout mainContent;
        private CardView cardView;
        private TextView nameText;
        public GridViewHolder(View view) {
            super(view);

            rootView = view;

            mainContent = view.findViewById(R.id.mainContent);

            cardView = view.findViewById(R.id.cardView);

            nameText = view.findViewById(R.id.tvIntercomName);
        }


        private void onDeviceClicked(IntercomGridAdapter adapter, IntercomDevice device, View v) {
            // The listener is read from the adapter at click time, so one set after binding still
            // receives taps. With none set, the tap is ignored.
            DeviceSelectionListener callback = adapter.callback;
            if (callback != null) {
                callback.onDeviceSelected(device);
            }
        }

        public final void bind(Context context, IntercomDevice device) {
            // roundToInt rounds to the nearest pixel, so 120.6 becomes 121. Only the card's height
            // is set from it, which makes the row height equal the column width.
            int columnWidth = MathKt.roundToInt(getColumnWidth());
            ViewGroup.LayoutParams cardParams = cardView.getLayoutParams();
            cardParams.height = columnWidth;
            cardView.requestLayout();


            nameText.setText(device.getLocation());
            // Each bind replaces the previous click listener, so a recycled row reports the device
            // it now shows.
            mainContent.setOnClickListener(v ->  {
                onDeviceClicked(IntercomGridAdapter.this, device, v);
            });
        }
    }
}
