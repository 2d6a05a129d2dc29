/*
 * Typed view binding for the dialog_hc_locale_picker layout, offering only the three-argument
 * inflate plus bind. bind locates the cancel button, the RecyclerView list and the title by id,
 * and uses the CardView root itself as contentCard. The first missing child ends binding with a
 * NullPointerException naming its id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class DialogHcLocalePickerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton cancelBtn;

  @NonNull
  public final CardView contentCard;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatTextView titleText;

  private DialogHcLocalePickerBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton cancelBtn, @NonNull CardView contentCard,
      @NonNull RecyclerView list, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.contentCard = contentCard;
    this.list = list;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHcLocalePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params; attaching happens through addView, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_hc_locale_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHcLocalePickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is cancel_btn, list, then title_text; on a null result, id still holds that
    // lookup's id.
    missingId: {
      id = R.id.cancel_btn;
      AppCompatButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // This is the same object as the root, so it needs no null check and cannot trigger the
      // error.
      CardView contentCard = (CardView) rootView;

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DialogHcLocalePickerBinding((CardView) rootView, cancelBtn, contentCard, list,
          titleText);
    }
    // Resolves the numeric id of the failed lookup to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
