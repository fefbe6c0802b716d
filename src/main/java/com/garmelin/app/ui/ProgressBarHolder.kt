/*
 * Inflates a progress bar into the container at construction, attached and hidden, and toggles it;
 * show also brings it to the front of the container's children so it draws over them.
 */
package com.garmelin.app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garmelin.app.databinding.ComponentProgressBarBinding

/**
 * A progress bar laid over the given container, hidden until show() is called.
 */
class ProgressBarHolder(container: ViewGroup) {
    private val progressBar = ComponentProgressBarBinding
        .inflate(LayoutInflater.from(container.context), container, true).root
        .apply { visibility = View.GONE }

    fun show() {
        progressBar.visibility = View.VISIBLE
        progressBar.bringToFront()
    }

    fun hide() {
        progressBar.visibility = View.GONE
    }

    fun isVisible() = progressBar.visibility == View.VISIBLE
}
