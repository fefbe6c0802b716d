/*
 * Base for ArrayAdapter subclasses that keep their own item list plus a list of selected string
 * keys. Count and item lookup read that list, and subclasses supply setFilter and build rows with
 * the shared inflater.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.widget.ArrayAdapter

abstract class CustomArrayAdapter<T>(
    context: Context,
    resource: Int,
    items: ArrayList<out T>,
    selectedItems: ArrayList<String>
) : ArrayAdapter<T>(context, resource, items) {

    internal var items: ArrayList<out T>
    internal var selectedItems: ArrayList<String>
    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        this.items = items
        this.selectedItems = selectedItems
    }

    /**
     * Set a new filter item list and automatically dispatch changes via DiffUtil
     */
    abstract fun setFilter(newItems: ArrayList<out T>)

    /**
     * Set the selected items
     */
    fun setSelectedItems(newSelectedItems: ArrayList<String>) {
        selectedItems = newSelectedItems
        notifyDataSetChanged()
    }

    /**
     * Reads the items field rather than ArrayAdapter's own storage, so once items is reassigned,
     * lookups and getCount follow the new list.
     */
    override fun getItem(position: Int): T {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }
}
