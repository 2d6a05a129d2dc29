/*
 * Binds a ConstraintLayout root containing a scroll container, title and description texts, an
 * avatar, an ArticleWebView, a rating block, a translation-missing message, a placeholder, a
 * horizontal progress view, and several containers, outlines and a Space. inflate creates the tree
 * from the article layout and hands it to bind, which resolves eighteen children by ID one after
 * another. The first absent child ends the search with a NullPointerException naming it. Otherwise
 * all twenty fields are filled, two of them with the root itself.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.goodayapps.widget.AvatarView;
import com.synevik.library.R;
import com.synevik.library.ui.screens.knowledge_base.article.ArticleWebView;
import com.synevik.library.utils.views.missing_translation.HcTranslationMissingMessage;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;
import com.synevik.library.utils.views.rating_view.HCRatingBlock;

public final class LayoutHckbArticleBinding implements ViewBinding {
  /**
   * Returned by getRoot; articleLayout refers to the same view.
   */
  private final ConstraintLayout rootView;

  /**
   * Filled by casting the root, not by an ID lookup, so it cannot trigger the missing-view error.
   */
  public final ConstraintLayout articleLayout;

  public final LinearLayout articleContentContainer;

  public final TextView articleDescription;

  public final TextView articleTitle;

  public final AvatarView authorAvatar;

  public final LinearLayout authorInfoContainer;

  public final View bottomOutline;

  public final HcTranslationMissingMessage missingTranslations;

  public final LinearLayout nameContainer;

  public final HcPlaceholderView placeholder;

  /**
   * Declared as a plain View, so any view class under progress_horizontal satisfies bind.
   */
  public final View progressHorizontal;

  public final FrameLayout progressHorizontalContainer;

  public final View ratingOutline;

  public final HCRatingBlock ratingView;

  public final NestedScrollView scrollContentContainer;

  public final AppCompatTextView updatedAt;

  /**
   * Bound from the ID webview, whose spelling differs from the field name, and a missing view
   * reports that ID.
   */
  public final ArticleWebView webView;

  public final Space webviewSpace;

  public final AppCompatTextView writtenBy;

  private LayoutHckbArticleBinding(ConstraintLayout rootView,
      ConstraintLayout articleLayout,
      LinearLayout articleContentContainer, TextView articleDescription,
      TextView articleTitle, AvatarView authorAvatar,
      LinearLayout authorInfoContainer, View bottomOutline,
      HcTranslationMissingMessage missingTranslations, LinearLayout nameContainer,
      HcPlaceholderView placeholder, View progressHorizontal,
      FrameLayout progressHorizontalContainer, View ratingOutline,
      HCRatingBlock ratingView, NestedScrollView scrollContentContainer,
      AppCompatTextView updatedAt, ArticleWebView webView,
      Space webviewSpace, AppCompatTextView writtenBy) {
    this.rootView = rootView;
    this.articleLayout = articleLayout;
    this.articleContentContainer = articleContentContainer;
    this.articleDescription = articleDescription;
    this.articleTitle = articleTitle;
    this.authorAvatar = authorAvatar;
    this.authorInfoContainer = authorInfoContainer;
    this.bottomOutline = bottomOutline;
    this.missingTranslations = missingTranslations;
    this.nameContainer = nameContainer;
    this.placeholder = placeholder;
    this.progressHorizontal = progressHorizontal;
    this.progressHorizontalContainer = progressHorizontalContainer;
    this.ratingOutline = ratingOutline;
    this.ratingView = ratingView;
    this.scrollContentContainer = scrollContentContainer;
    this.updatedAt = updatedAt;
    this.webView = webView;
    this.webviewSpace = webviewSpace;
    this.writtenBy = writtenBy;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutHckbArticleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive layout parameters from it.
    // Attachment, if requested, happens separately below and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_hckb_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutHckbArticleBinding bind(View rootView) {
    // Holds the ID of the lookup in progress, so the code after the block knows which view was
    // absent.
    int id;
    // A missing required view breaks out to the exception below.
    missingId: {
      // Runs before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // and the missing-view path is not reached.
      ConstraintLayout articleLayout = (ConstraintLayout) rootView;

      // Each check below follows one pattern: set id, search under the root, and break out on
      // null. The order fixes which absence is reported when several views are missing.
      id = R.id.article_content_container;
      LinearLayout articleContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleContentContainer == null) {
        break missingId;
      }

      id = R.id.articleDescription;
      TextView articleDescription = ViewBindings.findChildViewById(rootView, id);
      if (articleDescription == null) {
        break missingId;
      }

      id = R.id.articleTitle;
      TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.authorAvatar;
      AvatarView authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.authorInfoContainer;
      LinearLayout authorInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (authorInfoContainer == null) {
        break missingId;
      }

      id = R.id.bottomOutline;
      View bottomOutline = ViewBindings.findChildViewById(rootView, id);
      if (bottomOutline == null) {
        break missingId;
      }

      // If both this view and ratingView were absent, the search would stop here with id set to
      // R.id.missing_translations, so only that name appears in the error.
      id = R.id.missing_translations;
      HcTranslationMissingMessage missingTranslations = ViewBindings.findChildViewById(rootView, id);
      if (missingTranslations == null) {
        break missingId;
      }

      id = R.id.name_container;
      LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.progress_horizontal;
      View progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.progress_horizontal_container;
      FrameLayout progressHorizontalContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontalContainer == null) {
        break missingId;
      }

      id = R.id.ratingOutline;
      View ratingOutline = ViewBindings.findChildViewById(rootView, id);
      if (ratingOutline == null) {
        break missingId;
      }

      id = R.id.ratingView;
      HCRatingBlock ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.scroll_content_container;
      NestedScrollView scrollContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContentContainer == null) {
        break missingId;
      }

      id = R.id.updatedAt;
      AppCompatTextView updatedAt = ViewBindings.findChildViewById(rootView, id);
      if (updatedAt == null) {
        break missingId;
      }

      id = R.id.webview;
      // The generic result is assigned to an ArticleWebView, so a view of another class under this
      // ID fails with ClassCastException at this assignment rather than taking the null path.
      ArticleWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webview_space;
      Space webviewSpace = ViewBindings.findChildViewById(rootView, id);
      if (webviewSpace == null) {
        break missingId;
      }

      id = R.id.writtenBy;
      AppCompatTextView writtenBy = ViewBindings.findChildViewById(rootView, id);
      if (writtenBy == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null, and the root is passed twice, as
      // rootView and as articleLayout.
      return new LayoutHckbArticleBinding((ConstraintLayout) rootView, articleLayout,
          articleContentContainer, articleDescription, articleTitle, authorAvatar,
          authorInfoContainer, bottomOutline, missingTranslations, nameContainer, placeholder,
          progressHorizontal, progressHorizontalContainer, ratingOutline, ratingView,
          scrollContentContainer, updatedAt, webView, webviewSpace, writtenBy);
    }
    // getResourceName maps the numeric ID to a string of the form package:id/entry, for example
    // one ending in id/webview when the web view lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException signals that a required field would otherwise have been null, and
    // nothing has been constructed when it is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
