/*
 * Binds the fragment_challenge_bets_tab_bets layout, rooted at a FrameLayout, to a child
 * FrameLayout and a RecyclerView. Both inflate overloads build the tree and end in bind. bind
 * resolves the two ids in order and throws with the first missing id's name, so a built holder has
 * both views.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class FragmentChallengeBetsTabBetsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flEmpty;

  @NonNull
  public final RecyclerView rvBets;

  /**
   * Called only from bind, after both lookups returned non-null views.
   */
  private FragmentChallengeBetsTabBetsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flEmpty, @NonNull RecyclerView rvBets) {
    this.rootView = rootView;
    this.flEmpty = flEmpty;
    this.rvBets = rvBets;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeBetsTabBetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeBetsTabBetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params. Attaching, if asked, happens through addView below, and a
    // null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_challenge_bets_tab_bets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeBetsTabBetsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // fl_empty is checked first, so it is the one reported when both views are absent.
      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.rv_bets;
      RecyclerView rvBets = ViewBindings.findChildViewById(rootView, id);
      if (rvBets == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new FragmentChallengeBetsTabBetsBinding((FrameLayout) rootView, flEmpty, rvBets);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
