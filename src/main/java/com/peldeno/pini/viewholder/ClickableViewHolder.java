/*
 * Wraps a RowNoNetworkLottieBinding row; after bind() runs, a tap anywhere on the row calls the
 * listener's onCancel.
 */
package com.peldeno.pini.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.pini.databinding.RowNoNetworkLottieBinding;
import com.peldeno.pini.listeners.ActionListener;

public final class ClickableViewHolder extends RecyclerView.ViewHolder {

    private final RowNoNetworkLottieBinding binding;

    private final ActionListener listener;

    public ClickableViewHolder(final RowNoNetworkLottieBinding binding, final ActionListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
    }

    public final void bind() {
        // Calling bind again replaces the previous click listener rather than adding a second one.
        itemView.setOnClickListener(v -> {
            // A null listener is allowed, and taps then do nothing.
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public final ActionListener getListener() {
        return listener;
    }

}
