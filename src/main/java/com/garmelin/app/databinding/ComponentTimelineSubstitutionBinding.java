/*
 * Binds the component_timeline_substitution layout to typed references for its ten child views:
 * four CircleImageView images, two ProgressBars and four TextViews. The two inflate overloads
 * create the tree from that layout and pass it to bind. bind looks up each view under the
 * LinearLayout root in field order and either builds an instance with all of them set or throws,
 * naming the first one absent. Fields are public final and set once in the private constructor, so
 * a binding never changes which views it points to. Nothing here sets text, images or visibility;
 * that is left to callers.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentTimelineSubstitutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivItemCompInImg;

  @NonNull
  public final CircleImageView ivItemCompOutImg;

  @NonNull
  public final CircleImageView ivItemPlayerInImg;

  @NonNull
  public final CircleImageView ivItemPlayerOutImg;

  @NonNull
  public final ProgressBar pbItemPlayerInImgLoading;

  @NonNull
  public final ProgressBar pbItemPlayerOutImgLoading;

  @NonNull
  public final TextView tvItemComment;

  @NonNull
  public final TextView tvItemPlayerInName;

  @NonNull
  public final TextView tvItemPlayerOutName;

  @NonNull
  public final TextView tvItemSubstitutionCompName;

  /**
   * Reached only from bind, after every argument has been checked for null.
   */
  private ComponentTimelineSubstitutionBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivItemCompInImg, @NonNull CircleImageView ivItemCompOutImg,
      @NonNull CircleImageView ivItemPlayerInImg, @NonNull CircleImageView ivItemPlayerOutImg,
      @NonNull ProgressBar pbItemPlayerInImgLoading,
      @NonNull ProgressBar pbItemPlayerOutImgLoading, @NonNull TextView tvItemComment,
      @NonNull TextView tvItemPlayerInName, @NonNull TextView tvItemPlayerOutName,
      @NonNull TextView tvItemSubstitutionCompName) {
    this.rootView = rootView;
    this.ivItemCompInImg = ivItemCompInImg;
    this.ivItemCompOutImg = ivItemCompOutImg;
    this.ivItemPlayerInImg = ivItemPlayerInImg;
    this.ivItemPlayerOutImg = ivItemPlayerOutImg;
    this.pbItemPlayerInImgLoading = pbItemPlayerInImgLoading;
    this.pbItemPlayerOutImgLoading = pbItemPlayerOutImgLoading;
    this.tvItemComment = tvItemComment;
    this.tvItemPlayerInName = tvItemPlayerInName;
    this.tvItemPlayerOutName = tvItemPlayerOutName;
    this.tvItemSubstitutionCompName = tvItemSubstitutionCompName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTimelineSubstitutionBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root's own layout_* attributes get no parent to build
    // LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTimelineSubstitutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the inflated root. When attaching,
    // parent.addView below does it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.component_timeline_substitution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTimelineSubstitutionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The order is fixed: four images, then two progress bars, then four text views. If
    // pb_item_player_in_img_loading and tv_item_comment are both missing, id still holds the
    // progress bar's id when the break happens, and the message names it.
    missingId: {
      id = R.id.iv_item_comp_in_img;
      CircleImageView ivItemCompInImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemCompInImg == null) {
        break missingId;
      }

      id = R.id.iv_item_comp_out_img;
      CircleImageView ivItemCompOutImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemCompOutImg == null) {
        break missingId;
      }

      id = R.id.iv_item_player_in_img;
      CircleImageView ivItemPlayerInImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPlayerInImg == null) {
        break missingId;
      }

      id = R.id.iv_item_player_out_img;
      CircleImageView ivItemPlayerOutImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPlayerOutImg == null) {
        break missingId;
      }

      id = R.id.pb_item_player_in_img_loading;
      ProgressBar pbItemPlayerInImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbItemPlayerInImgLoading == null) {
        break missingId;
      }

      id = R.id.pb_item_player_out_img_loading;
      ProgressBar pbItemPlayerOutImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbItemPlayerOutImgLoading == null) {
        break missingId;
      }

      id = R.id.tv_item_comment;
      // tv_item_comment is also an id in component_timeline_event. The search stays under this
      // rootView, so the same id in another inflated layout does not interfere.
      TextView tvItemComment = ViewBindings.findChildViewById(rootView, id);
      if (tvItemComment == null) {
        break missingId;
      }

      id = R.id.tv_item_player_in_name;
      TextView tvItemPlayerInName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlayerInName == null) {
        break missingId;
      }

      id = R.id.tv_item_player_out_name;
      TextView tvItemPlayerOutName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlayerOutName == null) {
        break missingId;
      }

      id = R.id.tv_item_substitution_comp_name;
      TextView tvItemSubstitutionCompName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSubstitutionCompName == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root other than a LinearLayout throws
      // ClassCastException instead of the missing-view exception.
      return new ComponentTimelineSubstitutionBinding((LinearLayout) rootView, ivItemCompInImg,
          ivItemCompOutImg, ivItemPlayerInImg, ivItemPlayerOutImg, pbItemPlayerInImgLoading,
          pbItemPlayerOutImgLoading, tvItemComment, tvItemPlayerInName, tvItemPlayerOutName,
          tvItemSubstitutionCompName);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
