/*
 * Binds the data placeholder layout. inflate builds the layout_data_placeholder tree and passes
 * its root to bind, which gathers nine required child views under a FrameLayout root into one
 * binding with final fields. The children are an icon, title and subtitle in a container, a button
 * card with its own icon and text, and a progress container plus an AVLoadingIndicatorView. bind
 * fails fast with a NullPointerException naming the first absent id, so a returned binding never
 * has a null field. A view inflated elsewhere can also be bound, as long as it contains every id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

public final class LayoutDataPlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView placeholderButtonContainer;

  @NonNull
  public final AppCompatImageView placeholderButtonIcon;

  @NonNull
  public final TextView placeholderButtonText;

  @NonNull
  public final LinearLayout placeholderContainer;

  @NonNull
  public final AppCompatImageView placeholderIcon;

  @NonNull
  public final TextView placeholdersSubtitle;

  @NonNull
  public final TextView placeholdersTitle;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final AVLoadingIndicatorView progressIndicator;

  private LayoutDataPlaceholderBinding(@NonNull FrameLayout rootView,
      @NonNull HcOptRoundCardView placeholderButtonContainer,
      @NonNull AppCompatImageView placeholderButtonIcon,
      @NonNull TextView placeholderButtonText,
      @NonNull LinearLayout placeholderContainer,
      @NonNull AppCompatImageView placeholderIcon,
      @NonNull TextView placeholdersSubtitle,
      @NonNull TextView placeholdersTitle,
      @NonNull FrameLayout progressContainer,
      @NonNull AVLoadingIndicatorView progressIndicator) {
    this.rootView = rootView;
    this.placeholderButtonContainer = placeholderButtonContainer;
    this.placeholderButtonIcon = placeholderButtonIcon;
    this.placeholderButtonText = placeholderButtonText;
    this.placeholderContainer = placeholderContainer;
    this.placeholderIcon = placeholderIcon;
    this.placeholdersSubtitle = placeholdersSubtitle;
    this.placeholdersTitle = placeholdersTitle;
    this.progressContainer = progressContainer;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDataPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root LayoutParams from parent without
    // adding it yet; addView below attaches it only when asked, and bind runs on the same root
    // either way.
    View root = inflater.inflate(R.layout.layout_data_placeholder, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches the freshly inflated tree, so an id renamed in the layout resource shows up
    // here as the missing-view exception.
    return bind(root);
  }

  @NonNull
  public static LayoutDataPlaceholderBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds its resource id for the error message.
    int id;
    missingId: {
      // Ids are checked in field order, and the first absent one decides the error; for example,
      // if placeholder_icon and progress_indicator are both missing, only placeholder_icon is
      // named.
      id = R.id.placeholder_button_container;
      HcOptRoundCardView placeholderButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeholderButtonContainer == null) {
        break missingId;
      }

      id = R.id.placeholder_button_icon;
      AppCompatImageView placeholderButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeholderButtonIcon == null) {
        break missingId;
      }

      id = R.id.placeholder_button_text;
      TextView placeholderButtonText = ViewBindings.findChildViewById(rootView, id);
      if (placeholderButtonText == null) {
        break missingId;
      }

      id = R.id.placeholder_container;
      LinearLayout placeholderContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeholderContainer == null) {
        break missingId;
      }

      id = R.id.placeholder_icon;
      AppCompatImageView placeholderIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeholderIcon == null) {
        break missingId;
      }

      id = R.id.placeholders_subtitle;
      TextView placeholdersSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (placeholdersSubtitle == null) {
        break missingId;
      }

      id = R.id.placeholders_title;
      TextView placeholdersTitle = ViewBindings.findChildViewById(rootView, id);
      if (placeholdersTitle == null) {
        break missingId;
      }

      id = R.id.progress_container;
      // progressContainer and progressIndicator are each looked up from the root, so the binding
      // does not check that the indicator sits inside the container.
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      AVLoadingIndicatorView progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The FrameLayout cast happens only here, after all nine lookups, so a root of the wrong
      // type with every child present throws ClassCastException.
      return new LayoutDataPlaceholderBinding((FrameLayout) rootView, placeholderButtonContainer,
          placeholderButtonIcon, placeholderButtonText, placeholderContainer, placeholderIcon,
          placeholdersSubtitle, placeholdersTitle, progressContainer, progressIndicator);
    }
    // id still holds the failing lookup's id, so the message names exactly one missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
