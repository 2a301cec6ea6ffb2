/*
 * Binds the row_intercom_log layout: start and end guidelines, two images, and texts for the
 * intercom name, log date, how it was opened, status and who opened it. inflate creates the tree
 * under an optional parent and passes it to bind. bind checks each child by id in field order and
 * raises NullPointerException with the resource name of the first absent one. The layout field is
 * the root view cast to ConstraintLayout, so layout, getRoot() and the view given to bind are one
 * object. No single-argument inflate exists, so a parent argument, possibly null, is always
 * supplied.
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

public final class RowIntercomLogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are required like visible views; bind fails if the layout drops either one.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgIntercomPicture;

  /**
   * Same object as rootView, taken from the root in bind rather than by id.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView tvIntercomName;

  @NonNull
  public final TextView tvLogDate;

  @NonNull
  public final TextView tvOpenHow;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvWhoOpen;

  private RowIntercomLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull ImageView imageView, @NonNull ImageView imgIntercomPicture,
      @NonNull ConstraintLayout layout, @NonNull TextView tvIntercomName,
      @NonNull TextView tvLogDate, @NonNull TextView tvOpenHow, @NonNull TextView tvStatus,
      @NonNull TextView tvWhoOpen) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imageView = imageView;
    this.imgIntercomPicture = imgIntercomPicture;
    this.layout = layout;
    this.tvIntercomName = tvIntercomName;
    this.tvLogDate = tvLogDate;
    this.tvOpenHow = tvOpenHow;
    this.tvStatus = tvStatus;
    this.tvWhoOpen = tvWhoOpen;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowIntercomLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachment is done below, and attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_intercom_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowIntercomLogBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one leaves the block with its id.
    int id;
    // The chain stops at the first failure, so if both tvStatus and tvWhoOpen were missing, only
    // tvStatus would appear in the message.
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

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgIntercomPicture;
      ImageView imgIntercomPicture = rootView.findViewById(id);
      if (imgIntercomPicture == null) {
        break missingId;
      }

      // No lookup is done for this one, so it cannot trigger the missing-view exception; the cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.tvIntercomName;
      TextView tvIntercomName = rootView.findViewById(id);
      if (tvIntercomName == null) {
        break missingId;
      }

      id = R.id.tvLogDate;
      TextView tvLogDate = rootView.findViewById(id);
      if (tvLogDate == null) {
        break missingId;
      }

      id = R.id.tvOpenHow;
      TextView tvOpenHow = rootView.findViewById(id);
      if (tvOpenHow == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvWhoOpen;
      TextView tvWhoOpen = rootView.findViewById(id);
      if (tvWhoOpen == null) {
        break missingId;
      }

      return new RowIntercomLogBinding((ConstraintLayout) rootView, guidelineEnd, guidelineStart,
          imageView, imgIntercomPicture, layout, tvIntercomName, tvLogDate, tvOpenHow, tvStatus,
          tvWhoOpen);
    }
    // Resolves the id of the failed lookup to its resource name so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
