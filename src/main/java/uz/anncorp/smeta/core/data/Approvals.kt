/*
 * Holds the data types and repositories of the approval (tasdiq) flow, the money-sum access check,
 * F-2 act actions and their UI texts. Repositories send paths and bodies through a DataSource and
 * turn each ApiResponse into small result types. Failures are sorted by the offline flag, the HTTP
 * status and the body's code field. Texts maps those codes and action names to messages and picks
 * an act's next F2Action from its status. F2ActRepository.submit then sends that action together
 * with the status the user saw.
 */
package uz.anncorp.smeta.core.data

import java.time.LocalDate
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** A document waiting for approval decisions. */
data class Transaction(val id: Long, val title: String)

/**
 * A missing order becomes 0, and isMine is false unless the server sends true.
 */
data class ApprovalStep(val order: Int, val title: String, val status: String, val isMine: Boolean)

/**
 * version is passed back unchanged by submit; steps is null when the server sends no array.
 */
data class ApprovalState(val isMyTurn: Boolean, val version: String?, val steps: List<ApprovalStep>?)

/** What the approval dialog shows about the document. */
data class Item(val type: String, val number: String?, val objectName: String?, val date: LocalDate?, val total: Double?)

/**
 * Ok only when the body parsed; Failed carries the server's error text, which may be null.
 */
sealed class LoadResult {
    object Ok : LoadResult()
    object Offline : LoadResult()
    data class Failed(val message: String?) : LoadResult()
}

/**
 * The name is sent as qaror; requiresReason marks REJECT and RETURN.
 */
enum class ApprovalDecision(val requiresReason: Boolean) { APPROVE(false), REJECT(true), RETURN(true) }

/**
 * Each name matches a code string that submit compares by name and a key of Texts.
 */
enum class ActionError { OUTDATED, CONFLICT, REASON_REQUIRED, FORBIDDEN, OFFLINE, SERVER }

sealed class ActionResult {
    object Success : ActionResult()
    data class Failure(val code: ActionError, val detail: String?) : ActionResult()
}

/** The `code` an error body carries (`{"error":"..","code":"OUTDATED"}`). */
private fun errorCode(r: ApiResponse): String? = r.body.obj()?.str("code")

/** Approvals: the documents of an object waiting for decisions, one document's state, and a decision. */
class ObjectMoneyRepository(private val dataSource: DataSource) {

    // Entries without an id are dropped. A failed call gives Offline or Failed with an empty list,
    // and a 2xx without an items array also gives Failed.
    suspend fun load(objectId: Long): Pair<LoadResult, List<Transaction>> {
        val r = dataSource.request("/api/tasdiq?obyekt=$objectId")
        val items = if (r.isSuccess) r.body.items { o -> o.long("id")?.let { Transaction(it, o.str("title").orEmpty()) } } else null
        return loadResult(r, items != null) to items.orEmpty()
    }

    suspend fun load(userId: Long, transactionId: Long): Triple<LoadResult, ApprovalState?, Item?> {
        val r = dataSource.request("/api/tasdiq/$transactionId?user=$userId")
        // The body of a non-2xx answer is dropped, so an error body never becomes state or item.
        val body = r.body.obj()?.takeIf { r.isSuccess }
        val state = body?.get("state").obj()?.let { s ->
            ApprovalState(
                s.bool("isMyTurn") == true,
                s.str("version"),
                s["steps"].listOf { ApprovalStep(it.long("order")?.toInt() ?: 0, it.str("title").orEmpty(), it.str("status").orEmpty(), it.bool("isMine") == true) },
            )
        }
        val item = body?.get("item").obj()?.let {
            Item(it.str("type").orEmpty(), it.str("number"), it.str("objectName"), it.date("date"), it.num("total"))
        }
        // Ok depends on state alone; item may still be null when the result is Ok.
        return Triple(loadResult(r, state != null), state, item)
    }

    // A null version is sent as JSON null.
    suspend fun submit(userId: Long, transactionId: Long, version: String?, decision: ApprovalDecision, comment: String): ActionResult {
        val r = dataSource.request("/api/tasdiq/$transactionId", "POST", buildJsonObject {
            put("user", userId)
            put("version", version)
            put("qaror", decision.name)
            put("izoh", comment)
        })
        // A body code naming an ActionError wins; otherwise a 403 gives FORBIDDEN and any other
        // status gives SERVER. For example, a 409 with {"code":"CONFLICT"} gives CONFLICT, while a
        // 500 without a code gives SERVER.
        return when {
            r.isSuccess -> ActionResult.Success
            r.isOffline -> ActionResult.Failure(ActionError.OFFLINE, null)
            else -> ActionResult.Failure(
                ActionError.entries.firstOrNull { it.name == errorCode(r) } ?: if (r.code == 403) ActionError.FORBIDDEN else ActionError.SERVER,
                r.errorMessage,
            )
        }
    }

