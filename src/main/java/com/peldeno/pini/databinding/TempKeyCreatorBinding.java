/*
 * Resolves the ten views of the activity_temp_key_creator layout. These are start and end date
 * frames with their title and value text views, a NumberIncrementView with its title, a create
 * text view, and a toolbar include wrapped in ToolbarBinding. inflate creates the layout and
 * passes the root to bind. bind looks up the views in field order and returns a binding only when
 * all are present; otherwise it throws, naming the first one missing.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeno.pini.customViews.NumberIncrementView;
import com.peldeno.pini.managers.R;

public final class TempKeyCreatorBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frameEndDate;

    @NonNull
    public final FrameLayout frameStartDate;

    @NonNull
    public final NumberIncrementView numberIncrement;

    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvCountersTitle;

    @NonNull
    public final TextView tvCreateTempKey;

    @NonNull
    public final TextView tvEndDate;

    @NonNull
    public final TextView tvEndDateTitle;

    @NonNull
    public final TextView tvStartDate;

    @NonNull
    public final TextView tvStartDateTitle;

    /**
     * Private; reached only from bind after all ten lookups have succeeded, so every argument is
     * non-null.
     */
    private TempKeyCreatorBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull FrameLayout frameEndDate, @NonNull FrameLayout frameStartDate,
                                  @NonNull NumberIncrementView numberIncrement,
                                  @NonNull ToolbarBinding toolbar, @NonNull TextView tvCountersTitle,
                                  @NonNull TextView tvCreateTempKey, @NonNull TextView tvEndDate,
                                  @NonNull TextView tvEndDateTitle, @NonNull TextView tvStartDate,
                                  @NonNull TextView tvStartDateTitle) {
        this.rootView = rootView;
        this.frameEndDate = frameEndDate;
        this.frameStartDate = frameStartDate;
        this.numberIncrement = numberIncrement;
        this.toolbar = toolbar;
        this.tvCountersTitle = tvCountersTitle;
        this.tvCreateTempKey = tvCreateTempKey;
        this.tvEndDate = tvEndDate;
        this.tvEndDateTitle = tvEndDateTitle;
        this.tvStartDate = tvStartDate;
        this.tvStartDateTitle = tvStartDateTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TempKeyCreatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TempKeyCreatorBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so bind receives the layout root. It is then added to parent
        // only when attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_temp_key_creator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TempKeyCreatorBinding bind(@NonNull View rootView) {
        int id;
        // The order of the lookups below decides which ID an error reports. For example, with only
        // tv_end_date_title missing, the first seven lookups pass, id becomes
        // R.id.tv_end_date_title, the block exits, and the exception names it.
        missingId: {
            id = R.id.frame_end_date;
            FrameLayout frameEndDate = rootView.findViewById(id);
            if (frameEndDate == null) {
                break missingId;
            }

            id = R.id.frame_start_date;
            FrameLayout frameStartDate = rootView.findViewById(id);
            if (frameStartDate == null) {
                break missingId;
            }

            id = R.id.numberIncrement;
            NumberIncrementView numberIncrement = rootView.findViewById(id);
            if (numberIncrement == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // Found as a plain View and then wrapped by ToolbarBinding.bind, which looks up the
            // toolbar's own children.
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            id = R.id.tv_counters_title;
            TextView tvCountersTitle = rootView.findViewById(id);
            if (tvCountersTitle == null) {
                break missingId;
            }

            // The same ID is used in activity_date_range_selection. Each binding searches only its
            // own root, so the two layouts do not interfere.
            id = R.id.tv_create_temp_key;
            TextView tvCreateTempKey = rootView.findViewById(id);
            if (tvCreateTempKey == null) {
                break missingId;
            }

            id = R.id.tv_end_date;
            TextView tvEndDate = rootView.findViewById(id);
            if (tvEndDate == null) {
                break missingId;
            }

            id = R.id.tv_end_date_title;
            TextView tvEndDateTitle = rootView.findViewById(id);
            if (tvEndDateTitle == null) {
                break missingId;
            }

            id = R.id.tv_start_date;
            TextView tvStartDate = rootView.findViewById(id);
            if (tvStartDate == null) {
                break missingId;
            }

            id = R.id.tv_start_date_title;
            TextView tvStartDateTitle = rootView.findViewById(id);
            if (tvStartDateTitle == null) {
                break missingId;
            }

            // Requires a ConstraintLayout root; another root type throws ClassCastException here
            // even though every view was found.
            return new TempKeyCreatorBinding((ConstraintLayout) rootView, frameEndDate, frameStartDate,
                    numberIncrement, binding_toolbar, tvCountersTitle, tvCreateTempKey, tvEndDate,
                    tvEndDateTitle, tvStartDate, tvStartDateTitle);
        }
        // Converts the ID left in id into its resource name and throws, so callers never get a
        // binding with an unresolved view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
