/*
 * Gives typed access to the fragment_hc_pre_chat layout: a FrameLayout root and one RecyclerView
 * found by the id pre_chat_form. inflate builds the tree and defers to bind, which either returns
 * the binding or throws a NullPointerException naming that id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class FragmentHcPreChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView preChatForm;

  private FragmentHcPreChatBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView preChatForm) {
    this.rootView = rootView;
    this.preChatForm = preChatForm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcPreChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent contributes only layout params; attaching follows on
    // request.
    View root = inflater.inflate(R.layout.fragment_hc_pre_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcPreChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.pre_chat_form;
      RecyclerView preChatForm = ViewBindings.findChildViewById(rootView, id);
      if (preChatForm == null) {
        break missingId;
      }

      // The FrameLayout cast comes after the lookup, so a root of another type that does contain
      // pre_chat_form fails here with ClassCastException.
      return new FragmentHcPreChatBinding((FrameLayout) rootView, preChatForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
