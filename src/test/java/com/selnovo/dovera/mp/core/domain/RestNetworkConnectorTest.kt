/*
 * Runs RestNetworkConnector's get and post against a JDK HttpServer on a free local port and
 * checks how response bodies and status codes turn into results or exceptions. This includes the
 * token refresh on OAU-004 and the one retry after it. Each test queues answers per path, and the
 * server records every path and request body in order. The connector resolves its
 * BuildEnvironment, CredentialStorage, HttpClient, OAuthService and session manager from the Koin
 * container started in setUp. The refresh URL points back at the same server, so refresh calls
 * show up among the recorded requests.
 */
package com.selnovo.dovera.mp.core.domain

import android.app.Application
import android.content.Context
import app.storage.PreferenceStorage
import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.GsonFactory
import com.selnovo.dovera.mp.core.data.HttpClient
import com.selnovo.dovera.mp.core.data.LoginResponse
import com.selnovo.dovera.mp.core.data.OkHttpClientFactory
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.exception.BusinessErrorException
import com.selnovo.dovera.mp.core.data.exception.DeactivatedException
import com.selnovo.dovera.mp.core.data.exception.ExceptionWithErrorMessage
import com.selnovo.dovera.mp.core.data.exception.GeneralConnectionException
import com.selnovo.dovera.mp.core.data.exception.LogoutException
import com.selnovo.dovera.mp.core.data.exception.NoContentException
import com.selnovo.dovera.mp.core.data.exception.ServerErrorException
import com.selnovo.dovera.mp.core.data.exception.TimestampRefusedException
import com.selnovo.dovera.mp.core.data.exception.UnauthorizedStatusCodeException
import com.selnovo.dovera.mp.core.data.exception.UnsupportedClientVersionException
import com.selnovo.dovera.mp.core.data.exception.WrongPinException
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import com.selnovo.dovera.mp.storage.domain.EncryptionManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import roboguice.RoboGuice
import java.net.InetSocketAddress

