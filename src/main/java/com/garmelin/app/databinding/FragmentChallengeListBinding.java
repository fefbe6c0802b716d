/*
 * Binds a swipe-to-refresh list screen whose root is the SwipeRefreshLayout itself, holding that
 * root, a RecyclerView, an ad container and an empty-state TextView. inflate leads into bind,
 * which looks up the three children by id and throws with the first missing id's name before any
 * construction.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

/**
 * Binds the challenge-list layout shared by the followed and trashed lists. Its SwipeRefreshLayout
 * root is also exposed as swipeRefresh.
 */
public final class FragmentChallengeListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final RecyclerView rvFollowedChallenges;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  /**
   * bind passes the same object as rootView and swipeRefresh, so getRoot() and swipeRefresh are
   * identical on every instance.
   */
  private FragmentChallengeListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RelativeLayout adView, @NonNull RecyclerView rvFollowedChallenges,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.adView = adView;
    this.rvFollowedChallenges = rvFollowedChallenges;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; attaching happens separately below
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_challenge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeListBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the view that was not
    // found.
    missingId: {
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.rv_followed_challenges;
      RecyclerView rvFollowedChallenges = ViewBindings.findChildViewById(rootView, id);
      if (rvFollowedChallenges == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly, so id is untouched, and a root of another type
      // throws ClassCastException before tv_empty is checked.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new FragmentChallengeListBinding((SwipeRefreshLayout) rootView, adView,
          rvFollowedChallenges, swipeRefresh, tvEmpty);
    }
    // For example, a layout lacking tv_empty leaves id at R.id.tv_empty, and the message ends with
    // id/tv_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
