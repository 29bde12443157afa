package uz.anncorp.smeta.core.data

/** What the session check (`GET /api/auth/me` with the stored token) found. */
sealed class SessionCheck {
    data class Account(val id: Long, val email: String, val role: String)
    data class Valid(val account: Account) : SessionCheck()
    /** 401: the server no longer accepts the stored token. */
    object Rejected : SessionCheck()
    object Offline : SessionCheck()
    /** Any other answer. */
    object Failed : SessionCheck()
}
