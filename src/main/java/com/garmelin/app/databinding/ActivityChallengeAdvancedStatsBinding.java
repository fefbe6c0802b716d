/*
 * Holds typed references to the views of the advanced stats layout, each found once by id. inflate
 * builds the view tree and hands its root to bind. bind looks up each required child in a fixed
 * order, binds the included chooser through its own binding class, and throws on the first failed
 * lookup. getRoot then returns the top RelativeLayout.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ActivityChallengeAdvancedStatsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final CheckBox cbAutoCalcTeamValues;

  /**
   * Binding of the included chooser layout rather than a plain view; its children are reached
   * through it.
   */
  @NonNull
  public final ComponentCompChooserLightBinding componentCompChooser;

  @NonNull
  public final ImageView ivToggleExhibition;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llPlayersColumn;

  @NonNull
  public final LinearLayout llToggleExhibition;

  /**
   * Points at the root view itself, not at a child.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvEntries;

  @NonNull
  public final TextView tvAdvancedStatsWarning;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvMultiCompetitorWarning;

  @NonNull
  public final TextView tvToggleExhibition;

  private ActivityChallengeAdvancedStatsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adView, @NonNull CheckBox cbAutoCalcTeamValues,
      @NonNull ComponentCompChooserLightBinding componentCompChooser,
      @NonNull ImageView ivToggleExhibition, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llPlayersColumn, @NonNull LinearLayout llToggleExhibition,
      @NonNull RelativeLayout rlContainer, @NonNull RecyclerView rvEntries,
      @NonNull TextView tvAdvancedStatsWarning, @NonNull TextView tvEmpty,
      @NonNull TextView tvMultiCompetitorWarning, @NonNull TextView tvToggleExhibition) {
    this.rootView = rootView;
    this.adView = adView;
    this.cbAutoCalcTeamValues = cbAutoCalcTeamValues;
    this.componentCompChooser = componentCompChooser;
    this.ivToggleExhibition = ivToggleExhibition;
    this.llContent = llContent;
    this.llPlayersColumn = llPlayersColumn;
    this.llToggleExhibition = llToggleExhibition;
    this.rlContainer = rlContainer;
    this.rvEntries = rvEntries;
    this.tvAdvancedStatsWarning = tvAdvancedStatsWarning;
    this.tvEmpty = tvEmpty;
    this.tvMultiCompetitorWarning = tvMultiCompetitorWarning;
    this.tvToggleExhibition = tvToggleExhibition;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeAdvancedStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent, so the root gets no layout params from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeAdvancedStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and attaches by hand below, so bind always receives the
    // layout root rather than the parent. The parent is still passed so the root's layout params
    // suit that container. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_challenge_advanced_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeAdvancedStatsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.cb_auto_calc_team_values;
      CheckBox cbAutoCalcTeamValues = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoCalcTeamValues == null) {
        break missingId;
      }

      id = R.id.component_comp_chooser;
      View componentCompChooser = ViewBindings.findChildViewById(rootView, id);
      if (componentCompChooser == null) {
        break missingId;
      }
      // The included view is bound by its own bind, which can also throw if one of its required
      // children is missing.
      ComponentCompChooserLightBinding binding_componentCompChooser = ComponentCompChooserLightBinding.bind(componentCompChooser);

      id = R.id.iv_toggle_exhibition;
      ImageView ivToggleExhibition = ViewBindings.findChildViewById(rootView, id);
      if (ivToggleExhibition == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_players_column;
      LinearLayout llPlayersColumn = ViewBindings.findChildViewById(rootView, id);
      if (llPlayersColumn == null) {
        break missingId;
      }

      id = R.id.ll_toggle_exhibition;
      LinearLayout llToggleExhibition = ViewBindings.findChildViewById(rootView, id);
      if (llToggleExhibition == null) {
        break missingId;
      }

      // No lookup here: the root itself must be a RelativeLayout, or the cast throws.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rv_entries;
      RecyclerView rvEntries = ViewBindings.findChildViewById(rootView, id);
      if (rvEntries == null) {
        break missingId;
      }

      id = R.id.tv_advanced_stats_warning;
      TextView tvAdvancedStatsWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedStatsWarning == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_multi_competitor_warning;
      TextView tvMultiCompetitorWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiCompetitorWarning == null) {
        break missingId;
      }

      id = R.id.tv_toggle_exhibition;
      TextView tvToggleExhibition = ViewBindings.findChildViewById(rootView, id);
      if (tvToggleExhibition == null) {
        break missingId;
      }

      return new ActivityChallengeAdvancedStatsBinding((RelativeLayout) rootView, adView,
          cbAutoCalcTeamValues, binding_componentCompChooser, ivToggleExhibition, llContent,
          llPlayersColumn, llToggleExhibition, rlContainer, rvEntries, tvAdvancedStatsWarning,
          tvEmpty, tvMultiCompetitorWarning, tvToggleExhibition);
    }
    // id still holds the lookup that failed. For example, if rv_entries is absent, every earlier
    // lookup succeeds, id ends as R.id.rv_entries, and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
