/*
 * Wraps a component_series_container view tree whose root must be a CardView, exposing two
 * CircleImageViews and eight TextViews as final typed fields. Both inflate overloads build the
 * tree and hand it to bind. bind casts the root first, then looks up the ten children by id, and
 * builds the binding only when every lookup succeeds. The private constructor fixes all references
 * once, and the root appears under two names.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ComponentSeriesContainerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; holds the same object as the public cardView field.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView: bind casts the root once and passes it twice, so cardView and getRoot
   * return one CardView.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CircleImageView ivAwayImg;

  @NonNull
  public final CircleImageView ivHomeImg;

  @NonNull
  public final TextView tvAwayAcronym;

  @NonNull
  public final TextView tvAwayDeciderScore;

  @NonNull
  public final TextView tvAwayRef;

  @NonNull
  public final TextView tvAwayScore;

  @NonNull
  public final TextView tvHomeAcronym;

  @NonNull
  public final TextView tvHomeDeciderScore;

  @NonNull
  public final TextView tvHomeRef;

  @NonNull
  public final TextView tvHomeScore;

  /**
   * Called only from bind after every argument has been checked, so no further null checks are
   * made here.
   */
  private ComponentSeriesContainerBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CircleImageView ivAwayImg, @NonNull CircleImageView ivHomeImg,
      @NonNull TextView tvAwayAcronym, @NonNull TextView tvAwayDeciderScore,
      @NonNull TextView tvAwayRef, @NonNull TextView tvAwayScore, @NonNull TextView tvHomeAcronym,
      @NonNull TextView tvHomeDeciderScore, @NonNull TextView tvHomeRef,
      @NonNull TextView tvHomeScore) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivAwayImg = ivAwayImg;
    this.ivHomeImg = ivHomeImg;
    this.tvAwayAcronym = tvAwayAcronym;
    this.tvAwayDeciderScore = tvAwayDeciderScore;
    this.tvAwayRef = tvAwayRef;
    this.tvAwayScore = tvAwayScore;
    this.tvHomeAcronym = tvHomeAcronym;
    this.tvHomeDeciderScore = tvHomeDeciderScore;
    this.tvHomeRef = tvHomeRef;
    this.tvHomeScore = tvHomeScore;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no container layout params and is not attached; the caller must
   * place getRoot itself.
   */
  @NonNull
  public static ComponentSeriesContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the return value is the new root rather than parent, which
   * bind requires. Attaching is then done with addView, and that throws a NullPointerException if
   * attachToParent is true and parent is null.
   */
  @NonNull
  public static ComponentSeriesContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_series_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The CardView cast comes before any lookup, so a root of another type fails with
   * ClassCastException before any id is checked and no missing-view message is produced.
   */
  @NonNull
  public static ComponentSeriesContainerBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which is then reported.
    CardView cardView = (CardView) rootView;
    int id;
    missingId: {
      // Lookups follow this fixed order, and the first failure decides the message; if tv_away_ref
      // and tv_home_score are both absent, id holds tv_away_ref's value when the block is left.
      id = R.id.iv_away_img;
      CircleImageView ivAwayImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAwayImg == null) {
        break missingId;
      }

      id = R.id.iv_home_img;
      CircleImageView ivHomeImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeImg == null) {
        break missingId;
      }

      id = R.id.tv_away_acronym;
      TextView tvAwayAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayAcronym == null) {
        break missingId;
      }

      id = R.id.tv_away_decider_score;
      TextView tvAwayDeciderScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayDeciderScore == null) {
        break missingId;
      }

      id = R.id.tv_away_ref;
      TextView tvAwayRef = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayRef == null) {
        break missingId;
      }

      id = R.id.tv_away_score;
      TextView tvAwayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayScore == null) {
        break missingId;
      }

      id = R.id.tv_home_acronym;
      TextView tvHomeAcronym = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAcronym == null) {
        break missingId;
      }

      id = R.id.tv_home_decider_score;
      TextView tvHomeDeciderScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeDeciderScore == null) {
        break missingId;
      }

      id = R.id.tv_home_ref;
      TextView tvHomeRef = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeRef == null) {
        break missingId;
      }

      id = R.id.tv_home_score;
      TextView tvHomeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScore == null) {
        break missingId;
      }

      // The root is already known to be a CardView from the earlier cast, so this cast cannot
      // fail.
      return new ComponentSeriesContainerBinding((CardView) rootView, cardView, ivAwayImg, ivHomeImg,
          tvAwayAcronym, tvAwayDeciderScore, tvAwayRef, tvAwayScore, tvHomeAcronym,
          tvHomeDeciderScore, tvHomeRef, tvHomeScore);
    }
    // getResourceName converts the stored id into its resource name for the message; an id unknown
    // to rootView's resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
