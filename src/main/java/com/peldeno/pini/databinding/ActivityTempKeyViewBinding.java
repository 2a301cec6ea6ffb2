/*
 * Holds typed references to the views of the activity_temp_key_view layout: a QR image, a nested
 * toolbar, count and expiry texts with their titles, and a share text. The inflate overloads build
 * the view tree and pass it to bind, which finds each child by id and wraps the toolbar subtree in
 * its own ToolbarBinding. If any child is absent, bind throws with that id's resource name. All
 * fields are final and set once, so a binding describes one view tree for its whole life.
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

import com.peldeno.pini.managers.R;

public final class ActivityTempKeyViewBinding {
  /**
   * Root of the tree and the value getRoot returns; bind casts it from the plain View it is given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgQr;

  /**
   * Nested binding for the included toolbar, so callers reach its children through
   * toolbar.tvToolbarTitle and the like rather than through fields of this class.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvCounts;

  @NonNull
  public final TextView tvCountsTitle;

  @NonNull
  public final TextView tvExpiryTime;

  @NonNull
  public final TextView tvExpiryTimeTitle;

  @NonNull
  public final TextView tvShare;

  private ActivityTempKeyViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgQr,
      @NonNull ToolbarBinding toolbar, @NonNull TextView tvCounts,
      @NonNull TextView tvCountsTitle, @NonNull TextView tvExpiryTime,
      @NonNull TextView tvExpiryTimeTitle, @NonNull TextView tvShare) {
    this.rootView = rootView;
    this.imgQr = imgQr;
    this.toolbar = toolbar;
    this.tvCounts = tvCounts;
    this.tvCountsTitle = tvCountsTitle;
    this.tvExpiryTime = tvExpiryTime;
    this.tvExpiryTimeTitle = tvExpiryTimeTitle;
    this.tvShare = tvShare;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTempKeyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTempKeyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attaching is done by hand below, and attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_temp_key_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTempKeyViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.imgQr;
      ImageView imgQr = rootView.findViewById(id);
      if (imgQr == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind checks the toolbar's own children and throws for a missing one before
      // the remaining views here are looked up.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvCounts;
      TextView tvCounts = rootView.findViewById(id);
      if (tvCounts == null) {
        break missingId;
      }

      id = R.id.tvCountsTitle;
      TextView tvCountsTitle = rootView.findViewById(id);
      if (tvCountsTitle == null) {
        break missingId;
      }

      id = R.id.tvExpiryTime;
      TextView tvExpiryTime = rootView.findViewById(id);
      if (tvExpiryTime == null) {
        break missingId;
      }

      id = R.id.tvExpiryTimeTitle;
      TextView tvExpiryTimeTitle = rootView.findViewById(id);
      if (tvExpiryTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = rootView.findViewById(id);
      if (tvShare == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityTempKeyViewBinding((ConstraintLayout) rootView, imgQr, binding_toolbar,
          tvCounts, tvCountsTitle, tvExpiryTime, tvExpiryTimeTitle, tvShare);
    }
    // id still holds the value of the lookup that failed; when several views are absent, the first
    // one in the lookup order is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
