/*
 * Binds the view_video_chat_button layout: a button image and an icon image under a
 * ConstraintLayout root. inflate builds the tree detached, optionally attaches it, and hands it to
 * bind. bind requires both children by id and throws a NullPointerException naming the first one
 * missing.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeno.pini.managers.R;

public final class ViewVideoChatButtonBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgButton;

  /**
   * Typed as AppCompatImageView, so if the view with this id is a different class, the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView imgIcon;

  private ViewVideoChatButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgButton, @NonNull AppCompatImageView imgIcon) {
    this.rootView = rootView;
    this.imgButton = imgButton;
    this.imgIcon = imgIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoChatButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout parameters and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVideoChatButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.view_video_chat_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoChatButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.imgButton;
      ImageView imgButton = rootView.findViewById(id);
      if (imgButton == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      AppCompatImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ViewVideoChatButtonBinding((ConstraintLayout) rootView, imgButton, imgIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
