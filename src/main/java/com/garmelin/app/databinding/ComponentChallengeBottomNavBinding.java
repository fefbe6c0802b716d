/*
 * Binds the bottom navigation layout: a BottomNavigationView found by id inside a LinearLayout
 * root, with the root also exposed as a public container field. inflate creates the tree and
 * passes it to bind.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ComponentChallengeBottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView challengeBottomNav;

  /**
   * The same object as the root returned by getRoot. It is cast from rootView, not searched for,
   * so it needs no id check.
   */
  @NonNull
  public final LinearLayout llChallengeBottomNavContainer;

  private ComponentChallengeBottomNavBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView challengeBottomNav,
      @NonNull LinearLayout llChallengeBottomNavContainer) {
    this.rootView = rootView;
    this.challengeBottomNav = challengeBottomNav;
    this.llChallengeBottomNavContainer = llChallengeBottomNavContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChallengeBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChallengeBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. The view is added to the parent only when attachToParent is true, and the
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.component_challenge_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChallengeBottomNavBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup that can fail; if it does, the code after the block names
      // challenge_bottom_nav in the exception.
      id = R.id.challenge_bottom_nav;
      BottomNavigationView challengeBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (challengeBottomNav == null) {
        break missingId;
      }

      // Fails with ClassCastException, not the missing-view error, when the root is not a
      // LinearLayout.
      LinearLayout llChallengeBottomNavContainer = (LinearLayout) rootView;

      return new ComponentChallengeBottomNavBinding((LinearLayout) rootView, challengeBottomNav,
          llChallengeBottomNavContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
