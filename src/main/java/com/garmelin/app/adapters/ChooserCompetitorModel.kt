/*
 * Holds one competitor entry for a chooser list (id, name, optional image and number, member
 * player ids, team flag) and builds a Comparator over such entries. The comparator orders by name,
 * or, when the sort key is "number", by number first with name as the fallback.
 */
package com.garmelin.app.adapters

data class ChooserCompetitorModel (
        val id:String,
        val name:String,
        val img:String?,
        val number:Int?,
        val playerIds:ArrayList<String>,
        val isTeam:Boolean
    ) {
        companion object {
            // Competitors with a number come before those without; a null sort order counts as ascending
            fun comparator(sortBy: String?, asc: Boolean?) =
                object : Comparator<ChooserCompetitorModel> {
                    override fun compare(comp1: ChooserCompetitorModel, comp2: ChooserCompetitorModel): Int {
                        // Any sort key other than "number", including null, orders by name alone.
                        return when (sortBy) {
                            "number" -> {
                                return  when {
                                    // asc = false does not move unnumbered entries ahead; only the
                                    // order inside each group flips.
                                    comp1.number != null && comp2.number == null -> -1
                                    comp1.number == null && comp2.number != null -> 1
                                    comp1.number != null && comp2.number != null -> {
                                        // Swapping the pair reverses the order: with asc = false
                                        // and numbers 3 and 7, the call becomes 7.compareTo(3) =
                                        // 1, so 7 sorts first.
                                        val (valueA, valueB) = if (asc != false) Pair(comp1.number, comp2.number) else Pair(comp2.number,comp1.number)
                                        valueA.compareTo(valueB)
                                    }
                                    else ->{
                                        // String.compareTo is case-sensitive, so "Zed" sorts
                                        // before "adam".
                                        val (valueA, valueB) = if (asc != false) Pair(comp1.name, comp2.name) else Pair(comp2.name,comp1.name)
                                        valueA.compareTo(valueB)
                                    }
                                }
                            }
                            else ->{
                                val (valueA, valueB) = if (asc != false) Pair(comp1.name, comp2.name) else Pair(comp2.name,comp1.name)
                                valueA.compareTo(valueB)
                            }
                        }
                    }
                }
        }
    }
