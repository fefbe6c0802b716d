/*
 * Binds the tip layout: a ScrollView root holding an action button, an image, a title, a
 * description and a tutorial row with its text and link. inflate creates the tree and passes it to
 * bind, which finds the seven children by id and builds the holder. If a child is missing, bind
 * throws and names the first id it could not find. The root is exposed twice, through getRoot and
 * through svTipContainer, and both are the same object.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentChallengeTipBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnTipAction;

  @NonNull
  public final ImageView ivTipImg;

  @NonNull
  public final LinearLayout llTipTutorial;

  /**
   * Never looked up by id; bind fills it with the root itself.
   */
  @NonNull
  public final ScrollView svTipContainer;

  @NonNull
  public final TextView tvTipDescription;

  @NonNull
  public final TextView tvTipTitle;

  @NonNull
  public final TextView tvTipTutorial;

  @NonNull
  public final TextView tvTipTutorialLink;

  private ComponentChallengeTipBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnTipAction, @NonNull ImageView ivTipImg,
      @NonNull LinearLayout llTipTutorial, @NonNull ScrollView svTipContainer,
      @NonNull TextView tvTipDescription, @NonNull TextView tvTipTitle,
      @NonNull TextView tvTipTutorial, @NonNull TextView tvTipTutorialLink) {
    this.rootView = rootView;
    this.btnTipAction = btnTipAction;
    this.ivTipImg = ivTipImg;
    this.llTipTutorial = llTipTutorial;
    this.svTipContainer = svTipContainer;
    this.tvTipDescription = tvTipDescription;
    this.tvTipTitle = tvTipTitle;
    this.tvTipTutorial = tvTipTutorial;
    this.tvTipTutorialLink = tvTipTutorialLink;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChallengeTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChallengeTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent only shapes the layout params. The view is attached below
    // only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.component_challenge_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChallengeTipBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each writes id first. A missing tv_tip_title, for example,
    // leaves id on tv_tip_title and the break skips the rest.
    missingId: {
      id = R.id.btn_tip_action;
      AppCompatButton btnTipAction = ViewBindings.findChildViewById(rootView, id);
      if (btnTipAction == null) {
        break missingId;
      }

      id = R.id.iv_tip_img;
      ImageView ivTipImg = ViewBindings.findChildViewById(rootView, id);
      if (ivTipImg == null) {
        break missingId;
      }

      id = R.id.ll_tip_tutorial;
      LinearLayout llTipTutorial = ViewBindings.findChildViewById(rootView, id);
      if (llTipTutorial == null) {
        break missingId;
      }

      // This cast sits between lookups. If one of the first three views is missing, the
      // missing-view error comes first, and a root that is not a ScrollView throws
      // ClassCastException only after those three are found.
      ScrollView svTipContainer = (ScrollView) rootView;

      id = R.id.tv_tip_description;
      TextView tvTipDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTipDescription == null) {
        break missingId;
      }

      id = R.id.tv_tip_title;
      TextView tvTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTitle == null) {
        break missingId;
      }

      id = R.id.tv_tip_tutorial;
      TextView tvTipTutorial = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTutorial == null) {
        break missingId;
      }

      id = R.id.tv_tip_tutorial_link;
      TextView tvTipTutorialLink = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTutorialLink == null) {
        break missingId;
      }

      return new ComponentChallengeTipBinding((ScrollView) rootView, btnTipAction, ivTipImg,
          llTipTutorial, svTipContainer, tvTipDescription, tvTipTitle, tvTipTutorial,
          tvTipTutorialLink);
    }
    // Converts the failing id to its full resource name for the message; this runs only when a
    // lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
