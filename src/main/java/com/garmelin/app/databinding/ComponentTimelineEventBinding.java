/*
 * Binds the component_timeline_event layout to typed references for its twelve child views, among
 * them an ExpansionLayout and two CircleImageView images. Both inflate overloads build the view
 * tree from that layout and pass its root to bind. bind looks up each view by id under the
 * LinearLayout root and hands them all to the private constructor, which stores them in public
 * final fields. Because bind is the only caller of the constructor and checks each view for null
 * first, every instance holds a reference in each field. Callers add getRoot to the screen and
 * fill in content through the fields.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.github.florent37.expansionpanel.ExpansionLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentTimelineEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpansionLayout elDetails;

  @NonNull
  public final FrameLayout flCompImageContainer;

  @NonNull
  public final CircleImageView ivCompItemImg;

  @NonNull
  public final ImageView ivDetailsHeaderIndicator;

  @NonNull
  public final CircleImageView ivItemCompParentImg;

  @NonNull
  public final LinearLayout llDetails;

  @NonNull
  public final LinearLayout llRelatedEvents;

  @NonNull
  public final TextView tvItemComment;

  @NonNull
  public final TextView tvItemCompName;

  @NonNull
  public final TextView tvItemCompParentName;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvSeeDetails;

  /**
   * Private, so bind is the only way to get an instance; the null checks happen there, and this
   * constructor only stores the arguments.
   */
  private ComponentTimelineEventBinding(@NonNull LinearLayout rootView,
      @NonNull ExpansionLayout elDetails, @NonNull FrameLayout flCompImageContainer,
      @NonNull CircleImageView ivCompItemImg, @NonNull ImageView ivDetailsHeaderIndicator,
      @NonNull CircleImageView ivItemCompParentImg, @NonNull LinearLayout llDetails,
      @NonNull LinearLayout llRelatedEvents, @NonNull TextView tvItemComment,
      @NonNull TextView tvItemCompName, @NonNull TextView tvItemCompParentName,
      @NonNull TextView tvItemName, @NonNull TextView tvSeeDetails) {
    this.rootView = rootView;
    this.elDetails = elDetails;
    this.flCompImageContainer = flCompImageContainer;
    this.ivCompItemImg = ivCompItemImg;
    this.ivDetailsHeaderIndicator = ivDetailsHeaderIndicator;
    this.ivItemCompParentImg = ivItemCompParentImg;
    this.llDetails = llDetails;
    this.llRelatedEvents = llRelatedEvents;
    this.tvItemComment = tvItemComment;
    this.tvItemCompName = tvItemCompName;
    this.tvItemCompParentName = tvItemCompParentName;
    this.tvItemName = tvItemName;
    this.tvSeeDetails = tvSeeDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTimelineEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_* attributes on the root element have no parent to build
    // LayoutParams from, and the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTimelineEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the inflated root rather than parent.
    // parent only supplies layout params, and the addView below does any attaching.
    View root = inflater.inflate(R.layout.component_timeline_event, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a lookup fails, the view has already been added to parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ComponentTimelineEventBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups run in field order. If both el_details and tv_see_details are absent, the break
    // happens at el_details and the message names that id.
    missingId: {
      id = R.id.el_details;
      // findChildViewById searches rootView's children and their subtrees. The result is cast to
      // the declared type, so a view with this id but another class throws ClassCastException
      // instead of reaching the missing-view path.
      ExpansionLayout elDetails = ViewBindings.findChildViewById(rootView, id);
      if (elDetails == null) {
        break missingId;
      }

      id = R.id.fl_comp_image_container;
      FrameLayout flCompImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (flCompImageContainer == null) {
        break missingId;
      }

      id = R.id.iv_comp_item_img;
      CircleImageView ivCompItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCompItemImg == null) {
        break missingId;
      }

      id = R.id.iv_details_header_indicator;
      ImageView ivDetailsHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailsHeaderIndicator == null) {
        break missingId;
      }

      id = R.id.iv_item_comp_parent_img;
      CircleImageView ivItemCompParentImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemCompParentImg == null) {
        break missingId;
      }

      id = R.id.ll_details;
      LinearLayout llDetails = ViewBindings.findChildViewById(rootView, id);
      if (llDetails == null) {
        break missingId;
      }

      id = R.id.ll_related_events;
      LinearLayout llRelatedEvents = ViewBindings.findChildViewById(rootView, id);
      if (llRelatedEvents == null) {
        break missingId;
      }

      id = R.id.tv_item_comment;
      TextView tvItemComment = ViewBindings.findChildViewById(rootView, id);
      if (tvItemComment == null) {
        break missingId;
      }

      id = R.id.tv_item_comp_name;
      TextView tvItemCompName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCompName == null) {
        break missingId;
      }

      id = R.id.tv_item_comp_parent_name;
      TextView tvItemCompParentName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCompParentName == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_see_details;
      TextView tvSeeDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeDetails == null) {
        break missingId;
      }

      // The cast happens only after all twelve views are found, so a root that is not a
      // LinearLayout fails here with ClassCastException.
      return new ComponentTimelineEventBinding((LinearLayout) rootView, elDetails,
          flCompImageContainer, ivCompItemImg, ivDetailsHeaderIndicator, ivItemCompParentImg,
          llDetails, llRelatedEvents, tvItemComment, tvItemCompName, tvItemCompParentName,
          tvItemName, tvSeeDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception carrying the resource name, never as a null
    // return, so no partly bound object escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
