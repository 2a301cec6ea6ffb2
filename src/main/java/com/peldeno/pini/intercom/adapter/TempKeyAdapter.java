/*
 * Shows temporary keys as rows with a QR image, a use count and an expiry time, or a single
 * placeholder row chosen by a LoadingState. The state starts as loading when the constructor gets
 * a null or empty list. setKeys always returns it to idle, and setState lets the caller switch to
 * error or no-network rows. In the idle state, an empty list shows a no-data row. Key taps go to
 * the TempKeyListener held in callback, and the error and no-network rows are given that same
 * listener when they are created.
 */
package com.peldeno.pini.intercom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.pini.connectivity.ImageLoader;
import com.peldeno.pini.databinding.RowErrorLottieBinding;
import com.peldeno.pini.databinding.RowLoadingBinding;
import com.peldeno.pini.databinding.RowNoDataLottieBinding;
import com.peldeno.pini.databinding.RowNoNetworkLottieBinding;
import com.peldeno.pini.databinding.RowTempKeyBinding;
import com.peldeno.pini.listeners.ActionListener;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.network.pojos.responses.tempKeys.TempKeyResponse;
import com.peldeno.pini.state.LoadingState;
import com.peldeno.pini.viewholder.ClickableViewHolder;
import com.peldeno.pini.viewholder.EmptyViewHolder;
import com.peldeno.pini.viewholder.TextClickViewHolder;
import com.peldeno.pini.viewholder.TextViewHolder;

import java.util.ArrayList;

