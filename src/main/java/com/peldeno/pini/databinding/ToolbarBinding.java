/*
 * Binds a Toolbar root and its children: a search field, an extra icon, a back icon and a title
 * text. Unlike the other bindings here it offers only bind, so the toolbar view must already
 * exist, as when ActivityTempKeyViewBinding finds it by id and wraps it. bind throws a
 * NullPointerException with the first missing child's resource name.
 */
package com.peldeno.pini.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.peldeno.pini.managers.R;

public final class ToolbarBinding {
  /**
   * Private with no getter; callers reach the same view through the public toolbar field.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgExtraIcon;

  @NonNull
  public final ImageView imgToolbarBack;

  /**
   * Same object as rootView; bind takes it from the root, not by id.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvToolbarTitle;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull EditText etSearch,
      @NonNull ImageView imgExtraIcon, @NonNull ImageView imgToolbarBack, @NonNull Toolbar toolbar,
      @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.imgExtraIcon = imgExtraIcon;
    this.imgToolbarBack = imgToolbarBack;
    this.toolbar = toolbar;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one leaves the block with its id.
    int id;
    // Checks run etSearch, imgExtraIcon, imgToolbarBack, tvToolbarTitle, and the first failure
    // ends the block.
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.imgExtraIcon;
      ImageView imgExtraIcon = rootView.findViewById(id);
      if (imgExtraIcon == null) {
        break missingId;
      }

      id = R.id.imgToolbarBack;
      ImageView imgToolbarBack = rootView.findViewById(id);
      if (imgToolbarBack == null) {
        break missingId;
      }

      // The view passed in must itself be a Toolbar, or this cast throws ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tvToolbarTitle;
      TextView tvToolbarTitle = rootView.findViewById(id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      return new ToolbarBinding((Toolbar) rootView, etSearch, imgExtraIcon, imgToolbarBack, toolbar,
          tvToolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
