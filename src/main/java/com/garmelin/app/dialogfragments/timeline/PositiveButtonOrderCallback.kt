/*
 * Applies an order picked in a dialog to an event edit fragment, converting it to the real order.
 */
package com.garmelin.app.dialogfragments.timeline

import com.garmelin.app.models.EventBaseModel

internal class PositiveButtonOrderCallback(
    private val maxOrder: Int?,
    private val fragment: ChallengeMatchEditEventDialogFragment,
    private val event: EventBaseModel,
    private val blockId: String?
) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        // Values outside 1..maxOrder are ignored; a null maxOrder throws here.
        if (1 <= value && value <= maxOrder!!) {
            fragment.order = fragment.toRealOrder(value, event.id, blockId)
            fragment.updateOrder()
        }
    }
}