public final class TempKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private TempKeyListener callback;
    private ArrayList<TempKeyResponse> keys;
    private Activity activity;
    /**
     * Never null when set through the constructor or setKeys. getItemViewType switches on it, and
     * getItemCount treats every non-idle value as one placeholder row.
     */
    private LoadingState state;


    public TempKeyAdapter(Activity activity, ArrayList<TempKeyResponse> keys) {
        this.activity = activity;
        this.keys = keys;
        state = LoadingState.IDLE_STATE;
        // An empty list is treated like a missing one, so the no-data row shows only after setKeys
        // or setState(IDLE_STATE).
        if (keys == null || keys.isEmpty()) {
            // make the view loading
            state = LoadingState.LOADING_MAIN_DATA_STATE;
        }
    }

    /**
     * Always returns to idle, so a null or empty list passed here shows the no-data row rather
     * than loading.
     */
    public final void setKeys(ArrayList<TempKeyResponse> keys) {
        state = LoadingState.IDLE_STATE;
        this.keys = keys;
        notifyDataSetChanged();
    }

    /**
     * Leaves the list alone. In any state but IDLE_STATE, the list is hidden behind one
     * placeholder row.
     */
    public final void setState(LoadingState state) {
        this.state = state;
        notifyDataSetChanged();
    }
    /**
     * Any state but IDLE_STATE, and a null or empty list, give one placeholder row. Otherwise the
     * count is the list size.
     */
    @Override
    public int getItemCount() {
        if (state != LoadingState.IDLE_STATE) {
            return 1;
        }

        if (keys == null || keys.isEmpty()) {
            return 1;
        }
        return keys.size();
    }


    @Override
    public int getItemViewType(int position) {

        int viewType;
        // Layout ids double as view types, so onCreateViewHolder switches on these same values.
        switch (state) {
            case LOADING_MAIN_DATA_STATE:
                viewType = R.layout.row_loading;
                break;
            case GENERAL_ERROR_STATE:
                viewType = R.layout.row_error_lottie;
                break;
            case NO_NETWORK_STATE:
                viewType = R.layout.row_no_network_lottie;
                break;
            case IDLE_STATE:
            default: {
                // show no data view
                if (keys == null || keys.isEmpty()) {
                    viewType = R.layout.row_no_data_lottie;
                } else {
                    viewType = R.layout.row_temp_key;
                }
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows are bound with null text. Only key rows read the list, and a position
        // past its end binds nothing.
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bind();
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bind(null);
        } else if (holder instanceof TextClickViewHolder) {
            ((TextClickViewHolder) holder).bind(null);
        } else if (holder instanceof ClickableViewHolder) {
            ((ClickableViewHolder) holder).bind();
        } else if (holder instanceof TempKeyViewHolder) {
            if (keys != null && keys.size() > position) {
                ((TempKeyViewHolder) holder).bind(keys.get(position));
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
            case R.layout.row_error_lottie: {
                RowErrorLottieBinding itemBinding = RowErrorLottieBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
                // The holder gets whatever the callback field holds at the moment the row is
                // created.
                viewHolder = new TextClickViewHolder(itemBinding, callback);
            }
            break;
            case R.layout.row_no_network_lottie: {
                RowNoNetworkLottieBinding itemBinding = RowNoNetworkLottieBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);

                viewHolder = new ClickableViewHolder(itemBinding, callback);
            }
            break;
            case R.layout.row_no_data_lottie: {
                RowNoDataLottieBinding itemBinding = RowNoDataLottieBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);

                viewHolder = new TextViewHolder(itemBinding);
            }
            break;
            case R.layout.row_temp_key:
            default: {
                // Any unmatched view type also gets a key row.
                RowTempKeyBinding itemBinding = RowTempKeyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                viewHolder = new TempKeyViewHolder(itemBinding);
            }
        }
        return viewHolder;
    }

    public final Activity getActivity() {
        return activity;
    }

    /**
     * Returns the held list itself, which onItemClicked reads at tap time.
     */
    public final ArrayList<TempKeyResponse> getKeys() {
        return keys;
    }

    public final void setCallback(TempKeyListener callback) {
        this.callback = callback;
    }

    /**
     * Extends ActionListener, so one listener object can be handed to the error and no-network
     * rows and also receive key selections.
     */
    public interface TempKeyListener extends ActionListener {
        void onKeySelected(TempKeyResponse tempKey);
    }

    public final class TempKeyViewHolder extends RecyclerView.ViewHolder {

        private final RowTempKeyBinding binding;

        public TempKeyViewHolder(RowTempKeyBinding binding) {
            super(binding.getRoot());
            this.binding = binding;


            // Set once per holder. The key is looked up when the tap happens, so a recycled holder
            // reports the key now at its position.
            itemView.setOnClickListener(
                v -> onItemClicked(TempKeyAdapter.this, this, v)
            );
        }

        /**
         * The callback and list are read at click time. With no callback set, no list, or a row
         * whose position is not known yet after a data change, the click is ignored.
         */
        private void onItemClicked(TempKeyAdapter adapter, TempKeyViewHolder holder, View v) {
            TempKeyListener tempKeyListener = adapter.callback;
            ArrayList<TempKeyResponse> keysList = adapter.getKeys();
            int position = holder.getAdapterPosition();
            if (tempKeyListener != null && keysList != null && position != RecyclerView.NO_POSITION) {
                // Key rows exist only while idle with a non-empty list, so the adapter position
                // maps one to one onto the list index.
                TempKeyResponse tempKeyResponse = keysList.get(position);
                tempKeyListener.onKeySelected(tempKeyResponse);
            }
        }

        public final void bind(TempKeyResponse tempKeyItem) {
            // A null count shows as 0.
            Integer tempKeyCounts = tempKeyItem.getCounts();
            int counts = tempKeyCounts != null ? tempKeyCounts : 0;

            binding.tvCounts.setText(String.valueOf(counts));

            // The QR image is loaded through ImageLoader, with the adapter's Activity as context.
            ImageLoader.INSTANCE.loadImageDefault(getActivity(),
                binding.imgQR, tempKeyItem.getQrCodeUrl());

            // A missing expiry time shows as empty text.
            String endTime = tempKeyItem.getEndTimeFormatted();
            if (endTime == null) {
                endTime = "";
            }

            binding.tvExpiryTime.setText(endTime);
        }
    }
}
