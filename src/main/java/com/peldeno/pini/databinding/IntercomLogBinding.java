/*
 * Gives typed access to the activity_intercom_log layout, which holds a RecyclerView and a toolbar
 * include. inflate produces the layout and calls bind, which looks up both views and throws,
 * naming whichever one is absent, instead of returning a partial binding.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.pini.managers.R;

public final class IntercomLogBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ToolbarBinding toolbar;

    private IntercomLogBinding(@NonNull ConstraintLayout rootView,
                               @NonNull RecyclerView recyclerView, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IntercomLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IntercomLogBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives correct layout params without attaching.
        // Attaching happens only when attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_intercom_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IntercomLogBinding bind(@NonNull View rootView) {
        int id;
        // If only the toolbar is missing, the recyclerView check passes, id becomes R.id.toolbar,
        // the block exits, and the message names toolbar.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            // Wraps the included toolbar so callers reach its children through the binding rather
            // than by further lookups.
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new IntercomLogBinding((ConstraintLayout) rootView, recyclerView, binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
