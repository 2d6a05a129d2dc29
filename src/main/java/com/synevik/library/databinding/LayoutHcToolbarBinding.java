/*
 * Binds a LinearLayout root holding three image buttons, two text views, a custom agents view, two
 * FrameLayouts, a LinearLayout, a Space and two plain views. inflate creates the tree and passes
 * it to bind, which fetches these twelve children by ID in a fixed order and stops at the first
 * absent one. On success every public field holds a view. On failure a NullPointerException names
 * the missing ID and no binding is built.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.toolbar.chat.HCAgentsView;

public final class LayoutHcToolbarBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AppCompatImageButton actionBack;

  public final FrameLayout actionBackContainer;

  public final AppCompatImageButton actionClose;

  public final AppCompatImageButton actionMore;

  public final HCAgentsView agents;

  public final LinearLayout agentsContainer;

  /**
   * Not a child lookup: it is the root cast to LinearLayout, so it is the same object that getRoot
   * returns.
   */
  public final LinearLayout toolbarLayout;

  public final AppCompatTextView infoText;

  public final Space startSpace;

  public final FrameLayout toolbarDataContainer;

  public final View toolbarOutline;

  public final AppCompatTextView toolbarTitle;

  public final View unread;

  private LayoutHcToolbarBinding(LinearLayout rootView,
      AppCompatImageButton actionBack, FrameLayout actionBackContainer,
      AppCompatImageButton actionClose, AppCompatImageButton actionMore,
      HCAgentsView agents, LinearLayout agentsContainer,
      LinearLayout toolbarLayout, AppCompatTextView infoText,
      Space startSpace, FrameLayout toolbarDataContainer,
      View toolbarOutline, AppCompatTextView toolbarTitle, View unread) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBackContainer = actionBackContainer;
    this.actionClose = actionClose;
    this.actionMore = actionMore;
    this.agents = agents;
    this.agentsContainer = agentsContainer;
    this.toolbarLayout = toolbarLayout;
    this.infoText = infoText;
    this.startSpace = startSpace;
    this.toolbarDataContainer = toolbarDataContainer;
    this.toolbarOutline = toolbarOutline;
    this.toolbarTitle = toolbarTitle;
    this.unread = unread;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutHcToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attachment is left to the next step, so the root
    // is added at most once. A null parent with attachToParent true fails with a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_hc_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutHcToolbarBinding bind(View rootView) {
    // id always holds the most recently attempted lookup, which is the value the error path
    // reports.
    int id;
    // A missing required view breaks out to the exception below.
    missingId: {
      // Lookups run in declaration order, so only the first absent child is reported. For example,
      // if action_back and action_back_container exist but action_close does not, id is
      // R.id.action_close when control leaves the block, and later views are not searched.
      id = R.id.action_back;
      AppCompatImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_back_container;
      FrameLayout actionBackContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionBackContainer == null) {
        break missingId;
      }

      id = R.id.action_close;
      AppCompatImageButton actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.action_more;
      AppCompatImageButton actionMore = ViewBindings.findChildViewById(rootView, id);
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.agents;
      HCAgentsView agents = ViewBindings.findChildViewById(rootView, id);
      if (agents == null) {
        break missingId;
      }

      id = R.id.agents_container;
      LinearLayout agentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (agentsContainer == null) {
        break missingId;
      }

      // This is a cast of the root, not a search. It sits between lookups but leaves id unchanged,
      // so a root that is not a LinearLayout fails with ClassCastException rather than the
      // missing-view message.
      LinearLayout toolbarLayout = (LinearLayout) rootView;

      id = R.id.info_text;
      AppCompatTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.start_space;
      Space startSpace = ViewBindings.findChildViewById(rootView, id);
      if (startSpace == null) {
        break missingId;
      }

      id = R.id.toolbar_data_container;
      FrameLayout toolbarDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDataContainer == null) {
        break missingId;
      }

      id = R.id.toolbarOutline;
      View toolbarOutline = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOutline == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.unread;
      View unread = ViewBindings.findChildViewById(rootView, id);
      if (unread == null) {
        break missingId;
      }

      // All twelve lookups succeeded, and the root is passed twice, as rootView and as
      // toolbarLayout.
      return new LayoutHcToolbarBinding((LinearLayout) rootView, actionBack, actionBackContainer,
          actionClose, actionMore, agents, agentsContainer, toolbarLayout, infoText, startSpace,
          toolbarDataContainer, toolbarOutline, toolbarTitle, unread);
    }
    // Turns the failing numeric ID into its full resource name, of the form package:id/entry, and
    // reports it as a NullPointerException because the required field would otherwise be null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
