// Stand-in for the expansion panel library's ExpansionLayoutCollection (not served by the Maven registry): an accordion, in which expanding one panel collapses the others.
package com.github.florent37.expansionpanel.viewgroup;

import com.github.florent37.expansionpanel.ExpansionLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpansionLayoutCollection {
    private final List<ExpansionLayout> layouts = new ArrayList<>();

    /** Adding a panel already in the collection changes nothing. */
    public void add(ExpansionLayout layout) {
        if (layouts.contains(layout)) {
            return;
        }
        layouts.add(layout);
        layout.addListener((changed, expanded) -> {
            if (expanded) {
                for (ExpansionLayout other : layouts) {
                    if (other != changed) {
                        other.collapse(true);
                    }
                }
            }
        });
    }
}
