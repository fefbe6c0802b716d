// Stand-in for the expansion panel library's ExpansionHeader (not served by the Maven registry): a header that, tapped, expands or collapses the ExpansionLayout that follows it, unless that panel is disabled.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExpansionHeader extends FrameLayout {

    public ExpansionHeader(Context context) {
        this(context, null);
    }

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
    }

    private void toggle() {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
            View sibling = parent.getChildAt(i);
            if (sibling instanceof ExpansionLayout) {
                ExpansionLayout layout = (ExpansionLayout) sibling;
                if (layout.isEnabled()) {
                    if (layout.isExpanded()) {
                        layout.collapse(true);
                    } else {
                        layout.expand(true);
                    }
                }
                return;
            }
        }
    }
}
