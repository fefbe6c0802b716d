/*
 * Binds the notification_large layout, which exposes two team images and two score texts labelled
 * home and away. inflate creates the view tree and passes it to bind. bind looks up the four ids
 * in order and builds the binding only if all of them are present; otherwise it throws and names
 * the first missing id. NotificationSmallBinding has the same field names and ids, but each class
 * inflates its own layout.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class NotificationLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAwayImg;

  @NonNull
  public final ImageView ivHomeImg;

  @NonNull
  public final TextView tvAwayScore;

  @NonNull
  public final TextView tvHomeScore;

  /**
   * Called only from bind, once all four views were found.
   */
  private NotificationLargeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAwayImg,
      @NonNull ImageView ivHomeImg, @NonNull TextView tvAwayScore, @NonNull TextView tvHomeScore) {
    this.rootView = rootView;
    this.ivAwayImg = ivAwayImg;
    this.ivHomeImg = ivHomeImg;
    this.tvAwayScore = tvAwayScore;
    this.tvHomeScore = tvHomeScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so that bind receives the notification's root rather
    // than parent.
    View root = inflater.inflate(R.layout.notification_large, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLargeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // If iv_home_img and tv_away_score are both missing, the message names iv_home_img, since it
      // is checked first.
      id = R.id.iv_away_img;
      ImageView ivAwayImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAwayImg == null) {
        break missingId;
      }

      id = R.id.iv_home_img;
      ImageView ivHomeImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeImg == null) {
        break missingId;
      }

      id = R.id.tv_away_score;
      TextView tvAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_home_score;
      TextView tvHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScore == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new NotificationLargeBinding((LinearLayout) rootView, ivAwayImg, ivHomeImg,
          tvAwayScore, tvHomeScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
