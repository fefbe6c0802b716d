/*
 * Binds the transfers screen layout to typed fields. inflate turns the layout resource into a view
 * tree and hands its root to bind. bind looks up each required child by id and builds the holder,
 * or throws naming the first id it could not find. The RelativeLayout root is exposed twice,
 * privately through getRoot and publicly as rlContainer, so both refer to the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ActivityChallengeTransfersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvTransfers;

  @NonNull
  public final TextView tvEmpty;

  private ActivityChallengeTransfersBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adView, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvTransfers, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.adView = adView;
    this.rlContainer = rlContainer;
    this.rvTransfers = rvTransfers;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeTransfersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeTransfersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the view returned is this layout's own root
    // rather than the parent, which is what bind needs; a non-null parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_challenge_transfers, parent, false);
    if (attachToParent) {
      // If attachToParent is true the parent must be non-null, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeTransfersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // The container is the root itself, taken by cast rather than lookup because the child
      // search does not match the root; a root of another type throws ClassCastException here.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rv_transfers;
      RecyclerView rvTransfers = ViewBindings.findChildViewById(rootView, id);
      if (rvTransfers == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new ActivityChallengeTransfersBinding((RelativeLayout) rootView, adView, rlContainer,
          rvTransfers, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
