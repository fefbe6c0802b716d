/*
 * Binds the activity_challenge_news_details layout. The layout holds news display views (title,
 * date, text, image), the nested component_news_edit layout, a delete button and two LinearLayout
 * containers. inflate produces the view tree, and bind resolves every required child into a final
 * field in a fixed order, wrapping the nested layout in ComponentNewsEditBinding. The first
 * missing ID stops bind with a NullPointerException naming that ID.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ActivityChallengeNewsDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final AppCompatButton btnDelete;

  /**
   * Holds the binding of the nested layout rather than a view, so its child views are reached
   * through this object.
   */
  @NonNull
  public final ComponentNewsEditBinding componentNewsEdit;

  @NonNull
  public final ImageView ivNewsImg;

  @NonNull
  public final LinearLayout llEditorContainer;

  @NonNull
  public final LinearLayout llViewerContainer;

  /**
   * The same object as rootView, taken by cast in bind.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvNewsDate;

  @NonNull
  public final TextView tvNewsText;

  @NonNull
  public final TextView tvNewsTitle;

  /**
   * Private: only bind calls it, after all nine ID lookups and the nested bind have succeeded, so
   * every field is non-null.
   */
  private ActivityChallengeNewsDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adView, @NonNull AppCompatButton btnDelete,
      @NonNull ComponentNewsEditBinding componentNewsEdit, @NonNull ImageView ivNewsImg,
      @NonNull LinearLayout llEditorContainer, @NonNull LinearLayout llViewerContainer,
      @NonNull RelativeLayout rlContainer, @NonNull TextView tvNewsDate,
      @NonNull TextView tvNewsText, @NonNull TextView tvNewsTitle) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnDelete = btnDelete;
    this.componentNewsEdit = componentNewsEdit;
    this.ivNewsImg = ivNewsImg;
    this.llEditorContainer = llEditorContainer;
    this.llViewerContainer = llViewerContainer;
    this.rlContainer = rlContainer;
    this.tvNewsDate = tvNewsDate;
    this.tvNewsText = tvNewsText;
    this.tvNewsTitle = tvNewsTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeNewsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated without parent layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChallengeNewsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only provides layout parameters. Attaching is left to
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_challenge_news_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChallengeNewsDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss. If both iv_news_img and tv_news_text are absent, only
    // iv_news_img is reported because it is checked first.
    missingId: {
      id = R.id.ad_view;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      AppCompatButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.component_news_edit;
      // Looked up as a plain View because only the nested binding needs it.
      View componentNewsEdit = ViewBindings.findChildViewById(rootView, id);
      if (componentNewsEdit == null) {
        break missingId;
      }
      // The nested bind runs as soon as its root is found. Any failure in
      // ComponentNewsEditBinding.bind therefore surfaces before iv_news_img and the later IDs are
      // checked.
      ComponentNewsEditBinding binding_componentNewsEdit = ComponentNewsEditBinding.bind(componentNewsEdit);

      id = R.id.iv_news_img;
      ImageView ivNewsImg = ViewBindings.findChildViewById(rootView, id);
      if (ivNewsImg == null) {
        break missingId;
      }

      id = R.id.ll_editor_container;
      LinearLayout llEditorContainer = ViewBindings.findChildViewById(rootView, id);
      if (llEditorContainer == null) {
        break missingId;
      }

      id = R.id.ll_viewer_container;
      LinearLayout llViewerContainer = ViewBindings.findChildViewById(rootView, id);
      if (llViewerContainer == null) {
        break missingId;
      }

      // Taken from the root by cast, so no lookup happens and this step cannot trigger the
      // missing-ID path. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.tv_news_date;
      TextView tvNewsDate = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsDate == null) {
        break missingId;
      }

      id = R.id.tv_news_text;
      TextView tvNewsText = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsText == null) {
        break missingId;
      }

      id = R.id.tv_news_title;
      TextView tvNewsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsTitle == null) {
        break missingId;
      }

      // The nested binding, not the raw component_news_edit view, is what gets stored in
      // componentNewsEdit.
      return new ActivityChallengeNewsDetailsBinding((RelativeLayout) rootView, adView, btnDelete,
          binding_componentNewsEdit, ivNewsImg, llEditorContainer, llViewerContainer, rlContainer,
          tvNewsDate, tvNewsText, tvNewsTitle);
    }
    // The resource name includes package and type, for example
    // "com.garmelin.app:id/tv_news_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
