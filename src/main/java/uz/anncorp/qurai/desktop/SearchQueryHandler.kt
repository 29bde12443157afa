/*
 * Turns each query string into a coroutine launched in scope, which calls runSearchQuery with the
 * fixed item, context and selection and passes statusText and resultText for its output.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.GenItem

class SearchQueryHandler(
    private val scope: CoroutineScope,
    private val item: GenItem,
    private val context: AppContext,
    private val selection: Selection,
    private val statusText: MutableState<String>,
    private val resultText: MutableState<String>
) : (String) -> Unit {
    fun onQueryChanged(query: String) {
        // Each call starts a new coroutine, and earlier launches are not cancelled here.
        scope.launch {
            runSearchQuery(item, context, selection, query, statusText, resultText)
        }
    }

    override fun invoke(query: String) {
        onQueryChanged(query)
    }
}
