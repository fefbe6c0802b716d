/*
 * Gives typed, non-null access to the views of the dialog_fragment_challenge_match_edit_event
 * layout. Both inflate overloads build the view tree from that layout and pass its root to bind.
 * bind finds each required view by id, wraps the two included components in their own binding
 * classes, and hands everything to the private constructor. The first id that bind cannot find
 * stops the lookups and raises a NullPointerException naming that id, so a returned binding always
 * has every field set. Fields are final, so the binding keeps pointing at the views found when
 * bind ran, and getRoot returns the top LinearLayout for the caller to show.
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
 * Instances exist only through bind, called either directly or via inflate, because the
 * constructor is private.
 */
public final class DialogFragmentChallengeMatchEditEventBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout because bind casts the root to that type; callers reach
   * it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDelete;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final ConstraintLayout clEventInputValue;

  /**
   * Holds the binding of the included chooser component rather than its raw view; its inner views
   * are reached through that binding's own fields.
   */
  @NonNull
  public final ComponentCompChooserMatchBinding componentCompChooserMatch;

  /**
   * Follows the same pattern as componentCompChooserMatch: this is the included time chooser's
   * binding, created inside bind from the view found under component_event_time_chooser.
   */
  @NonNull
  public final ComponentEventTimeChooserBinding componentEventTimeChooser;

  @NonNull
  public final CardView cvComment;

  @NonNull
  public final CardView cvPlayerChooser;

  /**
   * elAdvancedOptions, elComment and elPlayerChooser come from the expansionpanel library; this
   * class only stores them and sets no expanded or collapsed state.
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
   * The three header indicator ImageViews are stored without any initial rotation or image, so
   * whatever they show comes from the layout or the owning code.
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
   * Neither RecyclerView gets an adapter or layout manager here; the owning code must set them
   * before any rows appear.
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
  public final TextView tvSelectEventPlayers;

  @NonNull
  public final TextView tvSelectedPlayers;

  private DialogFragmentChallengeMatchEditEventBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDelete, @NonNull AppCompatButton btnSave,
      @NonNull ConstraintLayout clEventInputValue,
      @NonNull ComponentCompChooserMatchBinding componentCompChooserMatch,
      @NonNull ComponentEventTimeChooserBinding componentEventTimeChooser,
      @NonNull CardView cvComment, @NonNull CardView cvPlayerChooser,
      @NonNull ExpansionLayout elAdvancedOptions, @NonNull ExpansionLayout elComment,
      @NonNull ExpansionLayout elPlayerChooser, @NonNull EditText etComment,
      @NonNull ImageView ivAdvancedOptionsHeaderIndicator, @NonNull ImageView ivClose,
      @NonNull ImageView ivCommentHeaderIndicator, @NonNull ImageView ivEventTypeImg,
      @NonNull ImageView ivPlayerChooseHeaderIndicator, @NonNull LinearLayout llAdvancedOptions,
      @NonNull RecyclerView rvPlayers, @NonNull RecyclerView rvRelated,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvAdvancedOptions,
      @NonNull TextView tvComment, @NonNull TextView tvEventSelectValue,
      @NonNull TextView tvEventTypeName, @NonNull TextView tvEventValue,
      @NonNull TextView tvEventValueUnitName, @NonNull TextView tvSelectEventPlayers,
      @NonNull TextView tvSelectedPlayers) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.clEventInputValue = clEventInputValue;
    this.componentCompChooserMatch = componentCompChooserMatch;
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
    this.tvSelectEventPlayers = tvSelectEventPlayers;
    this.tvSelectedPlayers = tvSelectedPlayers;
  }

  /**
   * Satisfies ViewBinding by returning the same LinearLayout that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's own layout_ attributes have no parent to build
   * LayoutParams from and are dropped.
   */
  @NonNull
  public static DialogFragmentChallengeMatchEditEventBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, since parent.addView runs on it
   * directly.
   */
  @NonNull
  public static DialogFragmentChallengeMatchEditEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not the parent, which is what
    // bind must receive; the parent still supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.dialog_fragment_challenge_match_edit_event, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, gives the same placement as letting the inflater attach
      // while keeping root as the returned view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view tree built elsewhere too, as long as its root is a LinearLayout containing
   * every id listed below.
   */
  @NonNull
  public static DialogFragmentChallengeMatchEditEventBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first required view that is missing.
    int id;
    // In this labeled block a successful run returns from inside it, and each break skips to the
    // error code below with id still holding the view that was not found.
    missingId: {
      // id is set before each lookup so that it names the view being searched for at the moment a
      // break happens.
      id = R.id.btn_delete;
      AppCompatButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when several views are missing only the earliest in this
      // sequence is reported; for example, with both btn_save and cv_comment absent, the message
      // names btn_save.
      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cl_event_input_value;
      ConstraintLayout clEventInputValue = ViewBindings.findChildViewById(rootView, id);
      if (clEventInputValue == null) {
        break missingId;
      }

      id = R.id.component_comp_chooser_match;
      // Fetched as a plain View because it is an included layout whose typed access comes from its
      // own binding class.
      View componentCompChooserMatch = ViewBindings.findChildViewById(rootView, id);
      if (componentCompChooserMatch == null) {
        break missingId;
      }
      // Built only after the null check, so the nested bind never receives null.
      ComponentCompChooserMatchBinding binding_componentCompChooserMatch = ComponentCompChooserMatchBinding.bind(componentCompChooserMatch);

      id = R.id.component_event_time_chooser;
      // Uses the same include pattern as component_comp_chooser_match: a raw View null check, then
      // the nested bind.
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

      id = R.id.tv_select_event_players;
      TextView tvSelectEventPlayers = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectEventPlayers == null) {
        break missingId;
      }

      // This is the last required lookup; reaching the return below means all views and both
      // nested bindings exist.
      id = R.id.tv_selected_players;
      TextView tvSelectedPlayers = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedPlayers == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeded; a root of another type fails here with
      // ClassCastException instead of the missing-view message.
      return new DialogFragmentChallengeMatchEditEventBinding((LinearLayout) rootView, btnDelete,
          btnSave, clEventInputValue, binding_componentCompChooserMatch,
          binding_componentEventTimeChooser, cvComment, cvPlayerChooser, elAdvancedOptions,
          elComment, elPlayerChooser, etComment, ivAdvancedOptionsHeaderIndicator, ivClose,
          ivCommentHeaderIndicator, ivEventTypeImg, ivPlayerChooseHeaderIndicator,
          llAdvancedOptions, rvPlayers, rvRelated, scrollView, tvAdvancedOptions, tvComment,
          tvEventSelectValue, tvEventTypeName, tvEventValue, tvEventValueUnitName,
          tvSelectEventPlayers, tvSelectedPlayers);
    }
    // getResourceName turns the numeric id into a readable package:type/entry string, such as
    // com.garmelin.app:id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names only the first missing view; supplying it and rerunning may reveal the
    // next one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
