package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.domain.model.Selection
import uz.anncorp.smeta.domain.model.SelectionDetails
import uz.anncorp.smeta.core.data.ApiResult

class SingleItemLoader(
    private val context: AppContext,
    private val selection: Selection
) {
    /**
     * Returns the API result for this selection's id unchanged.
     */
    suspend operator fun invoke(): ApiResult<SelectionDetails> = context.getApi().loadDetails(selection.getId())
}
