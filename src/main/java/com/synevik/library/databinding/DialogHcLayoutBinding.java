/*
 * Typed view binding for the dialog_hc_layout dialog: inflate builds the view tree, and bind
 * collects the cancel and OK buttons and the title and message text views by id. contentCard is
 * not searched for; it is the CardView root itself, so it and getRoot are the same view. Any
 * missing child stops binding with a NullPointerException that names its resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class DialogHcLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton cancelBtn;

  @NonNull
  public final CardView contentCard;

  @NonNull
  public final AppCompatTextView messageText;

  @NonNull
  public final AppCompatButton okBtn;

  @NonNull
  public final AppCompatTextView titleText;

  private DialogHcLayoutBinding(@NonNull CardView rootView, @NonNull AppCompatButton cancelBtn,
      @NonNull CardView contentCard, @NonNull AppCompatTextView messageText,
      @NonNull AppCompatButton okBtn, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.contentCard = contentCard;
    this.messageText = messageText;
    this.okBtn = okBtn;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHcLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHcLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout; addView does, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_hc_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHcLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Checks run cancel_btn, message_text, ok_btn, then title_text; id tracks the current one so
    // the error names it.
    missingId: {
      id = R.id.cancel_btn;
      AppCompatButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // This is a cast, not a lookup; it leaves id unchanged and throws ClassCastException if the
      // root is not a CardView.
      CardView contentCard = (CardView) rootView;

      id = R.id.message_text;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      AppCompatButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DialogHcLayoutBinding((CardView) rootView, cancelBtn, contentCard, messageText,
          okBtn, titleText);
    }
    // For example, a layout lacking ok_btn yields a message ending in that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