    // Offline is checked before parsed. A call that is not offline but whose body did not parse is
    // Failed with the server's error text.
    private fun loadResult(r: ApiResponse, parsed: Boolean): LoadResult = when {
        r.isOffline -> LoadResult.Offline
        parsed -> LoadResult.Ok
        else -> LoadResult.Failed(r.errorMessage)
    }
}

/** Whether the user may see money sums (akt summa, document totals). */
class SummaAccessChecker(private val dataSource: DataSource) {
    /**
     * An offline call, an error or a missing flag all give false, so sums stay hidden when the
     * check cannot be made.
     */
    suspend fun canSeeSumma(userId: Long): Boolean {
        val r = dataSource.request("/api/summa-ruxsat?user=$userId")
        return r.isSuccess && r.body.obj()?.bool("allowed") == true
    }
}

sealed class AktSumma {
    data class Loaded(val amount: Double, val unpricedRows: Int?) : AktSumma()
    /** [error]: OFFLINE, NOT_FOUND or the server's message. */
    data class Failed(val error: String) : AktSumma()
}

object AktSummaErrors {
    /** Text for a failed akt summa; null when nothing should be shown (the act has no sum yet). */
    fun describe(error: String): String? = when (error) {
        "NOT_FOUND" -> null
        "OFFLINE" -> "Oflayn: akt summasini ko'rib bo'lmaydi"
        else -> "Akt summasi olinmadi: $error"
    }
}

/**
 * The names are sent as amal and also serve as Texts keys for button labels.
 */
enum class F2Action { SUBMIT, APPROVE, SIGN, REJECT }

sealed class F2Result {
    object Done : F2Result()
    data class Failed(val offline: Boolean, val error: String?) : F2Result()
}

class F2ActRepository(private val dataSource: DataSource) {
    /** Moves [act] on by [action]; the server checks that the act is still in the status the user saw. */
    suspend fun submit(userId: Long, act: F2Act, action: F2Action, requestId: String, reason: String?): F2Result {
        // holat carries the status the user saw; a null reason is sent as JSON null.
        val r = dataSource.request("/api/f2/amal", "POST", buildJsonObject {
            put("user", userId)
            put("akt", act.id)
            put("amal", action.name)
            put("holat", act.status)
            put("requestId", requestId)
            put("sabab", reason)
        })
        // Offline carries no error. Otherwise the body's code is preferred to its message, and
        // both may be null.
        return when {
            r.isSuccess -> F2Result.Done
            else -> F2Result.Failed(r.isOffline, if (r.isOffline) null else errorCode(r) ?: r.errorMessage)
        }
    }
}

/** UI texts of the approval and F-2 flows, and the F-2 status steps. */
object Texts {
    private val texts = mapOf(
        "NAVBAT_EMAS" to "Hozir sizning navbatingiz emas",
        "REASON_REQUIRED" to "Rad etish sababini yozing",
        "OUTDATED" to "Hujjat o'zgargan: yangi holati yuklandi, qayta ko'rib chiqing",
        "CONFLICT" to "Bu qarorni hozir qabul qilib bo'lmaydi: navbat yoki holat o'zgargan",
        "FORBIDDEN" to "Ruxsat yo'q",
        "OFFLINE" to "Oflayn: yozib bo'lmaydi, tarmoqqa ulanib qayta urinib ko'ring",
        "SERVER" to "Server xatosi",
        "STATUS_CHANGED" to "Akt holati o'zgargan: ro'yxatni yangilang",
        "SUBMIT" to "Tekshiruvga yuborish",
        "APPROVE" to "Tasdiqlash",
        "SIGN" to "Imzolash",
    )

    /**
     * An unknown key comes back unchanged, so a server message passed in is shown as it is.
     */
    fun text(key: String): String = texts[key] ?: key

    /** The step an F-2 act in [status] goes through next; null when it is final. */
    fun nextAction(status: String): F2Action? = when (status) {
        "qoralama", "rad_etilgan" -> F2Action.SUBMIT
        "yuborilgan" -> F2Action.APPROVE
        "tasdiqlangan" -> F2Action.SIGN
        else -> null
    }

    /**
     * For example, "yuborilgan" gives "Tasdiqlash"; a status outside the three cases gives null.
     */
    fun actionLabel(status: String): String? = nextAction(status)?.let { text(it.name) }

    /**
     * Rejecting is offered exactly for the statuses whose next step is APPROVE or SIGN.
     */
    fun canReject(status: String): Boolean = status == "yuborilgan" || status == "tasdiqlangan"

    /**
     * Only SERVER shows the server's detail; every other code uses its fixed text.
     */
    fun errorMessage(code: ActionError, detail: String?): String =
        if (code == ActionError.SERVER) detail ?: text(code.name) else text(code.name)

    /**
     * Null falls back to the SERVER text. A code such as STATUS_CHANGED maps to its text, and any
     * other string is shown as it is.
     */
    fun errorMessage(error: String?): String = error?.let { text(it) } ?: text("SERVER")
}
