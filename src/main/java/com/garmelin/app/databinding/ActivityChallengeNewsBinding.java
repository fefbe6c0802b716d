/*
 * Binds the activity_challenge_news layout: inflate turns the layout resource into a view tree,
 * and bind resolves five child views plus the root into final fields. The five are a RecyclerView,
 * an empty-state text view, a floating action button and two containers. bind checks them in a
 * fixed order and throws on the first absent one, so a returned binding never holds a null view.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityChallengeNewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final FloatingActionButton btnNewNews;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvNews;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private ActivityChallengeNewsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adView, @NonNull FloatingActionButton btnNewNews,
      @NonNull FrameLayout flContainer, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvNews, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnNewNews = btnNewNews;
    this.flContainer = flContainer;
    this.rlContainer = rlContainer;
    this.rvNews = rvNews;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no layout parameters from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_challenge_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeNewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_view;
      // findChildViewById is generic, so the declared type of each local fixes the expected view
      // class. A view of another class under this ID fails with ClassCastException, not with the
      // missing-ID exception.
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_new_news;
      FloatingActionButton btnNewNews = ViewBindings.findChildViewById(rootView, id);
      if (btnNewNews == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // No lookup is done for the root, because findChildViewById searches only below it. The root
      // is cast instead, which throws ClassCastException if it is not a RelativeLayout.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rv_news;
      RecyclerView rvNews = ViewBindings.findChildViewById(rootView, id);
      if (rvNews == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // rootView and rlContainer are the same object, so getRoot and rlContainer return one view.
      return new ActivityChallengeNewsBinding((RelativeLayout) rootView, adView, btnNewNews,
          flContainer, rlContainer, rvNews, tvEmpty);
    }
    // getResourceName gives the full name, for example "com.garmelin.app:id/rv_news", so the
    // message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
