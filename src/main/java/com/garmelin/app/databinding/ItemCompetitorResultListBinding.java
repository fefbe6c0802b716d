/*
 * Binds a list row that holds a stage header and four embedded sub-layouts, one of which,
 * contentMatchWithScore, is bound by ItemCompetitorMatchWithScoreListBinding. bind finds each
 * included container by id and hands it straight to that sub-binding's own bind. The returned
 * object therefore gives typed access to the header views and, through the nested bindings, to the
 * views inside every embedded block. Both inflate methods end in bind, and a missing view at
 * either level aborts with an exception instead of yielding a partial binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ItemCompetitorResultListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four content fields hold nested binding objects rather than views, and each one wraps its
   * own subtree of the row.
   */
  @NonNull
  public final ItemCompetitorGridListBinding contentGrid;

  @NonNull
  public final ItemCompetitorGridWithScoreListBinding contentGridWithScore;

  @NonNull
  public final ItemCompetitorMatchListBinding contentMatch;

  @NonNull
  public final ItemCompetitorMatchWithScoreListBinding contentMatchWithScore;

  @NonNull
  public final ImageView ivStageImage;

  @NonNull
  public final TextView ivStageName;

  @NonNull
  public final LinearLayout llStageHeader;

  /**
   * Private; bind is the only caller and passes in views and nested bindings it has already
   * resolved.
   */
  private ItemCompetitorResultListBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemCompetitorGridListBinding contentGrid,
      @NonNull ItemCompetitorGridWithScoreListBinding contentGridWithScore,
      @NonNull ItemCompetitorMatchListBinding contentMatch,
      @NonNull ItemCompetitorMatchWithScoreListBinding contentMatchWithScore,
      @NonNull ImageView ivStageImage, @NonNull TextView ivStageName,
      @NonNull LinearLayout llStageHeader) {
    this.rootView = rootView;
    this.contentGrid = contentGrid;
    this.contentGridWithScore = contentGridWithScore;
    this.contentMatch = contentMatch;
    this.contentMatchWithScore = contentMatchWithScore;
    this.ivStageImage = ivStageImage;
    this.ivStageName = ivStageName;
    this.llStageHeader = llStageHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompetitorResultListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompetitorResultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and, when asked, attaches by hand, so bind always receives the layout's
    // own root; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_competitor_result_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompetitorResultListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each included container is bound right after it is found and before the next id is checked,
    // so a failure inside a nested bind surfaces ahead of any later missing header view.
    missingId: {
      id = R.id.content_grid;
      View contentGrid = ViewBindings.findChildViewById(rootView, id);
      if (contentGrid == null) {
        break missingId;
      }
      // Throws out of this method if the included layout lacks one of its own required views, in
      // which case the error names an inner id rather than content_grid.
      ItemCompetitorGridListBinding binding_contentGrid = ItemCompetitorGridListBinding.bind(contentGrid);

      id = R.id.content_grid_with_score;
      View contentGridWithScore = ViewBindings.findChildViewById(rootView, id);
      if (contentGridWithScore == null) {
        break missingId;
      }
      ItemCompetitorGridWithScoreListBinding binding_contentGridWithScore = ItemCompetitorGridWithScoreListBinding.bind(contentGridWithScore);

      id = R.id.content_match;
      View contentMatch = ViewBindings.findChildViewById(rootView, id);
      if (contentMatch == null) {
        break missingId;
      }
      ItemCompetitorMatchListBinding binding_contentMatch = ItemCompetitorMatchListBinding.bind(contentMatch);

      id = R.id.content_match_with_score;
      View contentMatchWithScore = ViewBindings.findChildViewById(rootView, id);
      if (contentMatchWithScore == null) {
        break missingId;
      }
      // The nested bind needs the container to be a LinearLayout that holds all eight of its child
      // views; otherwise it throws before iv_stage_image is ever looked up.
      ItemCompetitorMatchWithScoreListBinding binding_contentMatchWithScore = ItemCompetitorMatchWithScoreListBinding.bind(contentMatchWithScore);

      id = R.id.iv_stage_image;
      ImageView ivStageImage = ViewBindings.findChildViewById(rootView, id);
      if (ivStageImage == null) {
        break missingId;
      }

      id = R.id.iv_stage_name;
      TextView ivStageName = ViewBindings.findChildViewById(rootView, id);
      if (ivStageName == null) {
        break missingId;
      }

      id = R.id.ll_stage_header;
      LinearLayout llStageHeader = ViewBindings.findChildViewById(rootView, id);
      if (llStageHeader == null) {
        break missingId;
      }

      // Reached only when all seven lookups and four nested binds succeed; a root that is not a
      // RelativeLayout fails this cast.
      return new ItemCompetitorResultListBinding((RelativeLayout) rootView, binding_contentGrid,
          binding_contentGridWithScore, binding_contentMatch, binding_contentMatchWithScore,
          ivStageImage, ivStageName, llStageHeader);
    }
    // id still holds the outer id whose lookup returned null, because nested failures throw from
    // inside their own bind and never reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
