/*
 * Binds the row_loading layout, whose only required child is a Lottie animation view inside a
 * ConstraintLayout root. inflate builds the view detached, optionally adds it to the parent, and
 * returns bind's result. bind throws a NullPointerException naming the id if the animation view is
 * missing.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.peldeno.pini.managers.R;

public final class RowLoadingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only child reference kept; this class does not start or stop the animation.
   */
  @NonNull
  public final LottieAnimationView connectedAnimation;

  private RowLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView connectedAnimation) {
    this.rootView = rootView;
    this.connectedAnimation = connectedAnimation;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below through addView; attachToParent true with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.row_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLoadingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.connectedAnimation;
      LottieAnimationView connectedAnimation = rootView.findViewById(id);
      if (connectedAnimation == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new RowLoadingBinding((ConstraintLayout) rootView, connectedAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
