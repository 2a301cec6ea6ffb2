/*
 * Binds the row_no_network_lottie layout: a Lottie animation view, a message text and a try-again
 * text under a ConstraintLayout root. It has the same two views as the no-data row plus
 * tvTryAgain. inflate builds the tree detached, optionally attaches it, and calls bind. bind
 * requires all three children and throws a NullPointerException naming the first absent id.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.peldeno.pini.managers.R;

public final class RowNoNetworkLottieBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  /**
   * Uses the same R.id.tvNoData as RowNoDataLottieBinding; each lookup searches only below its own
   * root, so the two layouts do not clash.
   */
  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvTryAgain;

  private RowNoNetworkLottieBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView lottieAnimation, @NonNull TextView tvNoData,
      @NonNull TextView tvTryAgain) {
    this.rootView = rootView;
    this.lottieAnimation = lottieAnimation;
    this.tvNoData = tvNoData;
    this.tvTryAgain = tvTryAgain;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowNoNetworkLottieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the flag below does, and true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.row_no_network_lottie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowNoNetworkLottieBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one leaves the block with its id.
    int id;
    // Checks run lottieAnimation, tvNoData, tvTryAgain, and the first failure ends the block with
    // id set to that view's id.
    missingId: {
      id = R.id.lottieAnimation;
      LottieAnimationView lottieAnimation = rootView.findViewById(id);
      if (lottieAnimation == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tvTryAgain;
      TextView tvTryAgain = rootView.findViewById(id);
      if (tvTryAgain == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new RowNoNetworkLottieBinding((ConstraintLayout) rootView, lottieAnimation, tvNoData,
          tvTryAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
