/*
 * Gives typed, non-null access to the views of the
 * dialog_fragment_challenge_match_edit_substitution layout. inflate builds the tree from that
 * layout and passes its root to bind. bind finds each required view by id, wraps the two included
 * components in their own bindings and calls the private constructor. The first id bind cannot
 * find ends the lookups with a NullPointerException naming it, so a returned binding has every
 * field set. Compared with the event edit binding, it holds two player lists, rvInPlayers and
 * rvOutPlayers, under one LinearLayout chooser, and has no value input or advanced options.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.github.florent37.expansionpanel.ExpansionLayout;

/**
 * Created only by bind, since the constructor is private; both inflate overloads end in bind.
 */
public final class DialogFragmentChallengeMatchEditSubstitutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDelete;

  @NonNull
  public final AppCompatButton btnSave;

  /**
   * Holds the binding of the included chooser component, not its raw view; its inner views are
   * reached through that binding's fields.
   */
  @NonNull
  public final ComponentCompChooserMatchBinding componentCompChooserMatch;

  @NonNull
  public final ComponentEventTimeChooserBinding componentEventTimeChooser;

  @NonNull
  public final CardView cvComment;

  @NonNull
  public final ExpansionLayout elComment;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCommentHeaderIndicator;

  @NonNull
  public final ImageView ivEventTypeImg;

  /**
   * Unlike the event edit binding, the player section is a plain LinearLayout with no card or
   * expansion panel fields around it.
   */
  @NonNull
  public final LinearLayout llPlayerChooser;

  /**
   * rvInPlayers and rvOutPlayers get no adapter or layout manager here; the owning code must set
   * both before rows appear.
   */
  @NonNull
  public final RecyclerView rvInPlayers;

  @NonNull
  public final RecyclerView rvOutPlayers;

  @NonNull
  public final TextView tvComment;

  private DialogFragmentChallengeMatchEditSubstitutionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDelete, @NonNull AppCompatButton btnSave,
      @NonNull ComponentCompChooserMatchBinding componentCompChooserMatch,
      @NonNull ComponentEventTimeChooserBinding componentEventTimeChooser,
      @NonNull CardView cvComment, @NonNull ExpansionLayout elComment, @NonNull EditText etComment,
      @NonNull ImageView ivClose, @NonNull ImageView ivCommentHeaderIndicator,
      @NonNull ImageView ivEventTypeImg, @NonNull LinearLayout llPlayerChooser,
      @NonNull RecyclerView rvInPlayers, @NonNull RecyclerView rvOutPlayers,
      @NonNull TextView tvComment) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.componentCompChooserMatch = componentCompChooserMatch;
    this.componentEventTimeChooser = componentEventTimeChooser;
    this.cvComment = cvComment;
    this.elComment = elComment;
    this.etComment = etComment;
    this.ivClose = ivClose;
    this.ivCommentHeaderIndicator = ivCommentHeaderIndicator;
    this.ivEventTypeImg = ivEventTypeImg;
    this.llPlayerChooser = llPlayerChooser;
    this.rvInPlayers = rvInPlayers;
    this.rvOutPlayers = rvOutPlayers;
    this.tvComment = tvComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are dropped because there are no LayoutParams to
   * build them into.
   */
  @NonNull
  public static DialogFragmentChallengeMatchEditSubstitutionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true needs a non-null parent, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static DialogFragmentChallengeMatchEditSubstitutionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root that bind needs, while the
    // parent still supplies its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_fragment_challenge_match_edit_substitution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on an existing tree, provided its root is a LinearLayout holding every id listed
   * below.
   */
  @NonNull
  public static DialogFragmentChallengeMatchEditSubstitutionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first required view that is missing.
    int id;
    // A successful run returns from inside the labeled block; each break falls to the error code
    // with id naming the view not found.
    missingId: {
      // Lookups run in a fixed order; if btn_delete and ll_player_chooser are both missing, only
      // btn_delete is reported.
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

      id = R.id.component_comp_chooser_match;
      View componentCompChooserMatch = ViewBindings.findChildViewById(rootView, id);
      if (componentCompChooserMatch == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so it never receives null.
      ComponentCompChooserMatchBinding binding_componentCompChooserMatch = ComponentCompChooserMatchBinding.bind(componentCompChooserMatch);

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

      id = R.id.el_comment;
      ExpansionLayout elComment = ViewBindings.findChildViewById(rootView, id);
      if (elComment == null) {
        break missingId;
      }

      id = R.id.et_comment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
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

      id = R.id.ll_player_chooser;
      LinearLayout llPlayerChooser = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerChooser == null) {
        break missingId;
      }

      id = R.id.rv_in_players;
      RecyclerView rvInPlayers = ViewBindings.findChildViewById(rootView, id);
      if (rvInPlayers == null) {
        break missingId;
      }

      id = R.id.rv_out_players;
      RecyclerView rvOutPlayers = ViewBindings.findChildViewById(rootView, id);
      if (rvOutPlayers == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      // The LinearLayout cast happens after all lookups pass; any other root type fails with
      // ClassCastException rather than the missing-view message.
      return new DialogFragmentChallengeMatchEditSubstitutionBinding((LinearLayout) rootView,
          btnDelete, btnSave, binding_componentCompChooserMatch,
          binding_componentEventTimeChooser, cvComment, elComment, etComment, ivClose,
          ivCommentHeaderIndicator, ivEventTypeImg, llPlayerChooser, rvInPlayers, rvOutPlayers,
          tvComment);
    }
    // Resolves the id to a package:type/entry name, such as com.garmelin.app:id/rv_in_players, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
