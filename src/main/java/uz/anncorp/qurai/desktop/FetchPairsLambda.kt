package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.feature.common.ReportRow
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult

class FetchPairsLambda(
    private val context: AppContext,
    private val selection: Selection
) {

    /**
     * Lists the documents of this selection's object in the current workplace.
     */
    suspend fun runSuspend(): ApiResult<List<ReportRow>> = context.repository.fetchDocuments(context.company.id, selection.id)
}
