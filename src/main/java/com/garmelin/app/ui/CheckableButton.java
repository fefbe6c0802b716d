package com.garmelin.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that keeps a checked state: each click toggles it, the drawable state carries
 * state_checked (see R.drawable.button_checkable) and the listener hears every change. Written in
 * Java so that its listener can be overridden with a nullable or a non-null button.
 */
public class CheckableButton extends AppCompatButton implements Checkable {
  private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

  /** Told each time the checked state changes, by a click or by setChecked. */
  public interface OnCheckedChangeListener {
    void onCheckedChanged(CheckableButton button, boolean isChecked);
  }

  private boolean checked;
  private OnCheckedChangeListener onCheckedChangeListener;

  public CheckableButton(Context context) {
    super(context);
  }

  public CheckableButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CheckableButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    onCheckedChangeListener = listener;
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean checked) {
    if (this.checked == checked) {
      return;
    }
    this.checked = checked;
    refreshDrawableState();
    if (onCheckedChangeListener != null) {
      onCheckedChangeListener.onCheckedChanged(this, checked);
    }
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }

  @Override
  public boolean performClick() {
    toggle();
    return super.performClick();
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    int[] state = super.onCreateDrawableState(extraSpace + 1);
    if (checked) {
      mergeDrawableStates(state, CHECKED_STATE_SET);
    }
    return state;
  }
}
