/*
 * Shows an error row from RowErrorLottieBinding with an optional message and a try-again control
 * whose click calls the listener's onDone.
 */
package com.peldeno.pini.viewholder;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.pini.databinding.RowErrorLottieBinding;
import com.peldeno.pini.listeners.ActionListener;

public final class TextClickViewHolder extends RecyclerView.ViewHolder {

    private final RowErrorLottieBinding binding;

    private final ActionListener listener;

    public TextClickViewHolder(final RowErrorLottieBinding binding, final ActionListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
    }

    public final void bind(final String errorMessage) {
        // A null or empty message leaves tvErrorMessage with the text it already has, from the
        // layout or an earlier bind.
        if (!TextUtils.isEmpty(errorMessage)) {
            binding.tvErrorMessage.setText(errorMessage);
        }
        binding.tvTryAgain.setOnClickListener(v -> {
            // With a null listener, clicks on the try-again control do nothing.
            if (listener != null) {
                listener.onDone();
            }
        });
    }

    public final ActionListener getListener() {
        return listener;
    }
}
