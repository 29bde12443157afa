/*
 * Exercises the session layer without any UI, calling ApiSession, its gateway and data source, and
 * ApiRepository directly inside runBlocking. @Before clears the app data and starts a fresh stub
 * server on the port that base points at, and @After stops it. Several tests stop the server
 * partway through to reach the offline branches. Each new ApiSession(base) stands for a new start
 * of the app, reading whatever token persistTokenFromJar saved last.
 */
package uz.anncorp.qurai.desktop

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import uz.anncorp.qurai.server.StubServer
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.SessionCheck

/** ApiSession, ApiGateway, RemoteDataSource and ApiRepository against the server started here, and in demo mode. */
class SessionServerTest {
    private val server = StubServer()
    /**
     * It is zero until start() sets it, and base is a getter, so base always uses the current
     * port.
     */
    private var port = 0
    private val base get() = "http://127.0.0.1:$port"

    @Before fun start() {
        clearAppData()
        port = server.start()
    }

    @After fun stop() = server.stop()

    @Test fun loginAndTheSessionCheckOfTheNextStart() = runBlocking {
        val session = ApiSession(base)
        assertEquals(LoginResult.Failure("Login yoki parol noto'g'ri"), session.login("admin@example.test", "xato"))
        val user = (session.login("admin@example.test", "admin123") as LoginResult.Success).session.user
        assertEquals(SessionUser(1, "admin@example.test", "admin", offline = false), user)
        session.api.persistTokenFromJar(user.id)
        // A new ApiSession finds the persisted token, so check() reports the account as Valid.
        assertEquals(SessionCheck.Valid(SessionCheck.Account(1, "admin@example.test", "admin")), ApiSession(base).gateway.check())
        // This replaces the saved token with one the server does not know, so the next check gives
        // Rejected rather than Offline.
        ApiSession(base).api.apply { token = "eskirgan-token" }.persistTokenFromJar(user.id)
        assertEquals(SessionCheck.Rejected, ApiSession(base).gateway.check())
        server.stop()
        // With the server stopped, the check gives Offline, and login returns the network message
        // rather than the wrong-password one.
        assertEquals(SessionCheck.Offline, ApiSession(base).gateway.check())
        assertEquals(LoginResult.Failure("Tarmoq yo'q: server bilan aloqa yo'q"), ApiSession(base).login("admin@example.test", "admin123"))
    }

    @Test fun requestWithoutTokenIsRefusedAndEndsTheSession() = runBlocking {
        val session = ApiSession(base)
        // UNDISPATCHED runs the body up to first() at once, so the collector is already subscribed
        // to sessionReset before the request below runs.
        val reset = async(start = CoroutineStart.UNDISPATCHED) { session.sessionStore.sessionReset.first() }
        // No login was made, so the request goes without a token and the server answers 401.
        val r = session.dataSource.request("/api/profil")
        assertEquals(401, r.code)
        assertEquals("Sessiya tugagan: qayta kiring", r.errorMessage)
        // The 5 s timeout turns a reset that never comes into a failure instead of a hang.
        withTimeout(5_000) { reset.await() }
    }

    @Test fun readsAreForbiddenByRoleAndServedFromTheSavedCopyOffline() = runBlocking {
        val admin = serverApp(port, "admin@example.test", "admin123").repository
        // The admin's successful online read leaves a saved copy of the money data.
        val money = admin.fetchMoney(10) as ApiResult.Success
        // A 403 never falls back to the copy the admin's read left.
        assertEquals(ApiResult.Forbidden, serverApp(port, "omborchi@example.test", "ombor123").repository.fetchMoney(10))
        server.stop()
        // Offline, the same read is served from that copy: its data equals the online result, and
        // savedAt lies within the last 60 s.
        val cached = admin.fetchMoney(10) as ApiResult.Cached
        assertEquals(money.data, cached.data)
        assertTrue(System.currentTimeMillis() - cached.savedAt < 60_000)
        // Debts were never read online, so no copy exists and the result is plain Offline.
        assertEquals(ApiResult.Offline, admin.fetchDebts(10))
    }

    @Test fun demoWriteShowsInTheNextRead() = runBlocking {
        // ApiSession() with enableDemo needs no server: writes change the demo data that the next
        // read returns.
        val repo = ApiRepository(ApiSession().apply { enableDemo() })
        val before = (repo.fetchFaktJournal(101) as ApiResult.Success).data.first().products.first()
        assertTrue(repo.writeFakt(101, 1, listOf(before to 2.5)).isSuccess)
        val after = (repo.fetchFaktJournal(101) as ApiResult.Success).data.flatMap { it.products }.first { it.id == before.id }
        // The same product's fact grows by exactly the 2.5 written, with 1e-9 allowed for
        // floating-point error.
        assertEquals(before.fact + 2.5, after.fact, 1e-9)
    }
}
