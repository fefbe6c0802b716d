/*
 * Gives typed access to the fragment_challenge_stage_tab_schedule_grid layout, whose
 * NestedScrollView root holds a button, a LinearLayout, a RecyclerView and a TextView. Both
 * inflate methods hand the inflated root to bind. bind looks up four IDs in order, reuses the root
 * itself as scrollView, and builds the binding only when all are found. Otherwise it throws a
 * NullPointerException naming the first missing ID.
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

public final class FragmentChallengeStageTabScheduleGridBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnNewGrid;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView rvGrids;

  /**
   * Refers to the same object as rootView, so scrollView and getRoot() return one instance.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvAddTheFirst;

  private FragmentChallengeStageTabScheduleGridBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnNewGrid, @NonNull LinearLayout llEmpty,
      @NonNull RecyclerView rvGrids, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvAddTheFirst) {
    this.rootView = rootView;
    this.btnNewGrid = btnNewGrid;
    this.llEmpty = llEmpty;
    this.rvGrids = rvGrids;
    this.scrollView = scrollView;
    this.tvAddTheFirst = tvAddTheFirst;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeStageTabScheduleGridBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeStageTabScheduleGridBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout's root and not parent. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_challenge_stage_tab_schedule_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeStageTabScheduleGridBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.btn_new_grid;
      AppCompatButton btnNewGrid = ViewBindings.findChildViewById(rootView, id);
      if (btnNewGrid == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rv_grids;
      RecyclerView rvGrids = ViewBindings.findChildViewById(rootView, id);
      if (rvGrids == null) {
        break missingId;
      }

      // The scroll view is the root itself, which findChildViewById does not search, so it is
      // taken by cast with no ID check. A root of another type throws ClassCastException here,
      // before tv_add_the_first is looked up.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.tv_add_the_first;
      TextView tvAddTheFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTheFirst == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so both fields end up holding one
      // object.
      return new FragmentChallengeStageTabScheduleGridBinding((NestedScrollView) rootView,
          btnNewGrid, llEmpty, rvGrids, scrollView, tvAddTheFirst);
    }
    // Reached only by a break, so id names the missing view. The message uses its resource name
    // rather than the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
