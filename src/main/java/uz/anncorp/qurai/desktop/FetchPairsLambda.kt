package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.shared.model.ReportRow
import uz.anncorp.smeta.shared.model.Selection
import uz.anncorp.smeta.core.data.ApiResult

class FetchPairsLambda(
    private val context: AppContext,
    private val selection: Selection
) {

    /**
     * Reads the current object id at call time, so switching objects between calls changes the
     * query.
     */
    suspend fun runSuspend(): ApiResult<List<ReportRow>> = context.repository().fetchDocuments(context.currentObject().id(), selection.id())
}
