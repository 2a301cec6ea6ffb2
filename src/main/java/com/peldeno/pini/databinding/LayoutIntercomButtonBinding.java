/*
 * Gives typed access to the layout_intercom_button views: a card root, an inner ConstraintLayout,
 * an icon image and a name text. inflate builds the tree and defers to bind, which looks up each
 * child by id and throws with the resource name of the first one missing. The card field is the
 * root itself, so card and getRoot() return the same object.
 */
package com.peldeno.pini.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeno.pini.managers.R;

public final class LayoutIntercomButtonBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView imgIntercomButtonIcon;

  /**
   * Same object as rootView; bind takes it from the root rather than finding it by id, so it can
   * never be the missing view.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final TextView tvIntercomButtonName;

  private LayoutIntercomButtonBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout content, @NonNull ImageView imgIntercomButtonIcon,
      @NonNull CardView card, @NonNull TextView tvIntercomButtonName) {
    this.rootView = rootView;
    this.content = content;
    this.imgIntercomButtonIcon = imgIntercomButtonIcon;
    this.card = card;
    this.tvIntercomButtonName = tvIntercomButtonName;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIntercomButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIntercomButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below through addView rather than by the inflater; attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_intercom_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIntercomButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.content;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.imgIntercomButtonIcon;
      ImageView imgIntercomButtonIcon = rootView.findViewById(id);
      if (imgIntercomButtonIcon == null) {
        break missingId;
      }

      // The root needs no lookup; the cast throws ClassCastException if the layout's root is not a
      // CardView.
      CardView card = (CardView) rootView;

      id = R.id.tvIntercomButtonName;
      TextView tvIntercomButtonName = rootView.findViewById(id);
      if (tvIntercomButtonName == null) {
        break missingId;
      }

      return new LayoutIntercomButtonBinding((CardView) rootView, content, imgIntercomButtonIcon,
          card, tvIntercomButtonName);
    }
    // Turns id, which still holds the failed lookup's value, into its resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
