package uz.anncorp.qurai.desktop

/** The signed-in account. */
data class SessionUser(
    val id: Long,
    val email: String,
    val role: String,
    val offline: Boolean,
)
