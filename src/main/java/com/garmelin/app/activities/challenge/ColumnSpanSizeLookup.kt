/*
 * Position 0 spans all `columns` columns as a full-width row, and every other position spans one.
 */
package com.garmelin.app.activities.challenge

import androidx.recyclerview.widget.GridLayoutManager

class ColumnSpanSizeLookup(private val columns: Int) : GridLayoutManager.SpanSizeLookup() {
  override fun getSpanSize(position: Int): Int {
    return when (position) {
      0 -> columns
      else -> 1
    }
  }
}
