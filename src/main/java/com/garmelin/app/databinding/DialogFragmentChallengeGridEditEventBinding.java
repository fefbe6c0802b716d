/*
 * Gives typed access to the dialog_fragment_challenge_grid_edit_event layout: buttons, an input
 * container, cards, three ExpansionLayout sections with header indicator images, two lists, a
 * scroll view, text views and two nested component bindings. Instances come only from bind, which
 * inflate reaches after it creates the tree. bind looks up 29 children by id in a fixed order and
 * wraps the two component containers in their own bindings. It then either returns an object
 * holding them all or throws, naming the first id it could not find.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.github.florent37.expansionpanel.ExpansionLayout;

/**
 * Every field is final, so one instance stays tied to the view tree it was bound to. A new tree
 * needs a new bind call.
 */
public final class DialogFragmentChallengeGridEditEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDelete;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final ConstraintLayout clEventInputValue;

  /**
   * Holds the object returned by ComponentCompChooserGridBinding.bind for the container with this
   * id. The container's own children are reached through that object, not through fields here.
   */
  @NonNull
  public final ComponentCompChooserGridBinding componentCompChooserGrid;

  @NonNull
  public final ComponentEventTimeChooserBinding componentEventTimeChooser;

  @NonNull
  public final CardView cvComment;

  @NonNull
  public final CardView cvPlayerChooser;

  /**
   * ExpansionLayout comes from the expansionpanel library. The three fields of this type are
   * looked up like any other view, and nothing here opens or closes them.
   */
  @NonNull
  public final ExpansionLayout elAdvancedOptions;

  @NonNull
  public final ExpansionLayout elComment;

  @NonNull
  public final ExpansionLayout elPlayerChooser;

  @NonNull
  public final EditText etComment;

  /**
   * The header indicator images and the ExpansionLayout fields are kept as separate references,
   * and this class sets up no link between them. Any coupling between them is left to the code
   * that uses the binding.
   */
  @NonNull
  public final ImageView ivAdvancedOptionsHeaderIndicator;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCommentHeaderIndicator;

  @NonNull
  public final ImageView ivEventTypeImg;

  @NonNull
  public final ImageView ivPlayerChooseHeaderIndicator;

  @NonNull
  public final LinearLayout llAdvancedOptions;

  /**
   * rvPlayers and rvRelated are separate lists. bind only finds them and sets no adapter or layout
   * manager, so the caller must configure both before they can show items.
   */
  @NonNull
  public final RecyclerView rvPlayers;

  @NonNull
  public final RecyclerView rvRelated;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvAdvancedOptions;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvEventSelectValue;

  @NonNull
  public final TextView tvEventTypeName;

  @NonNull
  public final TextView tvEventValue;

  @NonNull
  public final TextView tvEventValueUnitName;

  @NonNull
  public final TextView tvSelectCompetitor;

  @NonNull
  public final TextView tvSelectEventPlayers;

  @NonNull
  public final TextView tvSelectedPlayers;

  /**
   * Takes the root plus 29 values in field order. bind is its only caller and passes only views
   * that passed a null check, or the results of the two nested bind calls.
   */
  private DialogFragmentChallengeGridEditEventBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDelete, @NonNull AppCompatButton btnSave,
      @NonNull ConstraintLayout clEventInputValue,
      @NonNull ComponentCompChooserGridBinding componentCompChooserGrid,
      @NonNull ComponentEventTimeChooserBinding componentEventTimeChooser,
      @NonNull CardView cvComment, @NonNull CardView cvPlayerChooser,
      @NonNull ExpansionLayout elAdvancedOptions, @NonNull ExpansionLayout elComment,
      @NonNull ExpansionLayout elPlayerChooser, @NonNull EditText etComment,
      @NonNull ImageView ivAdvancedOptionsHeaderIndicator, @NonNull ImageView ivClose,
      @NonNull ImageView ivCommentHeaderIndicator, @NonNull ImageView ivEventTypeImg,
      @NonNull ImageView ivPlayerChooseHeaderIndicator,
      @NonNull LinearLayout llAdvancedOptions, @NonNull RecyclerView rvPlayers,
      @NonNull RecyclerView rvRelated, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvAdvancedOptions, @NonNull TextView tvComment,
      @NonNull TextView tvEventSelectValue, @NonNull TextView tvEventTypeName,
      @NonNull TextView tvEventValue, @NonNull TextView tvEventValueUnitName,
      @NonNull TextView tvSelectCompetitor, @NonNull TextView tvSelectEventPlayers,
      @NonNull TextView tvSelectedPlayers) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.clEventInputValue = clEventInputValue;
    this.componentCompChooserGrid = componentCompChooserGrid;
    this.componentEventTimeChooser = componentEventTimeChooser;
    this.cvComment = cvComment;
    this.cvPlayerChooser = cvPlayerChooser;
    this.elAdvancedOptions = elAdvancedOptions;
    this.elComment = elComment;
    this.elPlayerChooser = elPlayerChooser;
    this.etComment = etComment;
    this.ivAdvancedOptionsHeaderIndicator = ivAdvancedOptionsHeaderIndicator;
    this.ivClose = ivClose;
    this.ivCommentHeaderIndicator = ivCommentHeaderIndicator;
    this.ivEventTypeImg = ivEventTypeImg;
    this.ivPlayerChooseHeaderIndicator = ivPlayerChooseHeaderIndicator;
    this.llAdvancedOptions = llAdvancedOptions;
    this.rvPlayers = rvPlayers;
    this.rvRelated = rvRelated;
    this.scrollView = scrollView;
    this.tvAdvancedOptions = tvAdvancedOptions;
    this.tvComment = tvComment;
    this.tvEventSelectValue = tvEventSelectValue;
    this.tvEventTypeName = tvEventTypeName;
    this.tvEventValue = tvEventValue;
    this.tvEventValueUnitName = tvEventValueUnitName;
    this.tvSelectCompetitor = tvSelectCompetitor;
    this.tvSelectEventPlayers = tvSelectEventPlayers;
    this.tvSelectedPlayers = tvSelectedPlayers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentChallengeGridEditEventBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentChallengeGridEditEventBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the inflater uses it only to create the root's layout params,
    // because attachToRoot is false. Whether the root is attached is decided by the flag below.
    View root = inflater.inflate(R.layout.dialog_fragment_challenge_grid_edit_event, parent, false);
    // When this is true, parent is dereferenced directly, so it must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If a view is missing, the exception is thrown after the root
    // has already been added to the parent.
    return bind(root);
  }

  /**
   * Inflates nothing, so it also works on a tree created elsewhere. The tree needs a LinearLayout
   * root that contains all 29 ids.
   */
  @NonNull
  public static DialogFragmentChallengeGridEditEventBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Breaking out skips the return. So when control reaches the lines after this block, id still
    // holds the last id tried, which is the one that came back null.
    missingId: {
      // Each step stores its id before the lookup, and that is what lets the message name the
      // right view. Without an assignment, the message would report the previous id instead.
      id = R.id.btn_delete;
      AppCompatButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cl_event_input_value;
      // The generic result is assigned straight to ConstraintLayout. If a view with this id has a
      // different class, the assignment throws a ClassCastException rather than breaking out.
      ConstraintLayout clEventInputValue = ViewBindings.findChildViewById(rootView, id);
      if (clEventInputValue == null) {
        break missingId;
      }

      id = R.id.component_comp_chooser_grid;
      // Fetched as a plain View and null-checked first, so a missing container is reported as
      // component_comp_chooser_grid before any nested binding starts.
      View componentCompChooserGrid = ViewBindings.findChildViewById(rootView, id);
      if (componentCompChooserGrid == null) {
        break missingId;
      }
      // The nested bind runs before component_event_time_chooser and every later id is looked up.
      // Any exception it throws ends this bind at this point, so those later ids are never
      // checked.
      ComponentCompChooserGridBinding binding_componentCompChooserGrid = ComponentCompChooserGridBinding.bind(componentCompChooserGrid);

      id = R.id.component_event_time_chooser;
      View componentEventTimeChooser = ViewBindings.findChildViewById(rootView, id);
      if (componentEventTimeChooser == null) {
        break missingId;
      }
      ComponentEventTimeChooserBinding binding_componentEventTimeChooser = ComponentEventTimeChooserBinding.bind(componentEventTimeChooser);

      id = R.id.cv_comment;
      CardView cvComment = ViewBindings.findChildViewById(rootView, id);
      if (cvComment == null) {
        break missingId;
      }

      id = R.id.cv_player_chooser;
      CardView cvPlayerChooser = ViewBindings.findChildViewById(rootView, id);
      if (cvPlayerChooser == null) {
        break missingId;
      }

      // Three ExpansionLayout lookups run in a row. For example, if el_comment and
      // el_player_chooser are both absent, el_comment is the first null result, so its id is the
      // one reported.
      id = R.id.el_advanced_options;
      ExpansionLayout elAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (elAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.el_comment;
      ExpansionLayout elComment = ViewBindings.findChildViewById(rootView, id);
      if (elComment == null) {
        break missingId;
      }

      id = R.id.el_player_chooser;
      ExpansionLayout elPlayerChooser = ViewBindings.findChildViewById(rootView, id);
      if (elPlayerChooser == null) {
        break missingId;
      }

      id = R.id.et_comment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.iv_advanced_options_header_indicator;
      ImageView ivAdvancedOptionsHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvancedOptionsHeaderIndicator == null) {
        break missingId;
      }

      // The checks follow alphabetical order of id, so iv_close comes between two header
      // indicators. Reordering the checks changes only which missing id gets reported when several
      // are absent.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_comment_header_indicator;
      ImageView ivCommentHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentHeaderIndicator == null) {
        break missingId;
      }

      id = R.id.iv_event_type_img;
      ImageView ivEventTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (ivEventTypeImg == null) {
        break missingId;
      }

      id = R.id.iv_player_choose_header_indicator;
      ImageView ivPlayerChooseHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerChooseHeaderIndicator == null) {
        break missingId;
      }

      id = R.id.ll_advanced_options;
      LinearLayout llAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.rv_players;
      RecyclerView rvPlayers = ViewBindings.findChildViewById(rootView, id);
      if (rvPlayers == null) {
        break missingId;
      }

      id = R.id.rv_related;
      RecyclerView rvRelated = ViewBindings.findChildViewById(rootView, id);
      if (rvRelated == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_advanced_options;
      TextView tvAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_event_select_value;
      TextView tvEventSelectValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEventSelectValue == null) {
        break missingId;
      }

      id = R.id.tv_event_type_name;
      TextView tvEventTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvEventTypeName == null) {
        break missingId;
      }

      id = R.id.tv_event_value;
      TextView tvEventValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEventValue == null) {
        break missingId;
      }

      id = R.id.tv_event_value_unit_name;
      TextView tvEventValueUnitName = ViewBindings.findChildViewById(rootView, id);
      if (tvEventValueUnitName == null) {
        break missingId;
      }

      id = R.id.tv_select_competitor;
      TextView tvSelectCompetitor = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCompetitor == null) {
        break missingId;
      }

      id = R.id.tv_select_event_players;
      TextView tvSelectEventPlayers = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectEventPlayers == null) {
        break missingId;
      }

      id = R.id.tv_selected_players;
      TextView tvSelectedPlayers = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedPlayers == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a LinearLayout fails
      // here with a ClassCastException, not with the missing-view message.
      return new DialogFragmentChallengeGridEditEventBinding((LinearLayout) rootView, btnDelete,
          btnSave, clEventInputValue, binding_componentCompChooserGrid,
          binding_componentEventTimeChooser, cvComment, cvPlayerChooser, elAdvancedOptions,
          elComment, elPlayerChooser, etComment, ivAdvancedOptionsHeaderIndicator, ivClose,
          ivCommentHeaderIndicator, ivEventTypeImg, ivPlayerChooseHeaderIndicator,
          llAdvancedOptions, rvPlayers, rvRelated, scrollView, tvAdvancedOptions, tvComment,
          tvEventSelectValue, tvEventTypeName, tvEventValue, tvEventValueUnitName,
          tvSelectCompetitor, tvSelectEventPlayers, tvSelectedPlayers);
    }
    // The resource name has the form package:type/entry. For example, a missing save button
    // produces "Missing required view with ID: com.garmelin.app:id/btn_save".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to tolerate a missing view must catch NullPointerException. bind never
    // hands back an object with some views left unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
