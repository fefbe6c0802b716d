/*
 * Wraps an inflated challenge-info page in an object whose public final fields hold each of its 24
 * named child views, so callers reach them without repeated lookups. Both inflate overloads end in
 * bind. Bind finds every child by resource id and stops at the first one that is absent, throwing
 * with that id's resource name. Only when all are found does it call the private constructor. The
 * result holds no state beyond those view references and the root, and the root must be a
 * FrameLayout for the final cast to succeed.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View binding for fragment_challenge_dashboard_tab_info, the first header page: image, name,
 * modality, status, dates and follow button.
 */
public final class FragmentChallengeDashboardTabInfoBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and handed out only through getRoot; bind casts it to
   * FrameLayout only after every child lookup has succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field below is final and set once by the constructor; since bind calls the
   * constructor only after each lookup returned a view, none of them is null on a binding that
   * exists.
   */
  @NonNull
  public final AppCompatButton btnFollow;

  @NonNull
  public final FrameLayout flEditImg;

  @NonNull
  public final FrameLayout flEditModality;

  @NonNull
  public final FrameLayout flEditName;

  @NonNull
  public final ImageView ivDropdownArrowEndDate;

  @NonNull
  public final ImageView ivDropdownArrowStartDate;

  @NonNull
  public final ImageView ivDropdownArrowStatus;

  @NonNull
  public final ImageView ivHeaderBg;

  /**
   * The generic lookup in bind is typed by its assignment to this CircleImageView field, so a view
   * with this id of another class fails there with a ClassCastException rather than through the
   * missing-id path.
   */
  @NonNull
  public final CircleImageView ivImg;

  @NonNull
  public final ImageView ivNextPageBtn;

  @NonNull
  public final LinearLayout llBlockedChallenge;

  @NonNull
  public final LinearLayout llEndDate;

  @NonNull
  public final LinearLayout llPrivate;

  @NonNull
  public final LinearLayout llStartDate;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextView tvCreationDate;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvFollowersCount;

  @NonNull
  public final TextView tvLastUpdate;

  @NonNull
  public final TextView tvModality;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so bind is the only way to build an instance; it stores the arguments as given, in
   * the same order as the field declarations, without checking them.
   */
  private FragmentChallengeDashboardTabInfoBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnFollow, @NonNull FrameLayout flEditImg,
      @NonNull FrameLayout flEditModality, @NonNull FrameLayout flEditName,
      @NonNull ImageView ivDropdownArrowEndDate, @NonNull ImageView ivDropdownArrowStartDate,
      @NonNull ImageView ivDropdownArrowStatus, @NonNull ImageView ivHeaderBg,
      @NonNull CircleImageView ivImg, @NonNull ImageView ivNextPageBtn,
      @NonNull LinearLayout llBlockedChallenge, @NonNull LinearLayout llEndDate,
      @NonNull LinearLayout llPrivate, @NonNull LinearLayout llStartDate,
      @NonNull LinearLayout llStatus, @NonNull ProgressBar pbImgLoading,
      @NonNull TextView tvCreationDate, @NonNull TextView tvEndDate,
      @NonNull TextView tvFollowersCount, @NonNull TextView tvLastUpdate,
      @NonNull TextView tvModality, @NonNull TextView tvName, @NonNull TextView tvStartDate,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnFollow = btnFollow;
    this.flEditImg = flEditImg;
    this.flEditModality = flEditModality;
    this.flEditName = flEditName;
    this.ivDropdownArrowEndDate = ivDropdownArrowEndDate;
    this.ivDropdownArrowStartDate = ivDropdownArrowStartDate;
    this.ivDropdownArrowStatus = ivDropdownArrowStatus;
    this.ivHeaderBg = ivHeaderBg;
    this.ivImg = ivImg;
    this.ivNextPageBtn = ivNextPageBtn;
    this.llBlockedChallenge = llBlockedChallenge;
    this.llEndDate = llEndDate;
    this.llPrivate = llPrivate;
    this.llStartDate = llStartDate;
    this.llStatus = llStatus;
    this.pbImgLoading = pbImgLoading;
    this.tvCreationDate = tvCreationDate;
    this.tvEndDate = tvEndDate;
    this.tvFollowersCount = tvFollowersCount;
    this.tvLastUpdate = tvLastUpdate;
    this.tvModality = tvModality;
    this.tvName = tvName;
    this.tvStartDate = tvStartDate;
    this.tvStatus = tvStatus;
  }

  /**
   * Satisfies ViewBinding.getRoot with the narrower FrameLayout type, returning the same view
   * object that bind received.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the root gets no LayoutParams from a
   * container and is left detached.
   */
  @NonNull
  public static FragmentChallengeDashboardTabInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static FragmentChallengeDashboardTabInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, while a
    // non-null parent still supplies the LayoutParams; attaching is done separately below so bind
    // always receives the root.
    View root = inflater.inflate(R.layout.fragment_challenge_dashboard_tab_info, parent, false);
    if (attachToParent) {
      // Added after inflation so that the same root is what gets bound; it keeps the LayoutParams
      // generated from parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere from the same layout, as long as all 24 required ids
   * are present under it.
   */
  @NonNull
  public static FragmentChallengeDashboardTabInfoBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup just tried, so after a break it names the missing view;
    // each step must assign id before its findChildViewById call for that to hold.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it, skipping
    // the constructor; the block ends in a return, so it is left without returning only through a
    // break.
    missingId: {
      id = R.id.btn_follow;
      // findChildViewById returns null when no view with the id is found, and only that null
      // triggers a break; lookups run in alphabetical id order and stop at the first miss.
      AppCompatButton btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.fl_edit_img;
      FrameLayout flEditImg = ViewBindings.findChildViewById(rootView, id);
      if (flEditImg == null) {
        break missingId;
      }

      id = R.id.fl_edit_modality;
      FrameLayout flEditModality = ViewBindings.findChildViewById(rootView, id);
      if (flEditModality == null) {
        break missingId;
      }

      id = R.id.fl_edit_name;
      FrameLayout flEditName = ViewBindings.findChildViewById(rootView, id);
      if (flEditName == null) {
        break missingId;
      }

      id = R.id.iv_dropdown_arrow_end_date;
      ImageView ivDropdownArrowEndDate = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdownArrowEndDate == null) {
        break missingId;
      }

      id = R.id.iv_dropdown_arrow_start_date;
      ImageView ivDropdownArrowStartDate = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdownArrowStartDate == null) {
        break missingId;
      }

      id = R.id.iv_dropdown_arrow_status;
      ImageView ivDropdownArrowStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdownArrowStatus == null) {
        break missingId;
      }

      id = R.id.iv_header_bg;
      ImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.iv_img;
      CircleImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_next_page_btn;
      ImageView ivNextPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivNextPageBtn == null) {
        break missingId;
      }

      id = R.id.ll_blocked_challenge;
      LinearLayout llBlockedChallenge = ViewBindings.findChildViewById(rootView, id);
      if (llBlockedChallenge == null) {
        break missingId;
      }

      id = R.id.ll_end_date;
      LinearLayout llEndDate = ViewBindings.findChildViewById(rootView, id);
      if (llEndDate == null) {
        break missingId;
      }

      id = R.id.ll_private;
      LinearLayout llPrivate = ViewBindings.findChildViewById(rootView, id);
      if (llPrivate == null) {
        break missingId;
      }

      id = R.id.ll_start_date;
      LinearLayout llStartDate = ViewBindings.findChildViewById(rootView, id);
      if (llStartDate == null) {
        break missingId;
      }

      id = R.id.ll_status;
      LinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      id = R.id.tv_creation_date;
      TextView tvCreationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationDate == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tv_followers_count;
      TextView tvFollowersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowersCount == null) {
        break missingId;
      }

      id = R.id.tv_last_update;
      TextView tvLastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUpdate == null) {
        break missingId;
      }

      id = R.id.tv_modality;
      TextView tvModality = ViewBindings.findChildViewById(rootView, id);
      if (tvModality == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // This cast runs only after all lookups succeed, so a root of another class throws
      // ClassCastException here instead of the missing-view error.
      return new FragmentChallengeDashboardTabInfoBinding((FrameLayout) rootView, btnFollow,
          flEditImg, flEditModality, flEditName, ivDropdownArrowEndDate, ivDropdownArrowStartDate,
          ivDropdownArrowStatus, ivHeaderBg, ivImg, ivNextPageBtn, llBlockedChallenge, llEndDate,
          llPrivate, llStartDate, llStatus, pbImgLoading, tvCreationDate, tvEndDate,
          tvFollowersCount, tvLastUpdate, tvModality, tvName, tvStartDate, tvStatus);
    }
    // getResourceName gives the full package:type/entry name; for example, if tv_status is absent,
    // id still holds R.id.tv_status and the message ends with id/tv_status.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the resource name, so its message identifies which id was
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
