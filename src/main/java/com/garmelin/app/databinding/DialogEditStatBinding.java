/*
 * Inflates dialog_edit_stat and holds typed references to its seventeen child views. These are two
 * buttons, an edit text and a TextInputLayout, three image views, a frame container, a progress
 * bar, two linear layouts and six text views. The two inflate methods lead to bind, which resolves
 * each child in field order and either constructs the binding or throws for the first missing ID.
 * Two of the image views are CircleImageView from the hdodenhof library, so the layout must
 * declare those views with that type.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class DialogEditStatBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnDialogNegative;

  @NonNull
  public final AppCompatButton btnDialogPositive;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final FrameLayout flImageContainer;

  /**
   * The generic lookup result is cast to CircleImageView, so a plain ImageView with this ID would
   * fail with ClassCastException inside bind.
   */
  @NonNull
  public final CircleImageView ivCompetitorImg;

  @NonNull
  public final CircleImageView ivParentImg;

  @NonNull
  public final ImageView ivStatImg;

  /**
   * Both linear layouts are bound in addition to the text views tvEditNextComp and tvEditNextStat,
   * so callers can reach either the container or the text.
   */
  @NonNull
  public final LinearLayout llEditNextComp;

  @NonNull
  public final LinearLayout llEditNextStat;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final TextInputLayout tilInput;

  @NonNull
  public final TextView tvCompetitorLabel;

  @NonNull
  public final TextView tvCompetitorName;

  @NonNull
  public final TextView tvEditNextComp;

  @NonNull
  public final TextView tvEditNextStat;

  @NonNull
  public final TextView tvParentName;

  @NonNull
  public final TextView tvStatName;

  /**
   * Takes eighteen parameters including the root; bind fills them in the same order as the fields.
   */
  private DialogEditStatBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnDialogNegative, @NonNull AppCompatButton btnDialogPositive,
      @NonNull AppCompatEditText etInput, @NonNull FrameLayout flImageContainer,
      @NonNull CircleImageView ivCompetitorImg, @NonNull CircleImageView ivParentImg,
      @NonNull ImageView ivStatImg, @NonNull LinearLayout llEditNextComp,
      @NonNull LinearLayout llEditNextStat, @NonNull ProgressBar pbImgLoading,
      @NonNull TextInputLayout tilInput, @NonNull TextView tvCompetitorLabel,
      @NonNull TextView tvCompetitorName, @NonNull TextView tvEditNextComp,
      @NonNull TextView tvEditNextStat, @NonNull TextView tvParentName,
      @NonNull TextView tvStatName) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.etInput = etInput;
    this.flImageContainer = flImageContainer;
    this.ivCompetitorImg = ivCompetitorImg;
    this.ivParentImg = ivParentImg;
    this.ivStatImg = ivStatImg;
    this.llEditNextComp = llEditNextComp;
    this.llEditNextStat = llEditNextStat;
    this.pbImgLoading = pbImgLoading;
    this.tilInput = tilInput;
    this.tvCompetitorLabel = tvCompetitorLabel;
    this.tvCompetitorName = tvCompetitorName;
    this.tvEditNextComp = tvEditNextComp;
    this.tvEditNextStat = tvEditNextStat;
    this.tvParentName = tvParentName;
    this.tvStatName = tvStatName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Covariant override of ViewBinding.getRoot that returns ScrollView, so callers can use
    // scroll-specific methods without a cast.
    return rootView;
  }

  @NonNull
  public static DialogEditStatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself. Attaching
    // afterwards with addView requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit_stat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditStatBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block works as a forward jump: any break lands on the error path after it, with
    // id naming the absent view.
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

      // etInput and tilInput are resolved by two separate lookups, and each one is required on its
      // own.
      id = R.id.et_input;
      AppCompatEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.fl_image_container;
      FrameLayout flImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (flImageContainer == null) {
        break missingId;
      }

      id = R.id.iv_competitor_img;
      CircleImageView ivCompetitorImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCompetitorImg == null) {
        break missingId;
      }

      id = R.id.iv_parent_img;
      CircleImageView ivParentImg = ViewBindings.findChildViewById(rootView, id);
      if (ivParentImg == null) {
        break missingId;
      }

      // Example: a layout missing iv_stat_img passes the first six lookups and breaks here. The
      // exception names iv_stat_img, and later views such as pb_img_loading are never searched.
      id = R.id.iv_stat_img;
      ImageView ivStatImg = ViewBindings.findChildViewById(rootView, id);
      if (ivStatImg == null) {
        break missingId;
      }

      id = R.id.ll_edit_next_comp;
      LinearLayout llEditNextComp = ViewBindings.findChildViewById(rootView, id);
      if (llEditNextComp == null) {
        break missingId;
      }

      id = R.id.ll_edit_next_stat;
      LinearLayout llEditNextStat = ViewBindings.findChildViewById(rootView, id);
      if (llEditNextStat == null) {
        break missingId;
      }

      id = R.id.pb_img_loading;
      ProgressBar pbImgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbImgLoading == null) {
        break missingId;
      }

      id = R.id.til_input;
      TextInputLayout tilInput = ViewBindings.findChildViewById(rootView, id);
      if (tilInput == null) {
        break missingId;
      }

      id = R.id.tv_competitor_label;
      TextView tvCompetitorLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCompetitorLabel == null) {
        break missingId;
      }

      id = R.id.tv_competitor_name;
      TextView tvCompetitorName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompetitorName == null) {
        break missingId;
      }

      id = R.id.tv_edit_next_comp;
      TextView tvEditNextComp = ViewBindings.findChildViewById(rootView, id);
      if (tvEditNextComp == null) {
        break missingId;
      }

      id = R.id.tv_edit_next_stat;
      TextView tvEditNextStat = ViewBindings.findChildViewById(rootView, id);
      if (tvEditNextStat == null) {
        break missingId;
      }

      id = R.id.tv_parent_name;
      TextView tvParentName = ViewBindings.findChildViewById(rootView, id);
      if (tvParentName == null) {
        break missingId;
      }

      // This is the final lookup; after it every local is non-null and the binding can be built.
      id = R.id.tv_stat_name;
      TextView tvStatName = ViewBindings.findChildViewById(rootView, id);
      if (tvStatName == null) {
        break missingId;
      }

      // Positional arguments must line up with the constructor's order. Many of them share the
      // TextView type, so a swapped pair would compile and bind the wrong views.
      return new DialogEditStatBinding((ScrollView) rootView, btnDialogNegative, btnDialogPositive,
          etInput, flImageContainer, ivCompetitorImg, ivParentImg, ivStatImg, llEditNextComp,
          llEditNextStat, pbImgLoading, tilInput, tvCompetitorLabel, tvCompetitorName,
          tvEditNextComp, tvEditNextStat, tvParentName, tvStatName);
    }
    // Resolves the failing numeric ID to its resource name for the exception text, so the message
    // is readable in logs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
