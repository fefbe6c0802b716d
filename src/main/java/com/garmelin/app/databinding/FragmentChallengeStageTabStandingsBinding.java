/*
 * Binds the views of the fragment_challenge_stage_tab_standings layout to typed fields so callers
 * reach them without repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root straight to bind.
 * bind looks up fourteen child views by ID and builds an instance only when all of them are found;
 * otherwise it throws and names the first missing ID. Every field is final and set once in the
 * private constructor, so a binding stays tied to one view tree.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;

public final class FragmentChallengeStageTabStandingsBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot with its concrete NestedScrollView type.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public field below is a view under rootView, found by its layout ID in bind, so none can
   * be null once construction succeeds.
   */
  @NonNull
  public final AppCompatButton btnGroupDraw;

  @NonNull
  public final AppCompatButton btnNewGroup;

  @NonNull
  public final FlexboxLayout flTableColumns;

  @NonNull
  public final FlexboxLayout flZonesCaption;

  @NonNull
  public final ImageView ivAddModifier;

  @NonNull
  public final LinearLayout llEmptyGroups;

  @NonNull
  public final LinearLayout llGroupsContainer;

  @NonNull
  public final LinearLayout llModifiersContainer;

  @NonNull
  public final RecyclerView rvGroups;

  @NonNull
  public final RecyclerView rvModifiers;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvAddTheFirst;

  @NonNull
  public final TextView tvEmptyModifiers;

  @NonNull
  public final TextView tvTiebreakersCaption;

  /**
   * Private, so instances come only from bind, which passes only non-null views found in the same
   * tree.
   */
  private FragmentChallengeStageTabStandingsBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnGroupDraw, @NonNull AppCompatButton btnNewGroup,
      @NonNull FlexboxLayout flTableColumns, @NonNull FlexboxLayout flZonesCaption,
      @NonNull ImageView ivAddModifier, @NonNull LinearLayout llEmptyGroups,
      @NonNull LinearLayout llGroupsContainer, @NonNull LinearLayout llModifiersContainer,
      @NonNull RecyclerView rvGroups, @NonNull RecyclerView rvModifiers,
      @NonNull TabLayout tabLayout, @NonNull TextView tvAddTheFirst,
      @NonNull TextView tvEmptyModifiers, @NonNull TextView tvTiebreakersCaption) {
    this.rootView = rootView;
    this.btnGroupDraw = btnGroupDraw;
    this.btnNewGroup = btnNewGroup;
    this.flTableColumns = flTableColumns;
    this.flZonesCaption = flZonesCaption;
    this.ivAddModifier = ivAddModifier;
    this.llEmptyGroups = llEmptyGroups;
    this.llGroupsContainer = llGroupsContainer;
    this.llModifiersContainer = llModifiersContainer;
    this.rvGroups = rvGroups;
    this.rvModifiers = rvModifiers;
    this.tabLayout = tabLayout;
    this.tvAddTheFirst = tvAddTheFirst;
    this.tvEmptyModifiers = tvEmptyModifiers;
    this.tvTiebreakersCaption = tvTiebreakersCaption;
  }

  /**
   * Narrows the ViewBinding return type to NestedScrollView and returns the same object that was
   * passed to bind.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is inflated without a parent and is returned
   * detached.
   */
  @NonNull
  public static FragmentChallengeStageTabStandingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeStageTabStandingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params for the
    // parent's type while leaving attachment to the next step, so root is the layout's own top
    // view and not the parent.
    View root = inflater.inflate(R.layout.fragment_challenge_stage_tab_standings, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, because addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Works on any view that is already inflated. rootView must be a NestedScrollView, or the cast
   * on return throws ClassCastException after all lookups have succeeded.
   */
  @NonNull
  public static FragmentChallengeStageTabStandingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The labeled block lets each failed lookup leave through one break while id still holds that
    // lookup's ID; falling out of the block is the only path to the throw.
    missingId: {
      id = R.id.btn_group_draw;
      // findChildViewById searches the views beneath rootView, so an ID set on rootView itself
      // does not match.
      AppCompatButton btnGroupDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupDraw == null) {
        break missingId;
      }

      id = R.id.btn_new_group;
      AppCompatButton btnNewGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnNewGroup == null) {
        break missingId;
      }

      id = R.id.fl_table_columns;
      FlexboxLayout flTableColumns = ViewBindings.findChildViewById(rootView, id);
      if (flTableColumns == null) {
        break missingId;
      }

      id = R.id.fl_zones_caption;
      FlexboxLayout flZonesCaption = ViewBindings.findChildViewById(rootView, id);
      if (flZonesCaption == null) {
        break missingId;
      }

      id = R.id.iv_add_modifier;
      ImageView ivAddModifier = ViewBindings.findChildViewById(rootView, id);
      if (ivAddModifier == null) {
        break missingId;
      }

      id = R.id.ll_empty_groups;
      LinearLayout llEmptyGroups = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyGroups == null) {
        break missingId;
      }

      id = R.id.ll_groups_container;
      LinearLayout llGroupsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llGroupsContainer == null) {
        break missingId;
      }

      id = R.id.ll_modifiers_container;
      LinearLayout llModifiersContainer = ViewBindings.findChildViewById(rootView, id);
      if (llModifiersContainer == null) {
        break missingId;
      }

      id = R.id.rv_groups;
      RecyclerView rvGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvGroups == null) {
        break missingId;
      }

      id = R.id.rv_modifiers;
      RecyclerView rvModifiers = ViewBindings.findChildViewById(rootView, id);
      if (rvModifiers == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_add_the_first;
      TextView tvAddTheFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTheFirst == null) {
        break missingId;
      }

      id = R.id.tv_empty_modifiers;
      TextView tvEmptyModifiers = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyModifiers == null) {
        break missingId;
      }

      id = R.id.tv_tiebreakers_caption;
      TextView tvTiebreakersCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvTiebreakersCaption == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views.
      return new FragmentChallengeStageTabStandingsBinding((NestedScrollView) rootView,
          btnGroupDraw, btnNewGroup, flTableColumns, flZonesCaption, ivAddModifier, llEmptyGroups,
          llGroupsContainer, llModifiersContainer, rvGroups, rvModifiers, tabLayout, tvAddTheFirst,
          tvEmptyModifiers, tvTiebreakersCaption);
    }
    // Example: if btn_new_group is absent, id still holds R.id.btn_new_group, getResourceName
    // returns a name of the form package:id/btn_new_group, and no later lookups run.
    String missingId = rootView.getResources().getResourceName(id);
    // Because of this throw, bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
