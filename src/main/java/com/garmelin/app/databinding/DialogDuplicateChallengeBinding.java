/*
 * Inflates dialog_duplicate_challenge and exposes its two buttons, eleven checkboxes, an edit text
 * and a TextInputLayout, all under a NestedScrollView root. inflate either attaches the view to a
 * parent or leaves it detached, then hands it to bind. bind checks the fifteen children one by
 * one, in the same order as the fields, and constructs the binding only when every one is present.
 * Other code reads the checkbox states and the name text through the public fields; nothing here
 * reads or sets them.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogDuplicateChallengeBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView so getRoot returns that class directly.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  /**
   * Each checkbox is a separate required view, so removing any one of them from the layout makes
   * bind throw.
   */
  @NonNull
  public final CheckBox cbCopyChampions;

  @NonNull
  public final CheckBox cbCopyComps;

  @NonNull
  public final CheckBox cbCopyGroups;

  @NonNull
  public final CheckBox cbCopyLocations;

  @NonNull
  public final CheckBox cbCopyMatches;

  @NonNull
  public final CheckBox cbCopyModalitySettings;

  @NonNull
  public final CheckBox cbCopyModifiers;

  @NonNull
  public final CheckBox cbCopyNews;

  @NonNull
  public final CheckBox cbCopyPlayers;

  @NonNull
  public final CheckBox cbCopyScores;

  @NonNull
  public final CheckBox cbCopyStages;

  /**
   * The edit text and the TextInputLayout each get their own ID and field, so callers can reach
   * either one without walking the view tree.
   */
  @NonNull
  public final AppCompatEditText etCopyName;

  @NonNull
  public final TextInputLayout tilCopyName;

  /**
   * Only bind calls this, after checking every argument against null.
   */
  private DialogDuplicateChallengeBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull CheckBox cbCopyChampions, @NonNull CheckBox cbCopyComps,
      @NonNull CheckBox cbCopyGroups, @NonNull CheckBox cbCopyLocations,
      @NonNull CheckBox cbCopyMatches, @NonNull CheckBox cbCopyModalitySettings,
      @NonNull CheckBox cbCopyModifiers, @NonNull CheckBox cbCopyNews,
      @NonNull CheckBox cbCopyPlayers, @NonNull CheckBox cbCopyScores,
      @NonNull CheckBox cbCopyStages, @NonNull AppCompatEditText etCopyName,
      @NonNull TextInputLayout tilCopyName) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.cbCopyChampions = cbCopyChampions;
    this.cbCopyComps = cbCopyComps;
    this.cbCopyGroups = cbCopyGroups;
    this.cbCopyLocations = cbCopyLocations;
    this.cbCopyMatches = cbCopyMatches;
    this.cbCopyModalitySettings = cbCopyModalitySettings;
    this.cbCopyModifiers = cbCopyModifiers;
    this.cbCopyNews = cbCopyNews;
    this.cbCopyPlayers = cbCopyPlayers;
    this.cbCopyScores = cbCopyScores;
    this.cbCopyStages = cbCopyStages;
    this.etCopyName = etCopyName;
    this.tilCopyName = tilCopyName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDuplicateChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDuplicateChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done by hand, so the returned root
    // is the dialog content and not the parent.
    View root = inflater.inflate(R.layout.dialog_duplicate_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDuplicateChallengeBinding bind(@NonNull View rootView) {
    int id;
    // A break from anywhere inside skips the constructor call and leaves id set to the ID of the
    // failing lookup.
    missingId: {
      id = R.id.btn_dialog_negative;
      AppCompatButton btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_dialog_positive;
      AppCompatButton btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      id = R.id.cb_copy_champions;
      CheckBox cbCopyChampions = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyChampions == null) {
        break missingId;
      }

      id = R.id.cb_copy_comps;
      CheckBox cbCopyComps = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyComps == null) {
        break missingId;
      }

      // Example: with cb_copy_groups absent, the lookups for the two buttons and the champions and
      // comps checkboxes succeed. This null then breaks out, and the remaining ten lookups never
      // run.
      id = R.id.cb_copy_groups;
      CheckBox cbCopyGroups = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyGroups == null) {
        break missingId;
      }

      id = R.id.cb_copy_locations;
      CheckBox cbCopyLocations = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyLocations == null) {
        break missingId;
      }

      id = R.id.cb_copy_matches;
      CheckBox cbCopyMatches = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyMatches == null) {
        break missingId;
      }

      id = R.id.cb_copy_modality_settings;
      CheckBox cbCopyModalitySettings = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyModalitySettings == null) {
        break missingId;
      }

      id = R.id.cb_copy_modifiers;
      CheckBox cbCopyModifiers = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyModifiers == null) {
        break missingId;
      }

      id = R.id.cb_copy_news;
      CheckBox cbCopyNews = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyNews == null) {
        break missingId;
      }

      id = R.id.cb_copy_players;
      CheckBox cbCopyPlayers = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyPlayers == null) {
        break missingId;
      }

      id = R.id.cb_copy_scores;
      CheckBox cbCopyScores = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyScores == null) {
        break missingId;
      }

      id = R.id.cb_copy_stages;
      CheckBox cbCopyStages = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyStages == null) {
        break missingId;
      }

      id = R.id.et_copy_name;
      AppCompatEditText etCopyName = ViewBindings.findChildViewById(rootView, id);
      if (etCopyName == null) {
        break missingId;
      }

      id = R.id.til_copy_name;
      // This is the last lookup; reaching the constructor below means all fifteen views were
      // found.
      TextInputLayout tilCopyName = ViewBindings.findChildViewById(rootView, id);
      if (tilCopyName == null) {
        break missingId;
      }

      // Argument order must match the private constructor's parameter list. Many arguments share
      // the CheckBox type, so a swapped pair would still compile but bind the wrong views.
      return new DialogDuplicateChallengeBinding((NestedScrollView) rootView, btnDialogNegative,
          btnDialogPositive, cbCopyChampions, cbCopyComps, cbCopyGroups, cbCopyLocations,
          cbCopyMatches, cbCopyModalitySettings, cbCopyModifiers, cbCopyNews, cbCopyPlayers,
          cbCopyScores, cbCopyStages, etCopyName, tilCopyName);
    }
    // getResourceName gives the package:type/entry form, which ends in id/cb_copy_groups for the
    // example above; that name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
