/*
 * Submits the ids of the batch's unposted items, then increments a shared counter and calls
 * onDone.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uz.anncorp.smeta.core.data.ItemBatch
import uz.anncorp.smeta.core.data.ItemSubmitter

class UnpostedItemsSubmitter(
    private val submitter: ItemSubmitter,
    private val items: ItemBatch,
    private val onDone: () -> Unit,
    private val counter: MutableState<Int>
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        // Posted items are dropped, and an empty id list is still passed to submit.
        val ids = this.items.items.filter { !it.isPosted }.map { it.id }
        this.submitter.submit(ids)
        // The counter changes only after submit returns, so an exception from submit skips both
        // the increment and onDone.
        val count = Messages.getCounter(counter)
        Messages.setCounter(counter, count + 1)
        onDone()
    }
}
