/*
 * Fetches one F-2 act's total from the akt-summa endpoint and turns the answer into an AktSumma.
 * It is Loaded only when the call succeeded and the body has a numeric amount. Otherwise it is
 * Failed with "OFFLINE", else the body's code, else the error message, else the HTTP status.
 */
package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.core.data.AktSumma
import uz.anncorp.smeta.core.data.DataSource
import uz.anncorp.smeta.core.data.long
import uz.anncorp.smeta.core.data.num
import uz.anncorp.smeta.core.data.obj
import uz.anncorp.smeta.core.data.str

/** Loads an F-2 act's sum as the server computes it from the act rows. */
class AktSummaLoader(private val dataSource: DataSource) {
    suspend fun load(aktId: Long): AktSumma {
        val r = dataSource.request("/api/f2/akt-summa?akt=$aktId")
        val body = r.body.obj()
        val amount = body?.num("amount")
        return when {
            r.isSuccess && amount != null -> AktSumma.Loaded(amount, body.long("unpricedRows")?.toInt())
            r.isOffline -> AktSumma.Failed("OFFLINE")
            else -> AktSumma.Failed(body?.str("code") ?: r.errorMessage ?: "HTTP ${r.code}")
        }
    }
}
