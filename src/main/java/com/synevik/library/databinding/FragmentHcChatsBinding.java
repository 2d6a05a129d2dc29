/*
 * Gives typed access to the views of the fragment_hc_chats layout, whose root must be a
 * FrameLayout. inflate creates the view tree from that layout and passes its root to bind. bind
 * searches ten child views by id in a fixed order and reuses the root as contentFrame. It then
 * either builds the binding in one constructor call or throws a NullPointerException naming the
 * first id it could not find, and getRoot returns that same root.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;
import com.synevik.library.utils.views.toolbar.simple.HcToolbarSimple;

public final class FragmentHcChatsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView chatsList;

  /**
   * Holds the root itself, not a child; bind assigns it by casting rootView.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView conversationLimitMessage;

  @NonNull
  public final CardView conversationLimitView;

  @NonNull
  public final HcOptRoundCardView createChatButtonContainer;

  @NonNull
  public final AppCompatImageView createChatIcon;

  @NonNull
  public final TextView createChatText;

  @NonNull
  public final FrameLayout newChatsIndicator;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final LinearLayout screenContent;

  @NonNull
  public final HcToolbarSimple toolbarView;

  private FragmentHcChatsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView chatsList,
      @NonNull FrameLayout contentFrame, @NonNull TextView conversationLimitMessage,
      @NonNull CardView conversationLimitView,
      @NonNull HcOptRoundCardView createChatButtonContainer,
      @NonNull AppCompatImageView createChatIcon, @NonNull TextView createChatText,
      @NonNull FrameLayout newChatsIndicator, @NonNull HcPlaceholderView placeholder,
      @NonNull LinearLayout screenContent, @NonNull HcToolbarSimple toolbarView) {
    this.rootView = rootView;
    this.chatsList = chatsList;
    this.contentFrame = contentFrame;
    this.conversationLimitMessage = conversationLimitMessage;
    this.conversationLimitView = conversationLimitView;
    this.createChatButtonContainer = createChatButtonContainer;
    this.createChatIcon = createChatIcon;
    this.createChatText = createChatText;
    this.newChatsIndicator = newChatsIndicator;
    this.placeholder = placeholder;
    this.screenContent = screenContent;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that parent only provides layout params; attaching happens on
    // the next step, and only on request.
    View root = inflater.inflate(R.layout.fragment_hc_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcChatsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: if chats_list is present but both
      // conversation_limit ids are absent, the message names conversation_limit_message.
      id = R.id.chats_list;
      RecyclerView chatsList = ViewBindings.findChildViewById(rootView, id);
      if (chatsList == null) {
        break missingId;
      }

      // Casting here throws ClassCastException for a root that is not a FrameLayout, before the
      // remaining nine lookups run.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.conversation_limit_message;
      TextView conversationLimitMessage = ViewBindings.findChildViewById(rootView, id);
      if (conversationLimitMessage == null) {
        break missingId;
      }

      id = R.id.conversation_limit_view;
      CardView conversationLimitView = ViewBindings.findChildViewById(rootView, id);
      if (conversationLimitView == null) {
        break missingId;
      }

      id = R.id.create_chat_button_container;
      HcOptRoundCardView createChatButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (createChatButtonContainer == null) {
        break missingId;
      }

      id = R.id.create_chat_icon;
      AppCompatImageView createChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (createChatIcon == null) {
        break missingId;
      }

      id = R.id.create_chat_text;
      TextView createChatText = ViewBindings.findChildViewById(rootView, id);
      if (createChatText == null) {
        break missingId;
      }

      id = R.id.new_chats_indicator;
      FrameLayout newChatsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newChatsIndicator == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.screen_content;
      LinearLayout screenContent = ViewBindings.findChildViewById(rootView, id);
      if (screenContent == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      HcToolbarSimple toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // rootView is cast a second time here; since contentFrame came from the same cast, the first
      // two constructor arguments are one object.
      return new FragmentHcChatsBinding((FrameLayout) rootView, chatsList, contentFrame,
          conversationLimitMessage, conversationLimitView, createChatButtonContainer, createChatIcon,
          createChatText, newChatsIndicator, placeholder, screenContent, toolbarView);
    }
    // id still holds the value set just before the failing lookup, because every assignment to id
    // is followed by its own null check and break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
