/*
 * Holds a RowLoadingBinding row that takes no data; bind() is a no-op, so the row shows only what
 * its layout defines.
 */
package com.peldeno.pini.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.pini.databinding.RowLoadingBinding;

public final class EmptyViewHolder extends RecyclerView.ViewHolder {

    private final RowLoadingBinding binding;

    public EmptyViewHolder(final RowLoadingBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final void bind() {
        // Nothing to bind
    }

}
