/*
 * Holds typed references to the activity_date_range_selection layout: a toolbar include wrapped in
 * its own ToolbarBinding, and a text view. Callers either inflate the layout, which then calls
 * bind, or pass an existing root to bind. bind checks each view and fails with the name of the
 * first one missing.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeno.pini.managers.R;

public final class DateRangeSelectionBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvCreateTempKey;

    private DateRangeSelectionBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull ToolbarBinding toolbar, @NonNull TextView tvCreateTempKey) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.tvCreateTempKey = tvCreateTempKey;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DateRangeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DateRangeSelectionBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, but passing parent still lets it supply layout params. The root
        // is added separately afterwards, and parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_date_range_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DateRangeSelectionBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id naming the
        // missing view. For example, if tv_create_temp_key is absent, the toolbar passes, id holds
        // R.id.tv_create_temp_key, and the message ends with its name.
        missingId: {
            id = R.id.toolbar;
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            id = R.id.tv_create_temp_key;
            TextView tvCreateTempKey = rootView.findViewById(id);
            if (tvCreateTempKey == null) {
                break missingId;
            }

            return new DateRangeSelectionBinding((ConstraintLayout) rootView, binding_toolbar,
                    tvCreateTempKey);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
