/*
 * Binds fragment_challenge_dashboard_tab_description to six typed child views under a FrameLayout
 * root. bind looks them up in field order and builds the binding only when all six are present.
 * Otherwise the first missing id ends the lookup and is reported by resource name in a
 * NullPointerException.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

/**
 * View binding for fragment_challenge_dashboard_tab_description, the second header page:
 * description and rules.
 */
public final class FragmentChallengeDashboardTabDescriptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * flEditDescription, flEditRules and ivPrevPageBtn are only looked up and typed; this binding
   * sets no listeners on them.
   */
  @NonNull
  public final FrameLayout flEditDescription;

  @NonNull
  public final FrameLayout flEditRules;

  @NonNull
  public final ImageView ivPrevPageBtn;

  /**
   * Three TextView fields: the description, its title and the rules.
   */
  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDescriptionTitle;

  @NonNull
  public final TextView tvRules;

  /**
   * Private, so only bind creates instances, after every lookup has passed.
   */
  private FragmentChallengeDashboardTabDescriptionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flEditDescription, @NonNull FrameLayout flEditRules,
      @NonNull ImageView ivPrevPageBtn, @NonNull TextView tvDescription,
      @NonNull TextView tvDescriptionTitle, @NonNull TextView tvRules) {
    this.rootView = rootView;
    this.flEditDescription = flEditDescription;
    this.flEditRules = flEditRules;
    this.ivPrevPageBtn = ivPrevPageBtn;
    this.tvDescription = tvDescription;
    this.tvDescriptionTitle = tvDescriptionTitle;
    this.tvRules = tvRules;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeDashboardTabDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeDashboardTabDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout root; when attaching, the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_challenge_dashboard_tab_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeDashboardTabDescriptionBinding bind(@NonNull View rootView) {
    // Holds the id being sought, so after a break the error names the first missing view, in this
    // order: fl_edit_description, fl_edit_rules, iv_prev_page_btn, tv_description,
    // tv_description_title, tv_rules.
    int id;
    missingId: {
      id = R.id.fl_edit_description;
      FrameLayout flEditDescription = ViewBindings.findChildViewById(rootView, id);
      if (flEditDescription == null) {
        break missingId;
      }

      id = R.id.fl_edit_rules;
      FrameLayout flEditRules = ViewBindings.findChildViewById(rootView, id);
      if (flEditRules == null) {
        break missingId;
      }

      id = R.id.iv_prev_page_btn;
      ImageView ivPrevPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevPageBtn == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_description_title;
      TextView tvDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.tv_rules;
      TextView tvRules = ViewBindings.findChildViewById(rootView, id);
      if (tvRules == null) {
        break missingId;
      }

      // The root is cast to FrameLayout last, so a root of another type throws ClassCastException
      // even when all six views exist.
      return new FragmentChallengeDashboardTabDescriptionBinding((FrameLayout) rootView,
          flEditDescription, flEditRules, ivPrevPageBtn, tvDescription, tvDescriptionTitle,
          tvRules);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
