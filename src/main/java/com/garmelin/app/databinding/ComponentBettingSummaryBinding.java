/*
 * Holds typed references to the seven text views of a summary layout under a LinearLayout root: a
 * title plus three label and number pairs. Either inflate method builds the view tree from the
 * layout resource and passes it to bind, which looks up each child by id and builds the holder.
 * bind can also be called on a tree inflated elsewhere. The fields are final, so a holder stays
 * tied to the views present when it was bound.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentBettingSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFirstLabel;

  @NonNull
  public final TextView tvFirstNumber;

  @NonNull
  public final TextView tvSecondLabel;

  @NonNull
  public final TextView tvSecondNumber;

  @NonNull
  public final TextView tvThirdLabel;

  @NonNull
  public final TextView tvThirdNumber;

  @NonNull
  public final TextView tvTitle;

  private ComponentBettingSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvFirstLabel, @NonNull TextView tvFirstNumber,
      @NonNull TextView tvSecondLabel, @NonNull TextView tvSecondNumber,
      @NonNull TextView tvThirdLabel, @NonNull TextView tvThirdNumber, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvFirstLabel = tvFirstLabel;
    this.tvFirstNumber = tvFirstNumber;
    this.tvSecondLabel = tvSecondLabel;
    this.tvSecondNumber = tvSecondNumber;
    this.tvThirdLabel = tvThirdLabel;
    this.tvThirdNumber = tvThirdNumber;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBettingSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBettingSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but attachToRoot is always false, so the view takes layout
    // params from the parent but stays detached. It is added below only when attachToParent is
    // true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.component_betting_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBettingSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before the lookup, so a break leaves id on the first missing
    // view in the order below. For example, if tv_first_number is absent, tv_first_label is found,
    // the break follows and the message names tv_first_number.
    missingId: {
      id = R.id.tv_first_label;
      TextView tvFirstLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstLabel == null) {
        break missingId;
      }

      id = R.id.tv_first_number;
      TextView tvFirstNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstNumber == null) {
        break missingId;
      }

      id = R.id.tv_second_label;
      TextView tvSecondLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondLabel == null) {
        break missingId;
      }

      id = R.id.tv_second_number;
      TextView tvSecondNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondNumber == null) {
        break missingId;
      }

      id = R.id.tv_third_label;
      TextView tvThirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdLabel == null) {
        break missingId;
      }

      id = R.id.tv_third_number;
      TextView tvThirdNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdNumber == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a LinearLayout fails here with
      // ClassCastException, after all seven lookups succeed.
      return new ComponentBettingSummaryBinding((LinearLayout) rootView, tvFirstLabel,
          tvFirstNumber, tvSecondLabel, tvSecondNumber, tvThirdLabel, tvThirdNumber, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
