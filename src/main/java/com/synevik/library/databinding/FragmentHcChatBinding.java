/*
 * Gives typed access to the views of the fragment_hc_chat layout, whose root must be a
 * FrameLayout. inflate creates the tree and passes its root to bind. bind resolves thirteen child
 * views by id in a fixed order, wraps the chat tools child in its own LayoutHcChatToolsBinding,
 * and treats the root itself as contentFrame. The first id not found ends the search and is
 * reported in a NullPointerException carrying its resource name; otherwise every final field is
 * filled once by the constructor.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.cancel_popup.HcBottomPopupView;
import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer;
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer;
import com.synevik.library.utils.views.debug.DebugView;
import com.synevik.library.utils.views.fab_down.FabDownView;
import com.synevik.library.utils.views.input.HcInputView;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;
import com.synevik.library.utils.views.toolbar.chat.HCToolbarView;

public final class FragmentHcChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView childFragments;

  /**
   * Refers to the same FrameLayout as rootView; bind sets both from one cast of the root.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final FabDownView fabDown;

  @NonNull
  public final AdditionalChatContainer additionalChatContainer;

  @NonNull
  public final HCBrandingView brandingView;

  @NonNull
  public final DebugView debugView;

  @NonNull
  public final UnderKeyboardAdditionalChatContainer underKeyboardAdditionalChatContainer;

  /**
   * A nested binding over the included chat tools layout rather than a View, so the tools' own
   * child views are reached through it.
   */
  @NonNull
  public final LayoutHcChatToolsBinding chatTools;

  @NonNull
  public final HcInputView messageAreaContainer;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final HcBottomPopupView popupView;

  @NonNull
  public final HCToolbarView toolbarView;

  private FragmentHcChatBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView childFragments, @NonNull FrameLayout contentFrame,
      @NonNull ConstraintLayout contentContainer, @NonNull FabDownView fabDown,
      @NonNull AdditionalChatContainer additionalChatContainer,
      @NonNull HCBrandingView brandingView, @NonNull DebugView debugView,
      @NonNull UnderKeyboardAdditionalChatContainer underKeyboardAdditionalChatContainer,
      @NonNull LayoutHcChatToolsBinding chatTools,
      @NonNull HcInputView messageAreaContainer, @NonNull RecyclerView messagesList,
      @NonNull HcPlaceholderView placeholder, @NonNull HcBottomPopupView popupView,
      @NonNull HCToolbarView toolbarView) {
    this.rootView = rootView;
    this.childFragments = childFragments;
    this.contentFrame = contentFrame;
    this.contentContainer = contentContainer;
    this.fabDown = fabDown;
    this.additionalChatContainer = additionalChatContainer;
    this.brandingView = brandingView;
    this.debugView = debugView;
    this.underKeyboardAdditionalChatContainer = underKeyboardAdditionalChatContainer;
    this.chatTools = chatTools;
    this.messageAreaContainer = messageAreaContainer;
    this.messagesList = messagesList;
    this.placeholder = placeholder;
    this.popupView = popupView;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for its layout params but not attached; attaching is
    // done by hand below and only when attachToParent is true, and bind then works from the
    // inflated root either way.
    View root = inflater.inflate(R.layout.fragment_hc_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are absent the exception names the
      // earliest: with both child_fragments and content_container1 missing, the message names
      // child_fragments.
      id = R.id.child_fragments;
      FragmentContainerView childFragments = ViewBindings.findChildViewById(rootView, id);
      if (childFragments == null) {
        break missingId;
      }

      // This cast runs before the remaining searches, so a root that is not a FrameLayout fails
      // here with ClassCastException instead of reaching any later lookup.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.content_container1;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.fab_down;
      FabDownView fabDown = ViewBindings.findChildViewById(rootView, id);
      if (fabDown == null) {
        break missingId;
      }

      id = R.id.hc_additional_widgets_container;
      AdditionalChatContainer additionalChatContainer = ViewBindings.findChildViewById(rootView, id);
      if (additionalChatContainer == null) {
        break missingId;
      }

      id = R.id.hc_branding_view;
      HCBrandingView brandingView = ViewBindings.findChildViewById(rootView, id);
      if (brandingView == null) {
        break missingId;
      }

      id = R.id.hc_debug_view;
      DebugView debugView = ViewBindings.findChildViewById(rootView, id);
      if (debugView == null) {
        break missingId;
      }

      id = R.id.hc_under_keyboard_additional_widgets_container;
      UnderKeyboardAdditionalChatContainer underKeyboardAdditionalChatContainer = ViewBindings.findChildViewById(rootView, id);
      if (underKeyboardAdditionalChatContainer == null) {
        break missingId;
      }

      // Found as a plain View because only its presence is checked here; typed access to its
      // children comes from LayoutHcChatToolsBinding.bind on the next step.
      id = R.id.layout_hc_chat_tools;
      View chatTools = ViewBindings.findChildViewById(rootView, id);
      if (chatTools == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates out of this method unchanged, skipping
      // the missing-id handling at the end of this method.
      LayoutHcChatToolsBinding binding_chatTools = LayoutHcChatToolsBinding.bind(chatTools);

      id = R.id.message_area_container;
      HcInputView messageAreaContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageAreaContainer == null) {
        break missingId;
      }

      id = R.id.messages_list;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.popup_view;
      HcBottomPopupView popupView = ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      HCToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      return new FragmentHcChatBinding((FrameLayout) rootView, childFragments, contentFrame,
          contentContainer, fabDown, additionalChatContainer, brandingView, debugView,
          underKeyboardAdditionalChatContainer, binding_chatTools, messageAreaContainer, messagesList,
          placeholder, popupView, toolbarView);
    }
    // Only a break reaches this point; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
