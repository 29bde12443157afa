/*
 * Holds a scope, an item, the context, a selection and a text state, so that a chosen string can
 * start a SelectItemCoroutine with all of them.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.GenItem

/** Tanlangan qiymat bo‘yicha ishni alohida korutinada ishga tushiradi. */
class SelectItemLambda(
    private val scope: CoroutineScope,
    private val item: GenItem,
    private val context: AppContext,
    private val selection: Selection,
    private val textState: MutableState<String>
) {

    fun onSelected(value: String) {
        // launch returns at once. The coroutine runs in the given scope and is cancelled along
        // with it.
        scope.launch(block = SelectItemCoroutine(item, context, selection, value, textState))
    }
}
