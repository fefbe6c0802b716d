/*
 * Holds typed references to the views of the competitors-list screen layout. Either inflate
 * overload inflates that layout and hands the root to bind, which looks up seven views by id in a
 * fixed order and passes them with the root to the private constructor. The first null lookup ends
 * the search and throws a NullPointerException naming that id, so a binding is either complete or
 * not created.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityChallengeCompetitorsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final FloatingActionButton btnNewComp;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvCompetitors;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private; only bind calls it, after each of the seven lookups has returned a non-null view.
   */
  private ActivityChallengeCompetitorsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adView, @NonNull FloatingActionButton btnNewComp,
      @NonNull FrameLayout flContainer, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvCompetitors, @NonNull Toolbar toolbar, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnNewComp = btnNewComp;
    this.flContainer = flContainer;
    this.rlContainer = rlContainer;
    this.rvCompetitors = rvCompetitors;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeCompetitorsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout parameters from a parent and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeCompetitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only supplies layout parameters, and
    // attachToParent true with a null parent throws a NullPointerException on the addView call
    // below.
    View root = inflater.inflate(R.layout.activity_challenge_competitors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeCompetitorsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in field order, so with both rv_competitors and tv_empty missing the error names
    // rv_competitors.
    missingId: {
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_new_comp;
      FloatingActionButton btnNewComp = ViewBindings.findChildViewById(rootView, id);
      if (btnNewComp == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rv_competitors;
      RecyclerView rvCompetitors = ViewBindings.findChildViewById(rootView, id);
      if (rvCompetitors == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout; it runs only
      // after all seven lookups succeed.
      return new ActivityChallengeCompetitorsBinding((CoordinatorLayout) rootView, adView,
          btnNewComp, flContainer, rlContainer, rvCompetitors, toolbar, tvEmpty);
    }
    // Names only the first id that failed, e.g. "com.garmelin.app:id/tv_empty" when only
    // tv_empty is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means inflate and bind never hand back a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
