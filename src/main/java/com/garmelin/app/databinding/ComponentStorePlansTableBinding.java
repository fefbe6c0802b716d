/*
 * Binds the layout R.layout.component_store_plans_table, whose root is a LinearLayout, to typed
 * fields so calling code can reach its table rows and text views without looking them up itself. A
 * caller gets an instance in one of two ways: from inflate, which builds the layout and passes it
 * to bind, or from bind directly on a view inflated elsewhere. bind looks up each required child
 * by id and throws if any is absent. Only after every lookup succeeds does it run the private
 * constructor, so every public field of a returned binding is non-null. The instance does no
 * further lookups and holds no other state.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentStorePlansTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final TableRow trCoverimg;

  @NonNull
  public final TableRow trLinkcode;

  @NonNull
  public final TableRow trNewsimg;

  @NonNull
  public final TableRow trNoAds;

  @NonNull
  public final TableRow trSupportPriority;

  @NonNull
  public final TextView tvCoverimgInfo;

  @NonNull
  public final TextView tvLinkcodeInfo;

  @NonNull
  public final TextView tvNewsimgInfo;

  @NonNull
  public final TextView tvNoAdsInfo;

  @NonNull
  public final TextView tvPurchasableBenefitDisclaimer;

  @NonNull
  public final TextView tvSupportPriorityInfo;

  /**
   * Private, so instances come only from bind after every reference has passed its null check.
   */
  private ComponentStorePlansTableBinding(@NonNull LinearLayout rootView,
      @NonNull TableLayout tableLayout, @NonNull TableRow trCoverimg,
      @NonNull TableRow trLinkcode, @NonNull TableRow trNewsimg, @NonNull TableRow trNoAds,
      @NonNull TableRow trSupportPriority, @NonNull TextView tvCoverimgInfo,
      @NonNull TextView tvLinkcodeInfo, @NonNull TextView tvNewsimgInfo,
      @NonNull TextView tvNoAdsInfo, @NonNull TextView tvPurchasableBenefitDisclaimer,
      @NonNull TextView tvSupportPriorityInfo) {
    this.rootView = rootView;
    this.tableLayout = tableLayout;
    this.trCoverimg = trCoverimg;
    this.trLinkcode = trLinkcode;
    this.trNewsimg = trNewsimg;
    this.trNoAds = trNoAds;
    this.trSupportPriority = trSupportPriority;
    this.tvCoverimgInfo = tvCoverimgInfo;
    this.tvLinkcodeInfo = tvLinkcodeInfo;
    this.tvNewsimgInfo = tvNewsimgInfo;
    this.tvNoAdsInfo = tvNoAdsInfo;
    this.tvPurchasableBenefitDisclaimer = tvPurchasableBenefitDisclaimer;
    this.tvSupportPriorityInfo = tvSupportPriorityInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentStorePlansTableBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so no parent supplies layout params for the root view
    // until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentStorePlansTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a given parent only supplies layout params. Attaching
    // happens separately through addView, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.component_store_plans_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentStorePlansTableBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break the variable still names the view
      // that came back null.
      id = R.id.table_layout;
      // findChildViewById is generic, so its result is cast to TableLayout at this assignment; a
      // view of another class under this id throws ClassCastException, not the missing-view
      // message.
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      // Lookups run in this fixed order and only the first missing view is reported: with both
      // tr_coverimg and tv_no_ads_info absent, the message names tr_coverimg.
      id = R.id.tr_coverimg;
      TableRow trCoverimg = ViewBindings.findChildViewById(rootView, id);
      if (trCoverimg == null) {
        break missingId;
      }

      id = R.id.tr_linkcode;
      TableRow trLinkcode = ViewBindings.findChildViewById(rootView, id);
      if (trLinkcode == null) {
        break missingId;
      }

      id = R.id.tr_newsimg;
      TableRow trNewsimg = ViewBindings.findChildViewById(rootView, id);
      if (trNewsimg == null) {
        break missingId;
      }

      id = R.id.tr_no_ads;
      TableRow trNoAds = ViewBindings.findChildViewById(rootView, id);
      if (trNoAds == null) {
        break missingId;
      }

      id = R.id.tr_support_priority;
      TableRow trSupportPriority = ViewBindings.findChildViewById(rootView, id);
      if (trSupportPriority == null) {
        break missingId;
      }

      id = R.id.tv_coverimg_info;
      TextView tvCoverimgInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCoverimgInfo == null) {
        break missingId;
      }

      id = R.id.tv_linkcode_info;
      TextView tvLinkcodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkcodeInfo == null) {
        break missingId;
      }

      id = R.id.tv_newsimg_info;
      TextView tvNewsimgInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsimgInfo == null) {
        break missingId;
      }

      id = R.id.tv_no_ads_info;
      TextView tvNoAdsInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAdsInfo == null) {
        break missingId;
      }

      id = R.id.tv_purchasable_benefit_disclaimer;
      TextView tvPurchasableBenefitDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchasableBenefitDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_support_priority_info;
      TextView tvSupportPriorityInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportPriorityInfo == null) {
        break missingId;
      }

      // The root cast runs only after every child was found, so a root that is not a LinearLayout
      // fails here with ClassCastException rather than the missing-view message.
      return new ComponentStorePlansTableBinding((LinearLayout) rootView, tableLayout, trCoverimg,
          trLinkcode, trNewsimg, trNoAds, trSupportPriority, tvCoverimgInfo, tvLinkcodeInfo,
          tvNewsimgInfo, tvNoAdsInfo, tvPurchasableBenefitDisclaimer, tvSupportPriorityInfo);
    }
    // Gives the full resource name, such as "com.garmelin.app:id/tv_no_ads_info", rather
    // than the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break; the label and this String may share the name missingId because
    // Java keeps labels and local variables in separate namespaces.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
