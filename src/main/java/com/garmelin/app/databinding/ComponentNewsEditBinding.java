/*
 * Binds a news-editing form layout whose root is a LinearLayout. It exposes title, description and
 * text inputs with their TextInputLayout wrappers, a show-date checkbox, and an image preview with
 * save, reset and purchase buttons. It also holds threshold and locked-feature texts and a nested
 * compare-bar binding. inflate inflates the layout and passes the root to bind, which resolves
 * each child by id in field order. For the compare-bar include, bind wraps the found view in a
 * ComponentCompareBarBinding. If any id lookup returns null, construction stops and a
 * NullPointerException names that id.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ComponentNewsEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnPurchaseNewsImg;

  @NonNull
  public final AppCompatButton btnResetNewsImg;

  @NonNull
  public final AppCompatButton btnSaveNewsImg;

  @NonNull
  public final CheckBox cbNewsShowDate;

  /**
   * Unlike the other fields this is a binding, not a view, so the compare bar's own children are
   * reached through its fields.
   */
  @NonNull
  public final ComponentCompareBarBinding componentThresholdProgress;

  @NonNull
  public final AppCompatEditText etDesc;

  @NonNull
  public final AppCompatEditText etText;

  @NonNull
  public final AppCompatEditText etTitle;

  @NonNull
  public final ImageView ivNewsImg;

  @NonNull
  public final LinearLayout llBuyNewsImg;

  @NonNull
  public final LinearLayout llNewsImgThreshold;

  @NonNull
  public final TextInputLayout tilDesc;

  @NonNull
  public final TextInputLayout tilText;

  @NonNull
  public final TextInputLayout tilTitle;

  @NonNull
  public final TextView tvLockedFeature;

  @NonNull
  public final TextView tvNewsImgThreshold;

  @NonNull
  public final TextView tvUnlockFeature;

  private ComponentNewsEditBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnPurchaseNewsImg, @NonNull AppCompatButton btnResetNewsImg,
      @NonNull AppCompatButton btnSaveNewsImg, @NonNull CheckBox cbNewsShowDate,
      @NonNull ComponentCompareBarBinding componentThresholdProgress,
      @NonNull AppCompatEditText etDesc, @NonNull AppCompatEditText etText,
      @NonNull AppCompatEditText etTitle, @NonNull ImageView ivNewsImg,
      @NonNull LinearLayout llBuyNewsImg, @NonNull LinearLayout llNewsImgThreshold,
      @NonNull TextInputLayout tilDesc, @NonNull TextInputLayout tilText,
      @NonNull TextInputLayout tilTitle, @NonNull TextView tvLockedFeature,
      @NonNull TextView tvNewsImgThreshold, @NonNull TextView tvUnlockFeature) {
    this.rootView = rootView;
    this.btnPurchaseNewsImg = btnPurchaseNewsImg;
    this.btnResetNewsImg = btnResetNewsImg;
    this.btnSaveNewsImg = btnSaveNewsImg;
    this.cbNewsShowDate = cbNewsShowDate;
    this.componentThresholdProgress = componentThresholdProgress;
    this.etDesc = etDesc;
    this.etText = etText;
    this.etTitle = etTitle;
    this.ivNewsImg = ivNewsImg;
    this.llBuyNewsImg = llBuyNewsImg;
    this.llNewsImgThreshold = llNewsImgThreshold;
    this.tilDesc = tilDesc;
    this.tilText = tilText;
    this.tilTitle = tilTitle;
    this.tvLockedFeature = tvLockedFeature;
    this.tvNewsImgThreshold = tvNewsImgThreshold;
    this.tvUnlockFeature = tvUnlockFeature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNewsEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and attachToParent false, so the caller
    // must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNewsEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout; addView below does that only when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.component_news_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNewsEditBinding bind(@NonNull View rootView) {
    int id;
    // The id checks follow field order, which here is alphabetical by id name, so a layout lacking
    // both et_title and btn_save_news_img reports btn_save_news_img, the earlier one.
    missingId: {
      id = R.id.btn_purchase_news_img;
      AppCompatButton btnPurchaseNewsImg = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchaseNewsImg == null) {
        break missingId;
      }

      id = R.id.btn_reset_news_img;
      AppCompatButton btnResetNewsImg = ViewBindings.findChildViewById(rootView, id);
      if (btnResetNewsImg == null) {
        break missingId;
      }

      id = R.id.btn_save_news_img;
      AppCompatButton btnSaveNewsImg = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveNewsImg == null) {
        break missingId;
      }

      id = R.id.cb_news_show_date;
      CheckBox cbNewsShowDate = ViewBindings.findChildViewById(rootView, id);
      if (cbNewsShowDate == null) {
        break missingId;
      }

      id = R.id.component_threshold_progress;
      // The included compare-bar root is fetched as a plain View, because its typed parts come
      // from the nested binding built next.
      View componentThresholdProgress = ViewBindings.findChildViewById(rootView, id);
      if (componentThresholdProgress == null) {
        break missingId;
      }
      // The nested binding is built at this point, before the later lookups, so it exists even
      // when a following id is missing and bind then throws. Only the include's root id is checked
      // here; its children are left to ComponentCompareBarBinding.bind.
      ComponentCompareBarBinding binding_componentThresholdProgress = ComponentCompareBarBinding.bind(componentThresholdProgress);

      id = R.id.et_desc;
      AppCompatEditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.et_text;
      AppCompatEditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.et_title;
      AppCompatEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.iv_news_img;
      ImageView ivNewsImg = ViewBindings.findChildViewById(rootView, id);
      if (ivNewsImg == null) {
        break missingId;
      }

      id = R.id.ll_buy_news_img;
      LinearLayout llBuyNewsImg = ViewBindings.findChildViewById(rootView, id);
      if (llBuyNewsImg == null) {
        break missingId;
      }

      id = R.id.ll_news_img_threshold;
      LinearLayout llNewsImgThreshold = ViewBindings.findChildViewById(rootView, id);
      if (llNewsImgThreshold == null) {
        break missingId;
      }

      // The TextInputLayout wrappers are looked up by their own ids, separately from the edit
      // texts inside them, so both the wrapper and the field need an id in the layout.
      id = R.id.til_desc;
      TextInputLayout tilDesc = ViewBindings.findChildViewById(rootView, id);
      if (tilDesc == null) {
        break missingId;
      }

      id = R.id.til_text;
      TextInputLayout tilText = ViewBindings.findChildViewById(rootView, id);
      if (tilText == null) {
        break missingId;
      }

      id = R.id.til_title;
      TextInputLayout tilTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilTitle == null) {
        break missingId;
      }

      id = R.id.tv_locked_feature;
      TextView tvLockedFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvLockedFeature == null) {
        break missingId;
      }

      id = R.id.tv_news_img_threshold;
      TextView tvNewsImgThreshold = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsImgThreshold == null) {
        break missingId;
      }

      id = R.id.tv_unlock_feature;
      TextView tvUnlockFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockFeature == null) {
        break missingId;
      }

      // Every argument reaching the constructor has passed a null check, which the NonNull
      // markings on the public fields rely on; the root cast requires a LinearLayout.
      return new ComponentNewsEditBinding((LinearLayout) rootView, btnPurchaseNewsImg,
          btnResetNewsImg, btnSaveNewsImg, cbNewsShowDate, binding_componentThresholdProgress, etDesc,
          etText, etTitle, ivNewsImg, llBuyNewsImg, llNewsImgThreshold, tilDesc, tilText, tilTitle,
          tvLockedFeature, tvNewsImgThreshold, tvUnlockFeature);
    }
    // Reached only through a break, with id left at the lookup that failed; getResourceName turns
    // it into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
