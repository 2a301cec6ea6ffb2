/*
 * Binds the layout_number_increment views: minus and plus images, a text, and start and end Space
 * views, all under a ConstraintLayout root. Callers get the binding either through inflate, which
 * creates the tree, or through bind, which wraps one already created; both end in the same lookup.
 * Each view is required, and the first one not found stops bind with a NullPointerException that
 * names its resource.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeno.pini.managers.R;

public final class LayoutNumberIncrementBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgMinus;

  @NonNull
  public final ImageView imgPlus;

  /**
   * Space views draw nothing, yet they are required like the others, so removing one from the
   * layout makes bind throw.
   */
  @NonNull
  public final Space spaceEnd;

  @NonNull
  public final Space spaceStart;

  @NonNull
  public final TextView tvText;

  private LayoutNumberIncrementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgMinus, @NonNull ImageView imgPlus, @NonNull Space spaceEnd,
      @NonNull Space spaceStart, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.imgMinus = imgMinus;
    this.imgPlus = imgPlus;
    this.spaceEnd = spaceEnd;
    this.spaceStart = spaceStart;
    this.tvText = tvText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumberIncrementBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumberIncrementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attachment happens below, and true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_number_increment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumberIncrementBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one leaves the block with its id.
    int id;
    // Lookup order is imgMinus, imgPlus, spaceEnd, spaceStart, tvText; it decides which id the
    // exception names when more than one is absent.
    missingId: {
      id = R.id.imgMinus;
      ImageView imgMinus = rootView.findViewById(id);
      if (imgMinus == null) {
        break missingId;
      }

      id = R.id.imgPlus;
      ImageView imgPlus = rootView.findViewById(id);
      if (imgPlus == null) {
        break missingId;
      }

      id = R.id.spaceEnd;
      Space spaceEnd = rootView.findViewById(id);
      if (spaceEnd == null) {
        break missingId;
      }

      id = R.id.spaceStart;
      Space spaceStart = rootView.findViewById(id);
      if (spaceStart == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new LayoutNumberIncrementBinding((ConstraintLayout) rootView, imgMinus, imgPlus,
          spaceEnd, spaceStart, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
