/*
 * Lists intercom door-open log entries, or one loading row or one no-data row in their place. A
 * null or empty list at construction starts in loading. setLoading can toggle that state at any
 * time, while setLogs clears it and takes the new list, so a later empty list shows the no-data
 * row. getItemCount, getItemViewType and onCreateViewHolder follow the same order: loading first,
 * then empty, then data. onBindViewHolder picks how to bind by holder class.
 */
package com.peldeno.pini.intercom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.pini.connectivity.ImageLoader;
import com.peldeno.pini.databinding.RowIntercomLogBinding;
import com.peldeno.pini.databinding.RowLoadingBinding;
import com.peldeno.pini.databinding.RowNoDataLottieBinding;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.network.pojos.responses.intercomLog.IntercomLogItem;
import com.peldeno.pini.viewholder.EmptyViewHolder;
import com.peldeno.pini.viewholder.TextViewHolder;

import java.util.ArrayList;

public final class IntercomLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private IntercomLogCallback callback;
    private ArrayList<IntercomLogItem> logsList;
    private final Activity activity;
    private boolean showLoading;


    public IntercomLogAdapter(Activity activity, ArrayList<IntercomLogItem> logs) {
        this.activity = activity;
        logsList = logs;

        // An empty list counts as not yet loaded, so the no-data row can only appear after setLogs
        // or setLoading(false).
        if (logs == null || logs.isEmpty()) {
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

        // show no data view
        if (logsList == null || logsList.isEmpty()) {
            return 1;
        }

        // show data
        return logsList.size();
    }


    /**
     * Loading takes priority over the list contents, so while showLoading is set even a full list
     * shows only the loading row.
     */
    @Override
    public int getItemViewType(int position) {
        if (showLoading) {
            return R.layout.row_loading;
        }
        if (logsList == null || logsList.isEmpty()) {
            return R.layout.row_no_data_lottie;
        }
        return R.layout.row_intercom_log;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bind();
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bind(activity.getString(R.string.intercom_logs_no_data));
        } else if (holder instanceof IntercomLogViewHolder) {
            // A position past the list end binds nothing.
            if (logsList != null && logsList.size() > position) {
                ((IntercomLogViewHolder) holder).bind(logsList.get(position));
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
            case R.layout.row_no_data_lottie: {
                RowNoDataLottieBinding itemBinding = RowNoDataLottieBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
                viewHolder = new TextViewHolder(itemBinding);
            }
            break;
            // Any type not matched above, row_intercom_log included, gets a log row.
            default: {
                RowIntercomLogBinding itemBinding = RowIntercomLogBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
                viewHolder = new IntercomLogViewHolder(itemBinding);
            }
        }
        return viewHolder;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final void setCallback(IntercomLogCallback callback) {
        this.callback = callback;
    }

    public final void setLogs(ArrayList<IntercomLogItem> logs) {
        showLoading = false;
        logsList = new ArrayList<>();
        if (logsList != null) {
            logsList.clear();
        }
        // From here logsList is the caller's list itself, not a copy, so changes the caller makes
        // to it show at the next redraw.
        logsList = logs;
        notifyDataSetChanged();
    }

    /**
     * Unlike setLogs, this keeps the current list. Setting true hides it behind the loading row,
     * and setting false shows it, or the no-data row, again.
     */
    public final void setLoading(boolean loading) {
        showLoading = loading;
        notifyDataSetChanged();
    }

    public interface IntercomLogCallback {
    }

    public final class IntercomLogViewHolder extends RecyclerView.ViewHolder {

        private final RowIntercomLogBinding binding;
        public IntercomLogViewHolder(RowIntercomLogBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind(IntercomLogItem intercomLogItem) {
            // getActivity() is the enclosing adapter's Activity, reached from this inner holder.
            ImageLoader.INSTANCE.loadImageDefault(getActivity(),
                binding.imgIntercomPicture,
                intercomLogItem.getPicUrl());

            // Null location, initiator and capture time become empty strings before they are
            // shown. captureType goes into its format string exactly as returned.
            String location = intercomLogItem.getLocation();
            if (location == null) {
                location = "";
            }
            binding.tvIntercomName.setText(location);

            String initiator = intercomLogItem.getInitiator();
            if (initiator == null) {
                initiator = "";
            }
            // The initiator fills the placeholder in intercom_log_opened_by_place_holder through
            // getString's format arguments.
            binding.tvWhoOpen.setText(
                getActivity().getString(
                    R.string.intercom_log_opened_by_place_holder, initiator));

            Context context = itemView.getContext();
            String captureType = intercomLogItem.getCaptureTypeText(context);
            binding.tvOpenHow.setText(
                getActivity().getString(
                    R.string.intercom_log_opened_how_place_holder, captureType));

            String captureTime = intercomLogItem.getCaptureTimeFormatted();
            if (captureTime == null) {
                captureTime = "";
            }
            binding.tvLogDate.setText(captureTime);

            // Any response type other than SUCCESS, null included, shows the failure text in the
            // orangey_red_two colour.
            if (intercomLogItem.getResponseType() == IntercomLogItem.EDoorResponseType.SUCCESS) {
                binding.tvStatus.setText(getActivity().getString(
                    R.string.intercom_log_status_success
                ));
                binding.tvStatus.setTextColor(ContextCompat.getColor(
                    getActivity(), R.color.green_apple
                ));
            } else {
                binding.tvStatus.setText(getActivity().getString(
                    R.string.intercom_log_status_failure
                ));
                binding.tvStatus.setTextColor(ContextCompat.getColor(
                    getActivity(),
                    R.color.orangey_red_two
                ));
            }
        }
    }
}
