/*
 * Gives typed access to the views of the activity_challenge_round_details layout so callers need
 * no lookups of their own. Both inflate methods build the view tree and pass its root to bind.
 * bind finds each required child by id and hands them all to the private constructor, which stores
 * them in final fields. If any of the nine ids is absent, bind throws, so a partly filled binding
 * cannot exist.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The only constructor is private and is reached only from bind after all nine lookups succeed, so
 * every public field is non-null on any instance.
 */
public final class ActivityChallengeRoundDetailsBinding implements ViewBinding {
  /**
   * Kept as CoordinatorLayout because bind casts the root to that type; it is exposed only through
   * getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final FloatingActionButton btnNewSeries;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvEntries;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAddTheFirst;

  @NonNull
  public final TextView tvEmpty;

  private ActivityChallengeRoundDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adView, @NonNull FloatingActionButton btnNewSeries,
      @NonNull FrameLayout flContainer, @NonNull LinearLayout llEmpty,
      @NonNull RelativeLayout rlContainer, @NonNull RecyclerView rvEntries, @NonNull Toolbar toolbar,
      @NonNull TextView tvAddTheFirst, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnNewSeries = btnNewSeries;
    this.flContainer = flContainer;
    this.llEmpty = llEmpty;
    this.rlContainer = rlContainer;
    this.rvEntries = rvEntries;
    this.toolbar = toolbar;
    this.tvAddTheFirst = tvAddTheFirst;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeRoundDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not turn the root's layout_ attributes into layout
    // params, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeRoundDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than parent,
    // while parent still supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_challenge_round_details, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after the optional attach, so a bind failure is thrown with root already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeRoundDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the one that failed.
    // Lookups run in alphabetical order of id, so if btn_new_series and tv_empty are both absent,
    // btn_new_series is reported.
    missingId: {
      id = R.id.ad_view;
      // findChildViewById searches only below rootView and returns null when nothing matches, or
      // when rootView is not a ViewGroup, which makes ad_view the reported id. A view of another
      // class fails here with ClassCastException.
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_new_series;
      FloatingActionButton btnNewSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnNewSeries == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rv_entries;
      RecyclerView rvEntries = ViewBindings.findChildViewById(rootView, id);
      if (rvEntries == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_add_the_first;
      TextView tvAddTheFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTheFirst == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // This line is reached only when all nine views were found. It requires the layout root to
      // be a CoordinatorLayout.
      return new ActivityChallengeRoundDetailsBinding((CoordinatorLayout) rootView, adView,
          btnNewSeries, flContainer, llEmpty, rlContainer, rvEntries, toolbar, tvAddTheFirst,
          tvEmpty);
    }
    // Example: if rv_entries is absent, the first five lookups pass, id holds R.id.rv_entries, and
    // getResourceName gives its full name in the form package:id/rv_entries.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException that names it, never as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
