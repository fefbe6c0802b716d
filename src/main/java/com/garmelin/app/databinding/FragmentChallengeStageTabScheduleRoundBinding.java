/*
 * Holds typed references to the views of the fragment_challenge_stage_tab_schedule_round layout,
 * whose NestedScrollView root contains two buttons, a LinearLayout, a RecyclerView and a TextView.
 * bind looks up five IDs in a fixed order, takes the root itself as scrollView, and builds the
 * binding only when every lookup succeeds. The first absent ID ends the search and is reported in
 * a NullPointerException. Both inflate methods end in bind, so they share these checks.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class FragmentChallengeStageTabScheduleRoundBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnGenerateSchedule;

  @NonNull
  public final AppCompatButton btnNewRound;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView rvRounds;

  /**
   * Holds the same object as rootView, so changes made through either one affect the single root
   * view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvAddTheFirst;

  private FragmentChallengeStageTabScheduleRoundBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnGenerateSchedule, @NonNull AppCompatButton btnNewRound,
      @NonNull LinearLayout llEmpty, @NonNull RecyclerView rvRounds,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvAddTheFirst) {
    this.rootView = rootView;
    this.btnGenerateSchedule = btnGenerateSchedule;
    this.btnNewRound = btnNewRound;
    this.llEmpty = llEmpty;
    this.rvRounds = rvRounds;
    this.scrollView = scrollView;
    this.tvAddTheFirst = tvAddTheFirst;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeStageTabScheduleRoundBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeStageTabScheduleRoundBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root that bind casts. When
    // attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.fragment_challenge_stage_tab_schedule_round, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeStageTabScheduleRoundBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    // Because id is assigned before each lookup, a break leaves it holding the ID that failed. For
    // example, if only rv_rounds is missing, the three earlier lookups pass and the message names
    // rv_rounds.
    missingId: {
      id = R.id.btn_generate_schedule;
      AppCompatButton btnGenerateSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateSchedule == null) {
        break missingId;
      }

      id = R.id.btn_new_round;
      AppCompatButton btnNewRound = ViewBindings.findChildViewById(rootView, id);
      if (btnNewRound == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rv_rounds;
      RecyclerView rvRounds = ViewBindings.findChildViewById(rootView, id);
      if (rvRounds == null) {
        break missingId;
      }

      // Taken by cast instead of by lookup, because the scroll view is the root and
      // findChildViewById searches only below it. A root of another type throws ClassCastException
      // before tv_add_the_first is checked.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.tv_add_the_first;
      TextView tvAddTheFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTheFirst == null) {
        break missingId;
      }

      // Reaching this return means all five lookups found their views.
      return new FragmentChallengeStageTabScheduleRoundBinding((NestedScrollView) rootView,
          btnGenerateSchedule, btnNewRound, llEmpty, rvRounds, scrollView, tvAddTheFirst);
    }
    // getResourceName gives the readable name of the missing ID for the message. Nothing is
    // returned on this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