/**
 * Drives RestNetworkConnector against a local HTTP server: each path answers with a fixed status
 * and body.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RestNetworkConnectorTest {

    /**
     * Maps each path to its queued (status, body) answers. The handler takes the head while more
     * than one remains and then repeats the last, so two answers give the first on the first call
     * and the second on every later call.
     */
    private val answers = mutableMapOf<String, MutableList<Pair<Int, String>>>()
    /**
     * Paths in arrival order, refresh calls included, so a test can check the exact request
     * sequence.
     */
    private val requests = mutableListOf<String>()
    /**
     * Request bodies in the same order as requests, so the last entry is the body of the most
     * recent request.
     */
    private val bodies = mutableListOf<String>()
    private lateinit var server: HttpServer
    private lateinit var connector: RestNetworkConnector
    private lateinit var base: String

    /**
     * Reports a logged-in session with fixed tokens and no PIN; every other call does nothing, so
     * session changes the connector asks for have no effect here.
     */
    private class FakeSession : DoveraSessionManager {
        override fun createSession(login: String) {}
        override fun sessionInvalidate() {}
        override fun invalidateSkipped() {}
        override fun invalidate() {}
        override fun keepAlive() {}
        override fun clearPin() {}
        override fun skipNextInvalidation() {}
        override fun shouldSkipInvalidate() = false
        override fun isLogged() = true
        override fun getRefreshToken() = "refresh"
        override fun getAccessToken() = "access"
        override fun getPin(): String? = null
        override fun getSubjectId() = "subject"
        override fun showLandingScreen() {}
    }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; the real port is read back from server.address
        // after start to build base.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests.add(path)
            bodies.add(exchange.requestBody.readBytes().decodeToString())
            // A path with no queued answer has no entry, and getValue throws for it instead of
            // supplying a default answer.
            val queue = answers.getValue(path)
            val (status, body) = if (queue.size > 1) queue.removeAt(0) else queue[0]
            val bytes = body.toByteArray()
            // A 204 is sent with length -1, which tells HttpServer there is no body, and nothing
            // is written. Other statuses declare the body's byte length.
            exchange.sendResponseHeaders(status, if (status == 204) -1 else bytes.size.toLong())
            if (status != 204) exchange.responseBody.write(bytes)
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}/api/v6/"
        // EmptyAndroidKeyStore is registered so the credential storage finds a keystore under
        // Robolectric; tearDown removes the provider named AndroidKeyStore.
        java.security.Security.addProvider(com.selnovo.dovera.mp.storage.domain.CredentialStorageTest.EmptyAndroidKeyStore())
        val context = RuntimeEnvironment.getApplication()
        val preferences = PreferenceStorage(context)
        val refreshUrl = base + "oauth/refresh"
        startKoin {
            modules(module {
                single<Context> { context }
                // Only the refresh URL is overridden, so the connector's refresh goes to this
                // server and its queued oauth/refresh answers.
                single<BuildEnvironment> { object : BuildEnvironment() { override fun getRefreshUrl() = refreshUrl } }
                single { CredentialStorage(EncryptionManager(preferences), preferences, context) }
                single { HttpClient(GsonFactory(), OkHttpClientFactory()) }
                single { OAuthService() }
                single<DoveraSessionManager> { FakeSession() }
            })
        }
        RoboGuice.setUseAnnotationDatabases(false)
        connector = RestNetworkConnector(context)
    }

    @After
    fun tearDown() {
        server.stop(0)
        java.security.Security.removeProvider("AndroidKeyStore")
        stopKoin()
    }

    /**
     * Keys carry the same /api/v6/ prefix that base ends with, so they match
     * exchange.requestURI.path exactly.
     */
    private fun answer(path: String, status: Int, body: String) {
        answers.getOrPut("/api/v6/$path") { mutableListOf() }.add(status to body)
    }

    /**
     * Builds a body with a single error object under kind (serverError or businessError) holding
     * the given code and the message m.
     */
    private fun error(kind: String, code: String) = """{"$kind":{"code":"$code","message":"m"}}"""

    /**
     * Sends a GET and passes only if exactly type, not a subclass, is thrown; it returns the
     * exception for further checks, and a normal return fails the test.
     */
    private fun expect(type: Class<out Throwable>, path: String = "secured/data"): Throwable {
        try {
            connector.get(base + path, null, BaseResponse::class.java)
        } catch (e: Throwable) {
            assertEquals(type, e.javaClass)
            return e
        }
        throw AssertionError("expected ${type.simpleName}")
    }

    @Test
    fun bodyErrorCodesMapToTheirExceptions() {
        // The queue is cleared before each code so the previous code's answer is not repeated;
        // OAU-008 and OAU-002 both map to LogoutException.
        mapOf(
            "OAU-001" to WrongPinException::class.java,
            "OAU-008" to LogoutException::class.java,
            "OAU-002" to LogoutException::class.java,
            "OAU-007" to DeactivatedException::class.java,
            "OAU-005" to UnsupportedClientVersionException::class.java,
        ).forEach { (code, type) ->
            answers.clear()
            answer("secured/data", 200, error("serverError", code))
            expect(type)
        }
    }

    @Test
    fun businessAndServerErrorsWithoutOAuthCodeThrowTheirOwnExceptions() {
        answer("secured/data", 200, error("businessError", "APP-100"))
        expect(BusinessErrorException::class.java)
        answers.clear()
        answer("secured/data", 200, error("serverError", "SRV-1"))
        // A code the app doesn't know is no known error code.
        assertFalse((expect(ServerErrorException::class.java) as ExceptionWithErrorMessage).containsAnyErrorCode())
        // The code is the same SRV-1 that gave ServerErrorException above, so the message
        // timestamp_refused alone selects TimestampRefusedException.
        answers.clear()
        answer("secured/data", 200, """{"serverError":{"code":"SRV-1","message":"timestamp_refused"}}""")
        expect(TimestampRefusedException::class.java)
    }

    @Test
    fun bodyErrorWinsOverHttpStatus() {
        // A 401 whose body carries a business error raises the body's exception, not the
        // UnauthorizedStatusCodeException that the same status with {} gives.
        answer("secured/data", 401, error("businessError", "APP-100"))
        expect(BusinessErrorException::class.java)
    }

    @Test
    fun noContentThrowsOutsideTheLoginPath() {
        // A 204 has no body; on any path other than secured/login it ends in NoContentException.
        answer("secured/data", 204, "")
        expect(NoContentException::class.java)
    }

    @Test
    fun noContentOnTheLoginPathIsAnEmptyLoginResponse() {
        answer("secured/login", 204, "")
        // The same 204 on secured/login returns a LoginResponse with neither attemptsLeft nor
        // serverError instead of throwing.
        val response = connector.get(base + "secured/login", null, LoginResponse::class.java)
        assertNull(response.attemptsLeft)
        assertNull(response.serverError)
    }

    @Test
    fun unauthorizedStatusWithoutBodyErrorThrowsUnauthorized() {
        answer("secured/data", 401, "{}")
        expect(UnauthorizedStatusCodeException::class.java)
    }

    @Test
    fun otherNonOkStatusThrowsGeneralConnectionError() {
        // A 500 whose body has no error object falls through to GeneralConnectionException, while
        // a 401 in the same shape gives UnauthorizedStatusCodeException.
        answer("secured/data", 500, "{}")
        expect(GeneralConnectionException::class.java)
    }

    @Test
    fun expiredSecretRefreshesTokensAndRetriesOnce() {
        // Queue order matters here. The first secured/data answer is the OAU-004 error, and the
        // second, repeated afterwards, is a plain success; the refresh answer supplies new tokens.
        answer("secured/data", 200, error("serverError", "OAU-004"))
        answer("secured/data", 200, "{}")
        answer("oauth/refresh", 200, """{"accessToken":"a2","refreshToken":"r2","subjectID":"s"}""")

        val response = connector.get(base + "secured/data", null, BaseResponse::class.java)

        assertNull(response.serverError)
        // There is exactly one refresh and one retry: the original call, the refresh, then the
        // same path again.
        assertEquals(listOf("/api/v6/secured/data", "/api/v6/oauth/refresh", "/api/v6/secured/data"), requests)
    }

    @Test
    fun refreshThatThrowsStillLetsALaterExpiredSecretRefresh() {
        answer("secured/data", 200, error("serverError", "OAU-004"))
        // A refresh body that is not JSON makes the call end in GeneralConnectionException. The
        // test then clears the queues and reruns the successful refresh case to show that a later
        // OAU-004 still triggers a refresh.
        answer("oauth/refresh", 200, "x")
        expect(GeneralConnectionException::class.java)
        answers.clear()
        requests.clear()
        expiredSecretRefreshesTokensAndRetriesOnce()
    }

    @Test
    fun retryAfterRefreshResendsTheFormBody() {
        answer("secured/data", 200, error("serverError", "OAU-004"))
        answer("secured/data", 200, "{}")
        answer("oauth/refresh", 200, """{"accessToken":"a2","refreshToken":"r2","subjectID":"s"}""")

        connector.post(base + "secured/data", RequestParams().apply { add("messageId", "7") }, BaseResponse::class.java)

        // The retry is the last recorded request, and its body must still hold the form parameter
        // messageId=7.
        assertEquals("messageId=7", bodies.last())
    }

    @Test
    fun failedRefreshThrowsUnauthorized() {
        answer("secured/data", 200, error("serverError", "OAU-004"))
        // The refresh is answered with an object that has no tokens, and the call then ends in
        // UnauthorizedStatusCodeException.
        answer("oauth/refresh", 200, "{}")
        expect(UnauthorizedStatusCodeException::class.java)
    }
}
