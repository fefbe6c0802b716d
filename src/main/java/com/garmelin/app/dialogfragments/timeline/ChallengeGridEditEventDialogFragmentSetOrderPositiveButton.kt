/*
 * Handles the chosen 1-based timeline order: a value from 1 to maxOrder becomes the event's real
 * order on the fragment, and the fragment then runs updateOrder.
 */
package com.garmelin.app.dialogfragments.timeline

import com.garmelin.app.models.EventBaseModel

internal class ChallengeGridEditEventDialogFragmentSetOrderPositiveButton(
    private val maxOrder: Int?,
    private val fragment: ChallengeGridEditEventDialogFragment,
    private val event: EventBaseModel,
    private val blockId: String?
) : (Int) -> Unit {
    override fun invoke(timeLineOrder: Int) {
        if (timeLineOrder in 1..maxOrder!!) {
            fragment.order = fragment.toRealOrder(timeLineOrder, event.id, blockId)
            fragment.updateOrder()
        }
    }
}
