/*
 * Binds the row_temp_key layout: start and end guidelines, a QR image, another image, and count
 * and expiry texts with their titles. inflate creates the tree under an optional parent and calls
 * bind, which finds every child by id and throws with the first missing one's resource name. The
 * layout field is the root cast to ConstraintLayout, so it and getRoot() refer to the same view.
 * The count and expiry fields carry the same names and ids as in ActivityTempKeyViewBinding, but
 * each binding searches only its own tree.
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
import androidx.constraintlayout.widget.Guideline;

import com.peldeno.pini.managers.R;

public final class RowTempKeyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  /**
   * Required like every other view here; bind fails if the layout loses the imageView2 id.
   */
  @NonNull
  public final ImageView imageView2;

  /**
   * Named imgQR here but imgQr in ActivityTempKeyViewBinding; these are separate ids, so renaming
   * one does not affect the other.
   */
  @NonNull
  public final ImageView imgQR;

  /**
   * Same object as rootView, taken from the root in bind rather than by id.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView tvCounts;

  @NonNull
  public final TextView tvCountsTitle;

  @NonNull
  public final TextView tvExpiryTime;

  @NonNull
  public final TextView tvExpiryTimeTitle;

  private RowTempKeyBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull ImageView imageView2, @NonNull ImageView imgQR,
      @NonNull ConstraintLayout layout, @NonNull TextView tvCounts,
      @NonNull TextView tvCountsTitle, @NonNull TextView tvExpiryTime,
      @NonNull TextView tvExpiryTimeTitle) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imageView2 = imageView2;
    this.imgQR = imgQR;
    this.layout = layout;
    this.tvCounts = tvCounts;
    this.tvCountsTitle = tvCountsTitle;
    this.tvExpiryTime = tvExpiryTime;
    this.tvExpiryTimeTitle = tvExpiryTimeTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTempKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below through addView; attachToParent true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.row_temp_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTempKeyBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one leaves the block with its id.
    int id;
    // Order is guidelineEnd, guidelineStart, imageView2, imgQR, then the four texts; with tvCounts
    // and tvExpiryTime both absent, only tvCounts is named.
    missingId: {
      id = R.id.guidelineEnd;
      Guideline guidelineEnd = rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imgQR;
      ImageView imgQR = rootView.findViewById(id);
      if (imgQR == null) {
        break missingId;
      }

      // The root needs no lookup; the cast throws ClassCastException if it is not a
      // ConstraintLayout.
      ConstraintLayout layout = (ConstraintLayout) rootView;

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

      // Both rootView and layout receive the same cast root.
      return new RowTempKeyBinding((ConstraintLayout) rootView, guidelineEnd, guidelineStart,
          imageView2, imgQR, layout, tvCounts, tvCountsTitle, tvExpiryTime, tvExpiryTimeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
