/*
 * Gives typed access to the activity_main layout, whose root is a RelativeLayout. It holds an
 * image, a version text view and a WebView, plus the root itself exposed again as container. bind
 * checks the three looked-up views in order and throws, naming the first one missing.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldeno.pini.managers.R;

public final class MainBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView mainImage;

    /**
     * The same object that getRoot returns. It needs no lookup, so it can never be the view
     * reported as missing.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final WebView webView;

    private MainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView mainImage,
                        @NonNull RelativeLayout container, @NonNull TextView tvVersion,
                        @NonNull WebView webView) {
        this.rootView = rootView;
        this.mainImage = mainImage;
        this.container = container;
        this.tvVersion = tvVersion;
        this.webView = webView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Inflates without attaching, then adds the root to parent only when attachToParent is
        // true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // mainImage is checked first; if it is missing, tvVersion and webView are never
            // searched.
            id = R.id.mainImage;
            ImageView mainImage = rootView.findViewById(id);
            if (mainImage == null) {
                break missingId;
            }

            // The root layout doubles as the container view
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.tvVersion;
            TextView tvVersion = rootView.findViewById(id);
            if (tvVersion == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // rootView is cast again for the root field. A root of another type would already have
            // thrown ClassCastException at the container assignment, before tvVersion was looked
            // up.
            return new MainBinding((RelativeLayout) rootView, mainImage, container, tvVersion,
                    webView);
        }
        // id holds the ID of whichever of the three lookups failed, turned into its resource name
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
