/*
 * Binds the eight views of the activity_intercom_call layout: accept and decline buttons of the
 * custom VideoChatButtonView type, background, icon and circular background images, and three text
 * views. inflate builds the layout and hands its root to bind. bind looks up each view in a fixed
 * order and either returns a fully populated binding or throws, so no field of a returned instance
 * is null.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeno.pini.customViews.VideoChatButtonView;
import com.peldeno.pini.managers.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class IntercomCallBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final VideoChatButtonView btnAcceptPhoneCall;

    @NonNull
    public final VideoChatButtonView btnDeclineCall;

    @NonNull
    public final ImageView imgBackground;

    @NonNull
    public final ImageView imgIcon;

    @NonNull
    public final CircleImageView imgRoundBackground;

    @NonNull
    public final TextView tvDecline;

    @NonNull
    public final TextView tvPhone;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so instances come only from bind, which has already checked every argument.
     */
    private IntercomCallBinding(@NonNull ConstraintLayout rootView,
                                @NonNull VideoChatButtonView btnAcceptPhoneCall,
                                @NonNull VideoChatButtonView btnDeclineCall, @NonNull ImageView imgBackground,
                                @NonNull ImageView imgIcon, @NonNull CircleImageView imgRoundBackground,
                                @NonNull TextView tvDecline, @NonNull TextView tvPhone, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAcceptPhoneCall = btnAcceptPhoneCall;
        this.btnDeclineCall = btnDeclineCall;
        this.imgBackground = imgBackground;
        this.imgIcon = imgIcon;
        this.imgRoundBackground = imgRoundBackground;
        this.tvDecline = tvDecline;
        this.tvPhone = tvPhone;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IntercomCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IntercomCallBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root rather than parent, which
        // is what bind needs. When attachToParent is true the root is added afterwards, and parent
        // must then be non-null.
        View root = inflater.inflate(R.layout.activity_intercom_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IntercomCallBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, and the first one that finds nothing breaks out with id
        // still set to its ID. For example, a layout with both buttons but no imgBackground passes
        // two checks, stops at the third and reports imgBackground. findViewById also searches
        // descendants, so nesting depth does not matter.
        missingId: {
            id = R.id.buttonAcceptPhoneCall;
            VideoChatButtonView btnAcceptPhoneCall = rootView.findViewById(id);
            if (btnAcceptPhoneCall == null) {
                break missingId;
            }

            id = R.id.buttonDeclineCall;
            VideoChatButtonView btnDeclineCall = rootView.findViewById(id);
            if (btnDeclineCall == null) {
                break missingId;
            }

            id = R.id.imgBackground;
            ImageView imgBackground = rootView.findViewById(id);
            if (imgBackground == null) {
                break missingId;
            }

            id = R.id.imgIcon;
            ImageView imgIcon = rootView.findViewById(id);
            if (imgIcon == null) {
                break missingId;
            }

            id = R.id.imgRoundBackground;
            CircleImageView imgRoundBackground = rootView.findViewById(id);
            if (imgRoundBackground == null) {
                break missingId;
            }

            id = R.id.tvDecline;
            TextView tvDecline = rootView.findViewById(id);
            if (tvDecline == null) {
                break missingId;
            }

            id = R.id.tvPhone;
            TextView tvPhone = rootView.findViewById(id);
            if (tvPhone == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Assumes the layout root is a ConstraintLayout; any other root type raises
            // ClassCastException here, after all lookups have succeeded.
            return new IntercomCallBinding((ConstraintLayout) rootView, btnAcceptPhoneCall,
                    btnDeclineCall, imgBackground, imgIcon, imgRoundBackground, tvDecline, tvPhone,
                    tvTitle);
        }
        // Reached only through a break. getResourceName turns the numeric ID back into its
        // package:type/name string, and the method throws instead of returning a partial binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
