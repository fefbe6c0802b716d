/*
 * Wraps the views of the dialog_fragment_challenge_grid_edit_substitution layout in one object, so
 * callers reach each child through a typed final field instead of looking it up themselves. Both
 * inflate overloads inflate the layout and hand its root to bind, and callers that already hold a
 * root can call bind directly. bind resolves fourteen ids against that root in a fixed order and
 * wraps the two included sub-layouts in their own binding classes. Only then does it call the
 * private constructor, so a returned instance has every field set. If any lookup fails, no
 * instance is built and a NullPointerException names the missing id.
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

@SuppressWarnings("all")
public final class DialogFragmentChallengeGridEditSubstitutionBinding implements ViewBinding {
  /**
   * Root of the inflated layout: the same view that was passed to bind, cast to LinearLayout, and
   * exposed only through getRoot.
   */
  private final LinearLayout rootView;

  public final AppCompatButton btnDelete;

  public final AppCompatButton btnSave;

  /**
   * Not a view but the binding of an included sub-layout, built by
   * ComponentCompChooserGridBinding.bind from the view found at component_comp_chooser_grid; that
   * sub-layout's children are reached through its fields.
   */
  public final ComponentCompChooserGridBinding componentCompChooserGrid;

  /**
   * Also a nested binding, built the same way from the view found at component_event_time_chooser.
   */
  public final ComponentEventTimeChooserBinding componentEventTimeChooser;

  public final CardView cvComment;

  public final ExpansionLayout elComment;

  public final EditText etComment;

  public final ImageView ivClose;

  public final ImageView ivCommentHeaderIndicator;

  public final ImageView ivEventTypeImg;

  public final LinearLayout llPlayerChooser;

  public final RecyclerView rvInPlayers;

  public final RecyclerView rvOutPlayers;

  public final TextView tvComment;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup has
   * returned a non-null view.
   */
  private DialogFragmentChallengeGridEditSubstitutionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDelete, @NonNull AppCompatButton btnSave,
      @NonNull ComponentCompChooserGridBinding componentCompChooserGrid,
      @NonNull ComponentEventTimeChooserBinding componentEventTimeChooser,
      @NonNull CardView cvComment, @NonNull ExpansionLayout elComment, @NonNull EditText etComment,
      @NonNull ImageView ivClose, @NonNull ImageView ivCommentHeaderIndicator,
      @NonNull ImageView ivEventTypeImg, @NonNull LinearLayout llPlayerChooser,
      @NonNull RecyclerView rvInPlayers, @NonNull RecyclerView rvOutPlayers,
      @NonNull TextView tvComment) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.componentCompChooserGrid = componentCompChooserGrid;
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
   * Inflates with no parent, so the root's layout attributes are not resolved against any
   * container, and the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static DialogFragmentChallengeGridEditSubstitutionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentChallengeGridEditSubstitutionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToParent false. Passing parent still lets the root's layout
    // attributes become layout parameters for that parent type. Attaching by hand below keeps the
    // result the layout's own root, because LayoutInflater returns the parent instead when it
    // attaches.
    View root = inflater.inflate(R.layout.dialog_fragment_challenge_grid_edit_substitution, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it; bind
    // then runs on a root that is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of the checks decides which id is reported when several views are absent. For
   * example, if both btn_save and tv_comment are missing, the break at btn_save happens first, so
   * id is left holding btn_save.
   */
  @NonNull
  public static DialogFragmentChallengeGridEditSubstitutionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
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

      // The include is looked up as a plain View, and ComponentCompChooserGridBinding.bind then
      // resolves its children; the field holds that binding, not the raw view.
      id = R.id.component_comp_chooser_grid;
      View componentCompChooserGrid = ViewBindings.findChildViewById(rootView, id);
      if (componentCompChooserGrid == null) {
        break missingId;
      }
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

      // The cast is reached only after all fourteen lookups succeed, and it requires the layout
      // root to be a LinearLayout; otherwise a ClassCastException is thrown instead of the
      // missing-view error.
      return new DialogFragmentChallengeGridEditSubstitutionBinding((LinearLayout) rootView,
          btnDelete, btnSave, binding_componentCompChooserGrid, binding_componentEventTimeChooser,
          cvComment, elComment, etComment, ivClose, ivCommentHeaderIndicator, ivEventTypeImg,
          llPlayerChooser, rvInPlayers, rvOutPlayers, tvComment);
    }
    // id still holds the view whose lookup failed. Its full resource name, such as
    // com.garmelin.app:id/btn_save, points the message at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor the inflate overloads that call it
    // need a throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
