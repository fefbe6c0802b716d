/*
 * Binds the dialog_fragment_challenge_edit_comment layout to typed fields: two buttons, a text
 * field, two images and a nested time-chooser binding. inflate creates the view tree, adds it to
 * the parent only if asked, and hands it to bind. bind resolves the six required children by id in
 * a fixed order and throws, naming the first id it cannot find, instead of returning a partly
 * filled object.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogFragmentChallengeEditCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDelete;

  @NonNull
  public final AppCompatButton btnSave;

  /**
   * Holds a nested binding object rather than a raw view. bind wraps the found container with
   * ComponentEventTimeChooserBinding.bind before storing it here.
   */
  @NonNull
  public final ComponentEventTimeChooserBinding componentEventTimeChooser;

  @NonNull
  public final EditText etText;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEventTypeImg;

  /**
   * Only bind calls this, and it does so only after every looked-up child has passed its null
   * check.
   */
  private DialogFragmentChallengeEditCommentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDelete, @NonNull AppCompatButton btnSave,
      @NonNull ComponentEventTimeChooserBinding componentEventTimeChooser,
      @NonNull EditText etText, @NonNull ImageView ivClose, @NonNull ImageView ivEventTypeImg) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.componentEventTimeChooser = componentEventTimeChooser;
    this.etText = etText;
    this.ivClose = ivClose;
    this.ivEventTypeImg = ivEventTypeImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentChallengeEditCommentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentChallengeEditCommentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root. Attachment
    // happens below, so addView runs only when attachToParent is true, and in that case parent
    // must not be null.
    View root = inflater.inflate(R.layout.dialog_fragment_challenge_edit_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentChallengeEditCommentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The checks run in alphabetical order of id, and that order decides what gets reported. For
    // example, if btn_save and et_text are both missing, the message names btn_save because it is
    // checked first.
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

      // The container is fetched as a plain View and null-checked before it is wrapped. If it is
      // absent, the message names component_event_time_chooser, and no nested lookup takes place.
      id = R.id.component_event_time_chooser;
      View componentEventTimeChooser = ViewBindings.findChildViewById(rootView, id);
      if (componentEventTimeChooser == null) {
        break missingId;
      }
      // The nested bind runs before et_text and the later ids are looked up. Any exception it
      // raises ends this bind at this point.
      ComponentEventTimeChooserBinding binding_componentEventTimeChooser = ComponentEventTimeChooserBinding.bind(componentEventTimeChooser);

      id = R.id.et_text;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_event_type_img;
      ImageView ivEventTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (ivEventTypeImg == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found. A root of another type
      // therefore fails here with a ClassCastException, not with the missing-view message.
      return new DialogFragmentChallengeEditCommentBinding((LinearLayout) rootView, btnDelete,
          btnSave, binding_componentEventTimeChooser, etText, ivClose, ivEventTypeImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
