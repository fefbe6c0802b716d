/*
 * Binds the competitor-type wizard screen layout to typed fields: two choice buttons, a header
 * image, a name text and the RelativeLayout root. inflate produces the view tree and passes its
 * root to bind. bind resolves the children by id in declaration order and throws with the name of
 * the first id it cannot find. rlContainer is not searched for but taken as the root itself, so it
 * and getRoot refer to one object.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ActivityWizardCompTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnCompetitorPlayer;

  @NonNull
  public final AppCompatButton btnCompetitorTeam;

  @NonNull
  public final ImageView ivModalityHeaderBg;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvModalityName;

  private ActivityWizardCompTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnCompetitorPlayer, @NonNull AppCompatButton btnCompetitorTeam,
      @NonNull ImageView ivModalityHeaderBg, @NonNull RelativeLayout rlContainer,
      @NonNull TextView tvModalityName) {
    this.rootView = rootView;
    this.btnCompetitorPlayer = btnCompetitorPlayer;
    this.btnCompetitorTeam = btnCompetitorTeam;
    this.ivModalityHeaderBg = ivModalityHeaderBg;
    this.rlContainer = rlContainer;
    this.tvModalityName = tvModalityName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardCompTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardCompTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the view passed to bind is the layout root. Attaching is done
    // by hand below, which throws NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.activity_wizard_comp_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardCompTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_competitor_player;
      AppCompatButton btnCompetitorPlayer = ViewBindings.findChildViewById(rootView, id);
      if (btnCompetitorPlayer == null) {
        break missingId;
      }

      id = R.id.btn_competitor_team;
      AppCompatButton btnCompetitorTeam = ViewBindings.findChildViewById(rootView, id);
      if (btnCompetitorTeam == null) {
        break missingId;
      }

      id = R.id.iv_modality_header_bg;
      ImageView ivModalityHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivModalityHeaderBg == null) {
        break missingId;
      }

      // The root is cast here because the child lookup only searches below the root; a root that
      // is not a RelativeLayout throws ClassCastException rather than the missing-view exception.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.tv_modality_name;
      TextView tvModalityName = ViewBindings.findChildViewById(rootView, id);
      if (tvModalityName == null) {
        break missingId;
      }

      return new ActivityWizardCompTypeBinding((RelativeLayout) rootView, btnCompetitorPlayer,
          btnCompetitorTeam, ivModalityHeaderBg, rlContainer, tvModalityName);
    }
    // Every failed lookup jumps here with id naming the one that failed. For example, a missing
    // tv_modality_name is reported after the three earlier views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
