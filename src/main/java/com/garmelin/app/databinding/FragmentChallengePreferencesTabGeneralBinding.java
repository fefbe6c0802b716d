/*
 * Holds direct references to the widgets of the fragment_challenge_preferences_tab_general layout,
 * so callers reach them through typed fields instead of repeated lookups. Both inflate methods
 * turn the layout resource into a view tree and pass its root to bind. bind searches that tree for
 * each required ID in a fixed order, wraps the nested compare-bar view in its own binding, and
 * only then builds the instance through the private constructor. If any required view is absent,
 * bind throws a NullPointerException naming the first missing ID, so it never returns a partly
 * filled binding.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

/**
 * Instances are created only through bind, because the constructor is private. Every field is
 * final and marked non-null, so once a binding exists, the set of views it refers to never
 * changes.
 */
public final class FragmentChallengePreferencesTabGeneralBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a NestedScrollView rather than a
   * plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnPurchaseLinkcode;

  @NonNull
  public final AppCompatButton btnSaveLinkcode;

  @NonNull
  public final CheckBox cbAutoSetDate;

  @NonNull
  public final CheckBox cbAutoSetLive;

  @NonNull
  public final CheckBox cbAutoSetLocation;

  @NonNull
  public final CheckBox cbOverwriteDate;

  @NonNull
  public final CheckBox cbOverwriteLocation;

  /**
   * This field is not a View but the binding of the nested compare-bar layout found under
   * component_threshold_progress. That layout's own widgets are reached through it.
   */
  @NonNull
  public final ComponentCompareBarBinding componentThresholdProgress;

  @NonNull
  public final EditText etLinkcode;

  @NonNull
  public final ImageView ivLinkcodeCheckResult;

  @NonNull
  public final LinearLayout llAutoSetDate;

  @NonNull
  public final LinearLayout llAutoSetLive;

  @NonNull
  public final LinearLayout llAutoSetLocation;

  @NonNull
  public final LinearLayout llBuyLinkcode;

  @NonNull
  public final LinearLayout llLinkcode;

  @NonNull
  public final LinearLayout llLinkcodeThreshold;

  @NonNull
  public final ProgressBar pbLinkcodeCheck;

  @NonNull
  public final TextView tvAutoSetDateDesc;

  @NonNull
  public final TextView tvAutoSetLocationDesc;

  @NonNull
  public final TextView tvChallengeShareUrl;

  @NonNull
  public final TextView tvLinkcodeThreshold;

  @NonNull
  public final TextView tvLockedFeature;

  @NonNull
  public final TextView tvUnlockFeature;

  /**
   * Stores the views exactly as bind found them. It checks nothing itself, so the non-null
   * guarantee on each field depends entirely on bind having run its lookups first.
   */
  private FragmentChallengePreferencesTabGeneralBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnPurchaseLinkcode, @NonNull AppCompatButton btnSaveLinkcode,
      @NonNull CheckBox cbAutoSetDate, @NonNull CheckBox cbAutoSetLive,
      @NonNull CheckBox cbAutoSetLocation, @NonNull CheckBox cbOverwriteDate,
      @NonNull CheckBox cbOverwriteLocation,
      @NonNull ComponentCompareBarBinding componentThresholdProgress,
      @NonNull EditText etLinkcode, @NonNull ImageView ivLinkcodeCheckResult,
      @NonNull LinearLayout llAutoSetDate, @NonNull LinearLayout llAutoSetLive,
      @NonNull LinearLayout llAutoSetLocation, @NonNull LinearLayout llBuyLinkcode,
      @NonNull LinearLayout llLinkcode, @NonNull LinearLayout llLinkcodeThreshold,
      @NonNull ProgressBar pbLinkcodeCheck, @NonNull TextView tvAutoSetDateDesc,
      @NonNull TextView tvAutoSetLocationDesc, @NonNull TextView tvChallengeShareUrl,
      @NonNull TextView tvLinkcodeThreshold, @NonNull TextView tvLockedFeature,
      @NonNull TextView tvUnlockFeature) {
    this.rootView = rootView;
    this.btnPurchaseLinkcode = btnPurchaseLinkcode;
    this.btnSaveLinkcode = btnSaveLinkcode;
    this.cbAutoSetDate = cbAutoSetDate;
    this.cbAutoSetLive = cbAutoSetLive;
    this.cbAutoSetLocation = cbAutoSetLocation;
    this.cbOverwriteDate = cbOverwriteDate;
    this.cbOverwriteLocation = cbOverwriteLocation;
    this.componentThresholdProgress = componentThresholdProgress;
    this.etLinkcode = etLinkcode;
    this.ivLinkcodeCheckResult = ivLinkcodeCheckResult;
    this.llAutoSetDate = llAutoSetDate;
    this.llAutoSetLive = llAutoSetLive;
    this.llAutoSetLocation = llAutoSetLocation;
    this.llBuyLinkcode = llBuyLinkcode;
    this.llLinkcode = llLinkcode;
    this.llLinkcodeThreshold = llLinkcodeThreshold;
    this.pbLinkcodeCheck = pbLinkcodeCheck;
    this.tvAutoSetDateDesc = tvAutoSetDateDesc;
    this.tvAutoSetLocationDesc = tvAutoSetLocationDesc;
    this.tvChallengeShareUrl = tvChallengeShareUrl;
    this.tvLinkcodeThreshold = tvLinkcodeThreshold;
    this.tvLockedFeature = tvLockedFeature;
    this.tvUnlockFeature = tvUnlockFeature;
  }

  /**
   * Returns the same root object that bind received, typed as NestedScrollView so callers need no
   * cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentChallengePreferencesTabGeneralBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. When
   * attachToParent is false, a parent, if given, only supplies layout parameters for the inflated
   * root.
   */
  @NonNull
  public static FragmentChallengePreferencesTabGeneralBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here and attaches by hand below. That way the value returned is the
    // layout's own root rather than the parent, which bind needs in order to cast it.
    View root = inflater.inflate(R.layout.fragment_challenge_preferences_tab_general, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Throws NullPointerException if a required ID is not found below rootView. Throws
   * ClassCastException if rootView is not a NestedScrollView; that cast is made only after every
   * lookup has succeeded.
   */
  @NonNull
  public static FragmentChallengePreferencesTabGeneralBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    // Each step assigns id before its lookup, so when a break leaves the block, id still holds the
    // ID that was not found. If two views are missing, only the earlier one in this order is
    // reported.
    missingId: {
      id = R.id.btn_purchase_linkcode;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      AppCompatButton btnPurchaseLinkcode = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchaseLinkcode == null) {
        break missingId;
      }

      // For example, if btn_purchase_linkcode is present but btn_save_linkcode is not, this check
      // breaks with id equal to R.id.btn_save_linkcode, and the thrown message names that entry.
      id = R.id.btn_save_linkcode;
      AppCompatButton btnSaveLinkcode = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveLinkcode == null) {
        break missingId;
      }

      id = R.id.cb_auto_set_date;
      CheckBox cbAutoSetDate = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoSetDate == null) {
        break missingId;
      }

      id = R.id.cb_auto_set_live;
      CheckBox cbAutoSetLive = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoSetLive == null) {
        break missingId;
      }

      id = R.id.cb_auto_set_location;
      CheckBox cbAutoSetLocation = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoSetLocation == null) {
        break missingId;
      }

      id = R.id.cb_overwrite_date;
      CheckBox cbOverwriteDate = ViewBindings.findChildViewById(rootView, id);
      if (cbOverwriteDate == null) {
        break missingId;
      }

      id = R.id.cb_overwrite_location;
      CheckBox cbOverwriteLocation = ViewBindings.findChildViewById(rootView, id);
      if (cbOverwriteLocation == null) {
        break missingId;
      }

      // Looked up as a plain View, because only the nested binding built from it is kept, not the
      // view's concrete class.
      id = R.id.component_threshold_progress;
      View componentThresholdProgress = ViewBindings.findChildViewById(rootView, id);
      if (componentThresholdProgress == null) {
        break missingId;
      }
      // The nested binding is built at once, before the remaining IDs are checked. If that call
      // throws, none of the lookups after it run.
      ComponentCompareBarBinding binding_componentThresholdProgress = ComponentCompareBarBinding.bind(componentThresholdProgress);

      id = R.id.et_linkcode;
      EditText etLinkcode = ViewBindings.findChildViewById(rootView, id);
      if (etLinkcode == null) {
        break missingId;
      }

      id = R.id.iv_linkcode_check_result;
      ImageView ivLinkcodeCheckResult = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkcodeCheckResult == null) {
        break missingId;
      }

      id = R.id.ll_auto_set_date;
      LinearLayout llAutoSetDate = ViewBindings.findChildViewById(rootView, id);
      if (llAutoSetDate == null) {
        break missingId;
      }

      id = R.id.ll_auto_set_live;
      LinearLayout llAutoSetLive = ViewBindings.findChildViewById(rootView, id);
      if (llAutoSetLive == null) {
        break missingId;
      }

      id = R.id.ll_auto_set_location;
      LinearLayout llAutoSetLocation = ViewBindings.findChildViewById(rootView, id);
      if (llAutoSetLocation == null) {
        break missingId;
      }

      id = R.id.ll_buy_linkcode;
      LinearLayout llBuyLinkcode = ViewBindings.findChildViewById(rootView, id);
      if (llBuyLinkcode == null) {
        break missingId;
      }

      id = R.id.ll_linkcode;
      LinearLayout llLinkcode = ViewBindings.findChildViewById(rootView, id);
      if (llLinkcode == null) {
        break missingId;
      }

      id = R.id.ll_linkcode_threshold;
      LinearLayout llLinkcodeThreshold = ViewBindings.findChildViewById(rootView, id);
      if (llLinkcodeThreshold == null) {
        break missingId;
      }

      id = R.id.pb_linkcode_check;
      ProgressBar pbLinkcodeCheck = ViewBindings.findChildViewById(rootView, id);
      if (pbLinkcodeCheck == null) {
        break missingId;
      }

      id = R.id.tv_auto_set_date_desc;
      TextView tvAutoSetDateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoSetDateDesc == null) {
        break missingId;
      }

      id = R.id.tv_auto_set_location_desc;
      TextView tvAutoSetLocationDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoSetLocationDesc == null) {
        break missingId;
      }

      id = R.id.tv_challenge_share_url;
      TextView tvChallengeShareUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvChallengeShareUrl == null) {
        break missingId;
      }

      id = R.id.tv_linkcode_threshold;
      TextView tvLinkcodeThreshold = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkcodeThreshold == null) {
        break missingId;
      }

      id = R.id.tv_locked_feature;
      TextView tvLockedFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvLockedFeature == null) {
        break missingId;
      }

      // This is the last required lookup, so reaching the return below means every local view is
      // non-null.
      id = R.id.tv_unlock_feature;
      TextView tvUnlockFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockFeature == null) {
        break missingId;
      }

      // The cast to NestedScrollView is the only check on the root's type.
      return new FragmentChallengePreferencesTabGeneralBinding((NestedScrollView) rootView,
          btnPurchaseLinkcode, btnSaveLinkcode, cbAutoSetDate, cbAutoSetLive, cbAutoSetLocation,
          cbOverwriteDate, cbOverwriteLocation, binding_componentThresholdProgress, etLinkcode,
          ivLinkcodeCheckResult, llAutoSetDate, llAutoSetLive, llAutoSetLocation, llBuyLinkcode,
          llLinkcode, llLinkcodeThreshold, pbLinkcodeCheck, tvAutoSetDateDesc,
          tvAutoSetLocationDesc, tvChallengeShareUrl, tvLinkcodeThreshold, tvLockedFeature,
          tvUnlockFeature);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its name, in the
    // form package:type/entry, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
