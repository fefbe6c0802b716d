/*
 * Binds the four required widgets of the fragment_challenge_preferences_tab_users layout into
 * final fields after confirming each one exists. inflate produces the view tree and passes its
 * root to bind. bind looks up the IDs in a fixed order and throws a NullPointerException naming
 * the first one absent. The root must be a RelativeLayout, since bind casts it to that type.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class FragmentChallengePreferencesTabUsersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnNewUser;

  @NonNull
  public final RelativeLayout rlButtons;

  @NonNull
  public final RecyclerView rvManagers;

  @NonNull
  public final Spinner spinnerRole;

  private FragmentChallengePreferencesTabUsersBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnNewUser, @NonNull RelativeLayout rlButtons,
      @NonNull RecyclerView rvManagers, @NonNull Spinner spinnerRole) {
    this.rootView = rootView;
    this.btnNewUser = btnNewUser;
    this.rlButtons = rlButtons;
    this.rvManagers = rvManagers;
    this.spinnerRole = spinnerRole;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengePreferencesTabUsersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengePreferencesTabUsersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when attachToParent is true, so the returned root is
    // the layout itself and bind can cast it. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_challenge_preferences_tab_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengePreferencesTabUsersBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found. Later
    // IDs are never checked in that case.
    missingId: {
      id = R.id.btn_new_user;
      AppCompatButton btnNewUser = ViewBindings.findChildViewById(rootView, id);
      if (btnNewUser == null) {
        break missingId;
      }

      // rlButtons is a RelativeLayout inside the root, separate from the root RelativeLayout that
      // getRoot returns.
      id = R.id.rl_buttons;
      RelativeLayout rlButtons = ViewBindings.findChildViewById(rootView, id);
      if (rlButtons == null) {
        break missingId;
      }

      id = R.id.rv_managers;
      RecyclerView rvManagers = ViewBindings.findChildViewById(rootView, id);
      if (rvManagers == null) {
        break missingId;
      }

      id = R.id.spinner_role;
      Spinner spinnerRole = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRole == null) {
        break missingId;
      }

      // Casting rootView to RelativeLayout throws ClassCastException for any other root type. The
      // cast happens only after all four lookups succeed.
      return new FragmentChallengePreferencesTabUsersBinding((RelativeLayout) rootView, btnNewUser,
          rlButtons, rvManagers, spinnerRole);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
