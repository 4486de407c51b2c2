/*
 * Checks the URLs that BuildEnvironment builds: the server address, then the endpoint's own API
 * version path, then its resource path. Koin must hold a Context before BuildEnvironment is
 * constructed, and Koin is stopped after each test so the next startKoin finds no container still
 * running.
 */
package com.selnovo.dovera.mp.core.domain

import android.app.Application
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildEnvironmentTest {

    private lateinit var environment: BuildEnvironment

    @Before
    fun setUp() {
        startKoin { modules(module { single<Context> { RuntimeEnvironment.getApplication() } }) }
        environment = BuildEnvironment()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun urlIsServerUrlThenVersionPathThenResourcePath() {
        assertEquals("http://127.0.0.1:8089/api/v6/secured/login", environment.loginUrl)
    }

    @Test
    fun eachEndpointKeepsItsOwnApiVersion() {
        // Versions 1, 2 and 7 sit beside login's 6, so each endpoint carries its own version
        // rather than a shared prefix.
        assertEquals("http://127.0.0.1:8089/api/v1/public/maintenance", environment.maintenance)
        assertEquals("http://127.0.0.1:8089/api/v2/public/poi", environment.poiPagedUrl)
        assertEquals("http://127.0.0.1:8089/api/v7/secured/messages", environment.messagesUrl)
    }
}
