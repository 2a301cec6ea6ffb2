/*
 * Shows a no-data row from RowNoDataLottieBinding, replacing tvNoData's text only when bind gets a
 * non-empty message.
 */
package com.peldeno.pini.viewholder;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.pini.databinding.RowNoDataLottieBinding;

public final class TextViewHolder extends RecyclerView.ViewHolder {

    private final RowNoDataLottieBinding binding;

    public TextViewHolder(final RowNoDataLottieBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final void bind(final String errorMessage) {
        // A null or empty message keeps the text already on tvNoData, from the layout or an
        // earlier bind.
        if (!TextUtils.isEmpty(errorMessage)) {
            binding.tvNoData.setText(errorMessage);
        }
    }

}
