/*
 * Holds one box row: name, optional number format, mutable home/away values and optional
 * result-code lists.
 */
package com.garmelin.app.adapters

data class BoxRowModel(val id: String, val name: String, val format: String?,
                       var homeValue: Any?, var awayValue: Any?,
                       val homeLatestResults: ArrayList<String>? = null,
                       val awayLatestResults: ArrayList<String>? = null
)
