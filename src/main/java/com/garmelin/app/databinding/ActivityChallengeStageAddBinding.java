/*
 * Binds the views of the activity_challenge_stage_add layout to typed, final fields, so an
 * activity can reach each widget without its own findViewById calls. Either inflate overload
 * inflates the layout without attaching it, optionally adds it to a parent, and hands the root to
 * bind. bind looks up every required child by resource id in a fixed order. On the first one not
 * found it throws a NullPointerException naming that id; only when all are found does it call the
 * private constructor. The root RelativeLayout is stored twice: as the private rootView returned
 * by getRoot and as the public rlContainer field. Instances share no state and nothing changes
 * after construction.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.garmelin.app.ui.components.HorizontalNumberPicker;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds references only: it sets no listener, adapter or text on any view, so all behaviour of the
 * screen lives in the code that owns the instance. Being final with a private constructor, it can
 * be obtained only through inflate or bind.
 */
public final class ActivityChallengeStageAddBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; bind stores the same RelativeLayout object in
   * rlContainer, so the two fields always refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is assigned once in the constructor and is never null, because bind throws
   * instead of constructing whenever a lookup returns null. Field types must match the view
   * classes in the layout; a mismatch surfaces as a ClassCastException inside bind, not here.
   */
  @NonNull
  public final Button btnAddGridTag;

  @NonNull
  public final Button btnAddPointsPerMatchRule;

  @NonNull
  public final Button btnAddPointsPerSeriesRule;

  @NonNull
  public final Button btnAddScore;

  @NonNull
  public final Button btnAddZone;

  @NonNull
  public final Button btnRemoveScore;

  /**
   * Typed as AppCompatButton rather than Button, so the view found for btn_save must be an
   * AppCompatButton or a subclass at runtime.
   */
  @NonNull
  public final AppCompatButton btnSave;

  /**
   * The four CheckBox fields carry whatever checked state the layout declares; this class neither
   * reads nor sets it.
   */
  @NonNull
  public final CheckBox cbAllowGridDraw;

  @NonNull
  public final CheckBox cbBracketAwayScoreRule;

  @NonNull
  public final CheckBox cbShowGridPositions;

  @NonNull
  public final CheckBox cbTableAwayScoreRule;

  /**
   * The two CardView fields are bound like any other child; nothing here relates them to the
   * RecyclerView or TextView fields near them in name.
   */
  @NonNull
  public final CardView cvPointsPerMatch;

  @NonNull
  public final CardView cvPointsPerSeries;

  @NonNull
  public final AppCompatEditText etName;

  @NonNull
  public final ImageView ivExpandOptions;

  @NonNull
  public final LinearLayout llAdvancedOptions;

  @NonNull
  public final LinearLayout llAdvancedOptionsButton;

  @NonNull
  public final LinearLayout llAdvancedOptionsContainer;

  @NonNull
  public final LinearLayout llAllvsallAdvancedOptions;

  @NonNull
  public final LinearLayout llMatchTypeAllvsall;

  @NonNull
  public final LinearLayout llMatchTypeContainer;

  @NonNull
  public final LinearLayout llMatchTypeOnevsone;

  @NonNull
  public final LinearLayout llOnevsoneAdvancedOptions;

  @NonNull
  public final LinearLayout llPlayerGroups;

  @NonNull
  public final LinearLayout llPointsPerSeries;

  @NonNull
  public final LinearLayout llTableAwayScoreRule;

  @NonNull
  public final LinearLayout llTableCallbackSeriesScore;

  @NonNull
  public final LinearLayout llTableSeriesLength;

  @NonNull
  public final LinearLayout llTypeBracket;

  @NonNull
  public final LinearLayout llTypeContainer;

  @NonNull
  public final LinearLayout llTypeTable;

  /**
   * HorizontalNumberPicker comes from the app's own ui.components package; bind only verifies that
   * a view with each picker id exists and can be assigned to this type, not any value it holds.
   */
  @NonNull
  public final HorizontalNumberPicker npBracketSeriesLength;

  @NonNull
  public final HorizontalNumberPicker npComps;

  @NonNull
  public final HorizontalNumberPicker npGroups;

  @NonNull
  public final HorizontalNumberPicker npPlayerGroups;

  @NonNull
  public final HorizontalNumberPicker npTableSeriesLength;

  /**
   * The RadioButton fields and the RadioGroup fields further down are bound independently; this
   * class records no link between a button and its group, so any grouping comes from the layout
   * hierarchy alone.
   */
  @NonNull
  public final RadioButton rbBracketAggregateSeriesScore;

  @NonNull
  public final RadioButton rbBracketCustomSeriesScore;

  @NonNull
  public final RadioButton rbEliminationsDouble;

  @NonNull
  public final RadioButton rbEliminationsSingle;

  @NonNull
  public final RadioButton rbMatchTypeAllvsall;

  @NonNull
  public final RadioButton rbMatchTypeOnevsone;

  @NonNull
  public final RadioButton rbMatchupFormatSeries;

  @NonNull
  public final RadioButton rbMatchupFormatSingleMatch;

  @NonNull
  public final RadioButton rbTableAggregateSeriesScore;

  @NonNull
  public final RadioButton rbTableCustomSeriesScore;

  @NonNull
  public final RadioButton rbTypeBracket;

  @NonNull
  public final RadioButton rbTypeTable;

  /**
   * No checked-change listener is attached to any of the six RadioGroup fields here; reacting to a
   * selection is left to the owner of the binding.
   */
  @NonNull
  public final RadioGroup rgBracketCallbackSeriesScore;

  @NonNull
  public final RadioGroup rgEliminations;

  @NonNull
  public final RadioGroup rgMatchType;

  @NonNull
  public final RadioGroup rgMatchupFormat;

  @NonNull
  public final RadioGroup rgTableCallbackSeriesScore;

  @NonNull
  public final RadioGroup rgType;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it is the same object
   * also held in rootView.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  /**
   * None of the seven RecyclerView fields gets an adapter here; until the owner sets one, each
   * list shows no items.
   */
  @NonNull
  public final RecyclerView rvGridTags;

  @NonNull
  public final RecyclerView rvPointsPerMatch;

  @NonNull
  public final RecyclerView rvPointsPerSeries;

  @NonNull
  public final RecyclerView rvScore;

  @NonNull
  public final RecyclerView rvTableColumns;

  @NonNull
  public final RecyclerView rvTiebreakers;

  @NonNull
  public final RecyclerView rvZones;

  /**
   * TextInputLayout from the Material components library; it is bound separately from etName, and
   * this class records no relation between the two.
   */
  @NonNull
  public final TextInputLayout tilName;

  /**
   * The TextView fields start with the text and visibility the layout gives them; this class
   * changes neither.
   */
  @NonNull
  public final TextView tvEmptyGridTags;

  @NonNull
  public final TextView tvEmptyZones;

  @NonNull
  public final TextView tvPointsPerMatchDesc;

  @NonNull
  public final TextView tvPointsPerSeriesDesc;

  @NonNull
  public final TextView tvStageGridTagsDesc;

  @NonNull
  public final TextView tvStageGroups;

  /**
   * Private, so bind is the only caller and an instance exists only after every required view was
   * found. Many parameters share a type, such as six Button, sixteen LinearLayout and twelve
   * RadioButton parameters; swapping two of the same type in the call from bind would still
   * compile but wire a field to the wrong widget.
   */
  private ActivityChallengeStageAddBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddGridTag, @NonNull Button btnAddPointsPerMatchRule,
      @NonNull Button btnAddPointsPerSeriesRule, @NonNull Button btnAddScore,
      @NonNull Button btnAddZone, @NonNull Button btnRemoveScore, @NonNull AppCompatButton btnSave,
      @NonNull CheckBox cbAllowGridDraw, @NonNull CheckBox cbBracketAwayScoreRule,
      @NonNull CheckBox cbShowGridPositions, @NonNull CheckBox cbTableAwayScoreRule,
      @NonNull CardView cvPointsPerMatch, @NonNull CardView cvPointsPerSeries,
      @NonNull AppCompatEditText etName, @NonNull ImageView ivExpandOptions,
      @NonNull LinearLayout llAdvancedOptions, @NonNull LinearLayout llAdvancedOptionsButton,
      @NonNull LinearLayout llAdvancedOptionsContainer,
      @NonNull LinearLayout llAllvsallAdvancedOptions, @NonNull LinearLayout llMatchTypeAllvsall,
      @NonNull LinearLayout llMatchTypeContainer, @NonNull LinearLayout llMatchTypeOnevsone,
      @NonNull LinearLayout llOnevsoneAdvancedOptions, @NonNull LinearLayout llPlayerGroups,
      @NonNull LinearLayout llPointsPerSeries, @NonNull LinearLayout llTableAwayScoreRule,
      @NonNull LinearLayout llTableCallbackSeriesScore, @NonNull LinearLayout llTableSeriesLength,
      @NonNull LinearLayout llTypeBracket, @NonNull LinearLayout llTypeContainer,
      @NonNull LinearLayout llTypeTable, @NonNull HorizontalNumberPicker npBracketSeriesLength,
      @NonNull HorizontalNumberPicker npComps, @NonNull HorizontalNumberPicker npGroups,
      @NonNull HorizontalNumberPicker npPlayerGroups,
      @NonNull HorizontalNumberPicker npTableSeriesLength,
      @NonNull RadioButton rbBracketAggregateSeriesScore,
      @NonNull RadioButton rbBracketCustomSeriesScore, @NonNull RadioButton rbEliminationsDouble,
      @NonNull RadioButton rbEliminationsSingle, @NonNull RadioButton rbMatchTypeAllvsall,
      @NonNull RadioButton rbMatchTypeOnevsone, @NonNull RadioButton rbMatchupFormatSeries,
      @NonNull RadioButton rbMatchupFormatSingleMatch,
      @NonNull RadioButton rbTableAggregateSeriesScore,
      @NonNull RadioButton rbTableCustomSeriesScore, @NonNull RadioButton rbTypeBracket,
      @NonNull RadioButton rbTypeTable, @NonNull RadioGroup rgBracketCallbackSeriesScore,
      @NonNull RadioGroup rgEliminations, @NonNull RadioGroup rgMatchType,
      @NonNull RadioGroup rgMatchupFormat, @NonNull RadioGroup rgTableCallbackSeriesScore,
      @NonNull RadioGroup rgType, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvGridTags, @NonNull RecyclerView rvPointsPerMatch,
      @NonNull RecyclerView rvPointsPerSeries, @NonNull RecyclerView rvScore,
      @NonNull RecyclerView rvTableColumns, @NonNull RecyclerView rvTiebreakers,
      @NonNull RecyclerView rvZones, @NonNull TextInputLayout tilName,
      @NonNull TextView tvEmptyGridTags, @NonNull TextView tvEmptyZones,
      @NonNull TextView tvPointsPerMatchDesc, @NonNull TextView tvPointsPerSeriesDesc,
      @NonNull TextView tvStageGridTagsDesc, @NonNull TextView tvStageGroups) {
    // Only reference assignments follow; the constructor neither inspects nor configures any view
    // and does not re-check for null, relying on bind having done so.
    this.rootView = rootView;
    this.btnAddGridTag = btnAddGridTag;
    this.btnAddPointsPerMatchRule = btnAddPointsPerMatchRule;
    this.btnAddPointsPerSeriesRule = btnAddPointsPerSeriesRule;
    this.btnAddScore = btnAddScore;
    this.btnAddZone = btnAddZone;
    this.btnRemoveScore = btnRemoveScore;
    this.btnSave = btnSave;
    this.cbAllowGridDraw = cbAllowGridDraw;
    this.cbBracketAwayScoreRule = cbBracketAwayScoreRule;
    this.cbShowGridPositions = cbShowGridPositions;
    this.cbTableAwayScoreRule = cbTableAwayScoreRule;
    this.cvPointsPerMatch = cvPointsPerMatch;
    this.cvPointsPerSeries = cvPointsPerSeries;
    this.etName = etName;
    this.ivExpandOptions = ivExpandOptions;
    this.llAdvancedOptions = llAdvancedOptions;
    this.llAdvancedOptionsButton = llAdvancedOptionsButton;
    this.llAdvancedOptionsContainer = llAdvancedOptionsContainer;
    this.llAllvsallAdvancedOptions = llAllvsallAdvancedOptions;
    this.llMatchTypeAllvsall = llMatchTypeAllvsall;
    this.llMatchTypeContainer = llMatchTypeContainer;
    this.llMatchTypeOnevsone = llMatchTypeOnevsone;
    this.llOnevsoneAdvancedOptions = llOnevsoneAdvancedOptions;
    this.llPlayerGroups = llPlayerGroups;
    this.llPointsPerSeries = llPointsPerSeries;
    this.llTableAwayScoreRule = llTableAwayScoreRule;
    this.llTableCallbackSeriesScore = llTableCallbackSeriesScore;
    this.llTableSeriesLength = llTableSeriesLength;
    this.llTypeBracket = llTypeBracket;
    this.llTypeContainer = llTypeContainer;
    this.llTypeTable = llTypeTable;
    this.npBracketSeriesLength = npBracketSeriesLength;
    this.npComps = npComps;
    this.npGroups = npGroups;
    this.npPlayerGroups = npPlayerGroups;
    this.npTableSeriesLength = npTableSeriesLength;
    this.rbBracketAggregateSeriesScore = rbBracketAggregateSeriesScore;
    this.rbBracketCustomSeriesScore = rbBracketCustomSeriesScore;
    this.rbEliminationsDouble = rbEliminationsDouble;
    this.rbEliminationsSingle = rbEliminationsSingle;
    this.rbMatchTypeAllvsall = rbMatchTypeAllvsall;
    this.rbMatchTypeOnevsone = rbMatchTypeOnevsone;
    this.rbMatchupFormatSeries = rbMatchupFormatSeries;
    this.rbMatchupFormatSingleMatch = rbMatchupFormatSingleMatch;
    this.rbTableAggregateSeriesScore = rbTableAggregateSeriesScore;
    this.rbTableCustomSeriesScore = rbTableCustomSeriesScore;
    this.rbTypeBracket = rbTypeBracket;
    this.rbTypeTable = rbTypeTable;
    this.rgBracketCallbackSeriesScore = rgBracketCallbackSeriesScore;
    this.rgEliminations = rgEliminations;
    this.rgMatchType = rgMatchType;
    this.rgMatchupFormat = rgMatchupFormat;
    this.rgTableCallbackSeriesScore = rgTableCallbackSeriesScore;
    this.rgType = rgType;
    this.rlContainer = rlContainer;
    this.rvGridTags = rvGridTags;
    this.rvPointsPerMatch = rvPointsPerMatch;
    this.rvPointsPerSeries = rvPointsPerSeries;
    this.rvScore = rvScore;
    this.rvTableColumns = rvTableColumns;
    this.rvTiebreakers = rvTiebreakers;
    this.rvZones = rvZones;
    this.tilName = tilName;
    this.tvEmptyGridTags = tvEmptyGridTags;
    this.tvEmptyZones = tvEmptyZones;
    this.tvPointsPerMatchDesc = tvPointsPerMatchDesc;
    this.tvPointsPerSeriesDesc = tvPointsPerSeriesDesc;
    this.tvStageGridTagsDesc = tvStageGridTagsDesc;
    this.tvStageGroups = tvStageGroups;
  }

  /**
   * Narrows the View return type required by ViewBinding to RelativeLayout, which bind guarantees
   * by casting the root before construction.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the returned root is detached and the caller
   * must attach it, for example with setContentView(binding.getRoot()). Without a parent, layout_
   * attributes on the root cannot be turned into LayoutParams at inflation time.
   */
  @NonNull
  public static ActivityChallengeStageAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeStageAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attachToParent is true. Passing true would make
    // LayoutInflater return the parent instead of the layout root, and bind needs that
    // RelativeLayout root. A non-null parent is still passed so the root's layout attributes
    // become LayoutParams suited to that parent.
    View root = inflater.inflate(R.layout.activity_challenge_stage_add, parent, false);
    // Attaches by hand after inflation. The parent must be non-null whenever attachToParent is
    // true, since addView is called on it directly; a null parent fails here with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookups as a direct bind call, so an inflated layout missing any required id
    // throws from here too, and the view is already added to the parent by then.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout: it is cast to RelativeLayout both for rlContainer
   * and in the constructor call, so any other root type fails with a ClassCastException. Each
   * lookup goes through ViewBindings.findChildViewById, which returns null when no descendant has
   * the id; that null is how a missing view is detected.
   */
  @NonNull
  public static ActivityChallengeStageAddBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Labeled block used as a forward jump. A break skips the remaining lookups and the return and
    // lands on the error path after the block; the normal path returns from inside and never
    // reaches that code.
    missingId: {
      id = R.id.btn_add_grid_tag;
      // The declared local type fixes the generic return type of findChildViewById. If the view
      // with this id is of an incompatible class, the implicit cast on assignment throws
      // ClassCastException instead of yielding null.
      Button btnAddGridTag = ViewBindings.findChildViewById(rootView, id);
      if (btnAddGridTag == null) {
        break missingId;
      }

      id = R.id.btn_add_points_per_match_rule;
      Button btnAddPointsPerMatchRule = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPointsPerMatchRule == null) {
        break missingId;
      }

      id = R.id.btn_add_points_per_series_rule;
      Button btnAddPointsPerSeriesRule = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPointsPerSeriesRule == null) {
        break missingId;
      }

      id = R.id.btn_add_score;
      Button btnAddScore = ViewBindings.findChildViewById(rootView, id);
      if (btnAddScore == null) {
        break missingId;
      }

      id = R.id.btn_add_zone;
      Button btnAddZone = ViewBindings.findChildViewById(rootView, id);
      if (btnAddZone == null) {
        break missingId;
      }

      id = R.id.btn_remove_score;
      Button btnRemoveScore = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveScore == null) {
        break missingId;
      }

      id = R.id.btn_save;
      // A view that is only a plain Button at runtime would fail the cast to AppCompatButton here,
      // before the null check runs.
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cb_allow_grid_draw;
      CheckBox cbAllowGridDraw = ViewBindings.findChildViewById(rootView, id);
      if (cbAllowGridDraw == null) {
        break missingId;
      }

      id = R.id.cb_bracket_away_score_rule;
      CheckBox cbBracketAwayScoreRule = ViewBindings.findChildViewById(rootView, id);
      if (cbBracketAwayScoreRule == null) {
        break missingId;
      }

      id = R.id.cb_show_grid_positions;
      CheckBox cbShowGridPositions = ViewBindings.findChildViewById(rootView, id);
      if (cbShowGridPositions == null) {
        break missingId;
      }

      id = R.id.cb_table_away_score_rule;
      CheckBox cbTableAwayScoreRule = ViewBindings.findChildViewById(rootView, id);
      if (cbTableAwayScoreRule == null) {
        break missingId;
      }

      id = R.id.cv_points_per_match;
      CardView cvPointsPerMatch = ViewBindings.findChildViewById(rootView, id);
      if (cvPointsPerMatch == null) {
        break missingId;
      }

      id = R.id.cv_points_per_series;
      CardView cvPointsPerSeries = ViewBindings.findChildViewById(rootView, id);
      if (cvPointsPerSeries == null) {
        break missingId;
      }

      id = R.id.et_name;
      AppCompatEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.iv_expand_options;
      ImageView ivExpandOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandOptions == null) {
        break missingId;
      }

      id = R.id.ll_advanced_options;
      LinearLayout llAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.ll_advanced_options_button;
      LinearLayout llAdvancedOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedOptionsButton == null) {
        break missingId;
      }

      id = R.id.ll_advanced_options_container;
      LinearLayout llAdvancedOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedOptionsContainer == null) {
        break missingId;
      }

      id = R.id.ll_allvsall_advanced_options;
      LinearLayout llAllvsallAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (llAllvsallAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.ll_match_type_allvsall;
      LinearLayout llMatchTypeAllvsall = ViewBindings.findChildViewById(rootView, id);
      if (llMatchTypeAllvsall == null) {
        break missingId;
      }

      id = R.id.ll_match_type_container;
      LinearLayout llMatchTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMatchTypeContainer == null) {
        break missingId;
      }

      id = R.id.ll_match_type_onevsone;
      LinearLayout llMatchTypeOnevsone = ViewBindings.findChildViewById(rootView, id);
      if (llMatchTypeOnevsone == null) {
        break missingId;
      }

      id = R.id.ll_onevsone_advanced_options;
      LinearLayout llOnevsoneAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (llOnevsoneAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.ll_player_groups;
      LinearLayout llPlayerGroups = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerGroups == null) {
        break missingId;
      }

      id = R.id.ll_points_per_series;
      LinearLayout llPointsPerSeries = ViewBindings.findChildViewById(rootView, id);
      if (llPointsPerSeries == null) {
        break missingId;
      }

      id = R.id.ll_table_away_score_rule;
      LinearLayout llTableAwayScoreRule = ViewBindings.findChildViewById(rootView, id);
      if (llTableAwayScoreRule == null) {
        break missingId;
      }

      id = R.id.ll_table_callback_series_score;
      LinearLayout llTableCallbackSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (llTableCallbackSeriesScore == null) {
        break missingId;
      }

      id = R.id.ll_table_series_length;
      LinearLayout llTableSeriesLength = ViewBindings.findChildViewById(rootView, id);
      if (llTableSeriesLength == null) {
        break missingId;
      }

      id = R.id.ll_type_bracket;
      LinearLayout llTypeBracket = ViewBindings.findChildViewById(rootView, id);
      if (llTypeBracket == null) {
        break missingId;
      }

      id = R.id.ll_type_container;
      LinearLayout llTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTypeContainer == null) {
        break missingId;
      }

      id = R.id.ll_type_table;
      LinearLayout llTypeTable = ViewBindings.findChildViewById(rootView, id);
      if (llTypeTable == null) {
        break missingId;
      }

      id = R.id.np_bracket_series_length;
      // First of the five HorizontalNumberPicker lookups; each passes as long as a view with the
      // id exists and is of that type.
      HorizontalNumberPicker npBracketSeriesLength = ViewBindings.findChildViewById(rootView, id);
      if (npBracketSeriesLength == null) {
        break missingId;
      }

      id = R.id.np_comps;
      HorizontalNumberPicker npComps = ViewBindings.findChildViewById(rootView, id);
      if (npComps == null) {
        break missingId;
      }

      id = R.id.np_groups;
      HorizontalNumberPicker npGroups = ViewBindings.findChildViewById(rootView, id);
      if (npGroups == null) {
        break missingId;
      }

      id = R.id.np_player_groups;
      HorizontalNumberPicker npPlayerGroups = ViewBindings.findChildViewById(rootView, id);
      if (npPlayerGroups == null) {
        break missingId;
      }

      id = R.id.np_table_series_length;
      HorizontalNumberPicker npTableSeriesLength = ViewBindings.findChildViewById(rootView, id);
      if (npTableSeriesLength == null) {
        break missingId;
      }

      id = R.id.rb_bracket_aggregate_series_score;
      RadioButton rbBracketAggregateSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (rbBracketAggregateSeriesScore == null) {
        break missingId;
      }

      id = R.id.rb_bracket_custom_series_score;
      RadioButton rbBracketCustomSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (rbBracketCustomSeriesScore == null) {
        break missingId;
      }

      id = R.id.rb_eliminations_double;
      RadioButton rbEliminationsDouble = ViewBindings.findChildViewById(rootView, id);
      if (rbEliminationsDouble == null) {
        break missingId;
      }

      id = R.id.rb_eliminations_single;
      RadioButton rbEliminationsSingle = ViewBindings.findChildViewById(rootView, id);
      if (rbEliminationsSingle == null) {
        break missingId;
      }

      id = R.id.rb_match_type_allvsall;
      RadioButton rbMatchTypeAllvsall = ViewBindings.findChildViewById(rootView, id);
      if (rbMatchTypeAllvsall == null) {
        break missingId;
      }

      id = R.id.rb_match_type_onevsone;
      RadioButton rbMatchTypeOnevsone = ViewBindings.findChildViewById(rootView, id);
      if (rbMatchTypeOnevsone == null) {
        break missingId;
      }

      id = R.id.rb_matchup_format_series;
      RadioButton rbMatchupFormatSeries = ViewBindings.findChildViewById(rootView, id);
      if (rbMatchupFormatSeries == null) {
        break missingId;
      }

      id = R.id.rb_matchup_format_single_match;
      RadioButton rbMatchupFormatSingleMatch = ViewBindings.findChildViewById(rootView, id);
      if (rbMatchupFormatSingleMatch == null) {
        break missingId;
      }

      id = R.id.rb_table_aggregate_series_score;
      RadioButton rbTableAggregateSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (rbTableAggregateSeriesScore == null) {
        break missingId;
      }

      id = R.id.rb_table_custom_series_score;
      RadioButton rbTableCustomSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (rbTableCustomSeriesScore == null) {
        break missingId;
      }

      id = R.id.rb_type_bracket;
      RadioButton rbTypeBracket = ViewBindings.findChildViewById(rootView, id);
      if (rbTypeBracket == null) {
        break missingId;
      }

      id = R.id.rb_type_table;
      RadioButton rbTypeTable = ViewBindings.findChildViewById(rootView, id);
      if (rbTypeTable == null) {
        break missingId;
      }

      id = R.id.rg_bracket_callback_series_score;
      RadioGroup rgBracketCallbackSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (rgBracketCallbackSeriesScore == null) {
        break missingId;
      }

      id = R.id.rg_eliminations;
      RadioGroup rgEliminations = ViewBindings.findChildViewById(rootView, id);
      if (rgEliminations == null) {
        break missingId;
      }

      id = R.id.rg_match_type;
      RadioGroup rgMatchType = ViewBindings.findChildViewById(rootView, id);
      if (rgMatchType == null) {
        break missingId;
      }

      id = R.id.rg_matchup_format;
      RadioGroup rgMatchupFormat = ViewBindings.findChildViewById(rootView, id);
      if (rgMatchupFormat == null) {
        break missingId;
      }

      id = R.id.rg_table_callback_series_score;
      RadioGroup rgTableCallbackSeriesScore = ViewBindings.findChildViewById(rootView, id);
      if (rgTableCallbackSeriesScore == null) {
        break missingId;
      }

      id = R.id.rg_type;
      RadioGroup rgType = ViewBindings.findChildViewById(rootView, id);
      if (rgType == null) {
        break missingId;
      }

      // The container is the root itself, so it needs neither a lookup nor a null check;
      // findChildViewById searches below the root, so it could not return the root for its own id
      // anyway.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      // Worked failure case: if the layout lacked rv_grid_tags, every lookup above would succeed
      // and this one would return null. id would stay R.id.rv_grid_tags, and the thrown message
      // would end in id/rv_grid_tags.
      id = R.id.rv_grid_tags;
      RecyclerView rvGridTags = ViewBindings.findChildViewById(rootView, id);
      if (rvGridTags == null) {
        break missingId;
      }

      id = R.id.rv_points_per_match;
      RecyclerView rvPointsPerMatch = ViewBindings.findChildViewById(rootView, id);
      if (rvPointsPerMatch == null) {
        break missingId;
      }

      id = R.id.rv_points_per_series;
      RecyclerView rvPointsPerSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvPointsPerSeries == null) {
        break missingId;
      }

      id = R.id.rv_score;
      RecyclerView rvScore = ViewBindings.findChildViewById(rootView, id);
      if (rvScore == null) {
        break missingId;
      }

      id = R.id.rv_table_columns;
      RecyclerView rvTableColumns = ViewBindings.findChildViewById(rootView, id);
      if (rvTableColumns == null) {
        break missingId;
      }

      id = R.id.rv_tiebreakers;
      RecyclerView rvTiebreakers = ViewBindings.findChildViewById(rootView, id);
      if (rvTiebreakers == null) {
        break missingId;
      }

      id = R.id.rv_zones;
      RecyclerView rvZones = ViewBindings.findChildViewById(rootView, id);
      if (rvZones == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.tv_empty_grid_tags;
      TextView tvEmptyGridTags = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyGridTags == null) {
        break missingId;
      }

      id = R.id.tv_empty_zones;
      TextView tvEmptyZones = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyZones == null) {
        break missingId;
      }

      id = R.id.tv_points_per_match_desc;
      TextView tvPointsPerMatchDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsPerMatchDesc == null) {
        break missingId;
      }

      id = R.id.tv_points_per_series_desc;
      TextView tvPointsPerSeriesDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsPerSeriesDesc == null) {
        break missingId;
      }

      id = R.id.tv_stage_grid_tags_desc;
      TextView tvStageGridTagsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStageGridTagsDesc == null) {
        break missingId;
      }

      id = R.id.tv_stage_groups;
      TextView tvStageGroups = ViewBindings.findChildViewById(rootView, id);
      if (tvStageGroups == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Arguments must keep the constructor's parameter
      // order, and rootView is cast again here, giving the same object already stored in
      // rlContainer.
      return new ActivityChallengeStageAddBinding((RelativeLayout) rootView, btnAddGridTag,
          btnAddPointsPerMatchRule, btnAddPointsPerSeriesRule, btnAddScore, btnAddZone,
          btnRemoveScore, btnSave, cbAllowGridDraw, cbBracketAwayScoreRule, cbShowGridPositions,
          cbTableAwayScoreRule, cvPointsPerMatch, cvPointsPerSeries, etName, ivExpandOptions,
          llAdvancedOptions, llAdvancedOptionsButton, llAdvancedOptionsContainer,
          llAllvsallAdvancedOptions, llMatchTypeAllvsall, llMatchTypeContainer, llMatchTypeOnevsone,
          llOnevsoneAdvancedOptions, llPlayerGroups, llPointsPerSeries, llTableAwayScoreRule,
          llTableCallbackSeriesScore, llTableSeriesLength, llTypeBracket, llTypeContainer,
          llTypeTable, npBracketSeriesLength, npComps, npGroups, npPlayerGroups, npTableSeriesLength,
          rbBracketAggregateSeriesScore, rbBracketCustomSeriesScore, rbEliminationsDouble,
          rbEliminationsSingle, rbMatchTypeAllvsall, rbMatchTypeOnevsone, rbMatchupFormatSeries,
          rbMatchupFormatSingleMatch, rbTableAggregateSeriesScore, rbTableCustomSeriesScore,
          rbTypeBracket, rbTypeTable, rgBracketCallbackSeriesScore, rgEliminations, rgMatchType,
          rgMatchupFormat, rgTableCallbackSeriesScore, rgType, rlContainer, rvGridTags,
          rvPointsPerMatch, rvPointsPerSeries, rvScore, rvTableColumns, rvTiebreakers, rvZones,
          tilName, tvEmptyGridTags, tvEmptyZones, tvPointsPerMatchDesc, tvPointsPerSeriesDesc,
          tvStageGridTagsDesc, tvStageGroups);
    }
    // Turns the failing numeric id into its full resource name, of the form package:id/entry_name,
    // so the error shows a readable id rather than an integer. The id always comes from R, so the
    // name lookup is expected to find it.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of inflate or bind are not forced to handle
    // it. The message is the fixed prefix followed by the resource name; for example, it ends in
    // id/btn_save when btn_save is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
