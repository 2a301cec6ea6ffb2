/*
 * Exposes the thirteen views of the activity_intercom_main layout. These are four
 * IntercomButtonView actions, a Lottie connecting animation, end-call, mic and speaker images,
 * local and remote video frames, a toolbar include, a tap-to-activate text view and the video
 * container. inflate produces the layout and passes its root to bind. bind resolves the views in a
 * fixed order and throws, naming the first one missing, so a returned instance never has a null
 * field.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.peldeno.pini.customViews.IntercomButtonView;
import com.peldeno.pini.managers.R;

public final class IntercomMainBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final IntercomButtonView btnActivities;

    @NonNull
    public final IntercomButtonView btnCapture;

    @NonNull
    public final IntercomButtonView btnOpen;

    @NonNull
    public final IntercomButtonView btnTempKey;

    @NonNull
    public final LottieAnimationView connectingAnimation;

    @NonNull
    public final ImageView imgEndCall;

    @NonNull
    public final ImageView imgMic;

    @NonNull
    public final ImageView imgSpeaker;

    @NonNull
    public final FrameLayout localVideoFrame;

    @NonNull
    public final FrameLayout remoteVideoFrame;

    /**
     * Holds a wrapper around the included toolbar rather than the raw view; its own fields reach
     * the toolbar's children.
     */
    @NonNull
    public final ToolbarBinding toolbarInclude;

    @NonNull
    public final TextView tvTapToActivate;

    /**
     * A ConstraintLayout nested inside rootView, distinct from the root returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout videoLayout;

    /**
     * Private; built only by bind once all thirteen lookups have succeeded.
     */
    private IntercomMainBinding(@NonNull ConstraintLayout rootView,
                                @NonNull IntercomButtonView btnActivities,
                                @NonNull IntercomButtonView btnCapture, @NonNull IntercomButtonView btnOpen,
                                @NonNull IntercomButtonView btnTempKey,
                                @NonNull LottieAnimationView connectingAnimation, @NonNull ImageView imgEndCall,
                                @NonNull ImageView imgMic, @NonNull ImageView imgSpeaker,
                                @NonNull FrameLayout localVideoFrame, @NonNull FrameLayout remoteVideoFrame,
                                @NonNull ToolbarBinding toolbarInclude, @NonNull TextView tvTapToActivate,
                                @NonNull ConstraintLayout videoLayout) {
        this.rootView = rootView;
        this.btnActivities = btnActivities;
        this.btnCapture = btnCapture;
        this.btnOpen = btnOpen;
        this.btnTempKey = btnTempKey;
        this.connectingAnimation = connectingAnimation;
        this.imgEndCall = imgEndCall;
        this.imgMic = imgMic;
        this.imgSpeaker = imgSpeaker;
        this.localVideoFrame = localVideoFrame;
        this.remoteVideoFrame = remoteVideoFrame;
        this.toolbarInclude = toolbarInclude;
        this.tvTapToActivate = tvTapToActivate;
        this.videoLayout = videoLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IntercomMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IntercomMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, so the returned root is the layout's own root, then attaches only on
        // request. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.activity_intercom_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IntercomMainBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order decides which ID an error names. For example, if only
        // connectingAnimation is absent, the four button checks pass, id is set to
        // R.id.connectingAnimation, the block exits, and the exception names connectingAnimation.
        missingId: {
            id = R.id.btnActivities;
            IntercomButtonView btnActivities = rootView.findViewById(id);
            if (btnActivities == null) {
                break missingId;
            }

            id = R.id.btnCapture;
            IntercomButtonView btnCapture = rootView.findViewById(id);
            if (btnCapture == null) {
                break missingId;
            }

            id = R.id.btnOpen;
            IntercomButtonView btnOpen = rootView.findViewById(id);
            if (btnOpen == null) {
                break missingId;
            }

            id = R.id.btnTempKey;
            IntercomButtonView btnTempKey = rootView.findViewById(id);
            if (btnTempKey == null) {
                break missingId;
            }

            id = R.id.connectingAnimation;
            LottieAnimationView connectingAnimation = rootView.findViewById(id);
            if (connectingAnimation == null) {
                break missingId;
            }

            id = R.id.imgEndCall;
            ImageView imgEndCall = rootView.findViewById(id);
            if (imgEndCall == null) {
                break missingId;
            }

            id = R.id.imgMic;
            ImageView imgMic = rootView.findViewById(id);
            if (imgMic == null) {
                break missingId;
            }

            id = R.id.imgSpeaker;
            ImageView imgSpeaker = rootView.findViewById(id);
            if (imgSpeaker == null) {
                break missingId;
            }

            id = R.id.localVideoFrame;
            FrameLayout localVideoFrame = rootView.findViewById(id);
            if (localVideoFrame == null) {
                break missingId;
            }

            id = R.id.remoteVideoFrame;
            FrameLayout remoteVideoFrame = rootView.findViewById(id);
            if (remoteVideoFrame == null) {
                break missingId;
            }

            id = R.id.toolbarInclude;
            // Found as a plain View, so this method checks only that something carries the ID. Its
            // contents are resolved by ToolbarBinding.bind on the next step.
            View toolbarInclude = rootView.findViewById(id);
            if (toolbarInclude == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

            id = R.id.tvTapToActivate;
            TextView tvTapToActivate = rootView.findViewById(id);
            if (tvTapToActivate == null) {
                break missingId;
            }

            id = R.id.videoLayout;
            // The video container is searched like any other descendant; the search does not stop
            // at the root.
            ConstraintLayout videoLayout = rootView.findViewById(id);
            if (videoLayout == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; another root type fails here with
            // ClassCastException after every lookup has passed.
            return new IntercomMainBinding((ConstraintLayout) rootView, btnActivities, btnCapture,
                    btnOpen, btnTempKey, connectingAnimation, imgEndCall, imgMic, imgSpeaker,
                    localVideoFrame, remoteVideoFrame, binding_toolbarInclude, tvTapToActivate,
                    videoLayout);
        }
        // Reached only through a break. The ID left in id is converted to its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
