package uz.anncorp.qurai.desktop

/** What [ApiSession.login] gives the login screen. */
sealed class LoginResult {
    data class Success(val session: SignedIn) : LoginResult()
    /** [message] is the server's (e.g. "Login yoki parol noto'g'ri"). */
    data class Failure(val message: String?) : LoginResult()
}

/** The session a login opened. */
data class SignedIn(val user: SessionUser)
