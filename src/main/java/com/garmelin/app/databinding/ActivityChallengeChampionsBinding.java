/*
 * Holds typed references to the views of the champions list layout. inflate builds the layout and
 * hands its root to bind. bind finds each required child by id in a fixed order, reuses the root
 * RelativeLayout as rlContainer, and throws naming the first missing id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ActivityChallengeChampionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnGenerateChampions;

  @NonNull
  public final AppCompatButton btnNewChampion;

  @NonNull
  public final LinearLayout llEmpty;

  /**
   * Same object as the private root, taken without a lookup.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvChampions;

  @NonNull
  public final TextView tvAddTheFirst;

  private ActivityChallengeChampionsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnGenerateChampions, @NonNull AppCompatButton btnNewChampion,
      @NonNull LinearLayout llEmpty, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvChampions, @NonNull TextView tvAddTheFirst) {
    this.rootView = rootView;
    this.btnGenerateChampions = btnGenerateChampions;
    this.btnNewChampion = btnNewChampion;
    this.llEmpty = llEmpty;
    this.rlContainer = rlContainer;
    this.rvChampions = rvChampions;
    this.tvAddTheFirst = tvAddTheFirst;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeChampionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeChampionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true. The addView below does the attaching,
    // so the binding wraps the layout root, not the parent. A null parent with attachToParent true
    // throws there.
    View root = inflater.inflate(R.layout.activity_challenge_champions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeChampionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btn_generate_champions;
      AppCompatButton btnGenerateChampions = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateChampions == null) {
        break missingId;
      }

      id = R.id.btn_new_champion;
      AppCompatButton btnNewChampion = ViewBindings.findChildViewById(rootView, id);
      if (btnNewChampion == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      // Cannot trigger the missing-view error; a root of another type fails on the cast instead.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rv_champions;
      RecyclerView rvChampions = ViewBindings.findChildViewById(rootView, id);
      if (rvChampions == null) {
        break missingId;
      }

      // Last lookup: reaching the return means all five children were found.
      id = R.id.tv_add_the_first;
      TextView tvAddTheFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTheFirst == null) {
        break missingId;
      }

      return new ActivityChallengeChampionsBinding((RelativeLayout) rootView,
          btnGenerateChampions, btnNewChampion, llEmpty, rlContainer, rvChampions, tvAddTheFirst);
    }
    // For example, without ll_empty the block exits after the two buttons are found, and the
    // message names ll_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
