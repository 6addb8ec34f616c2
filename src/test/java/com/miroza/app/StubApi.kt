package com.miroza.app

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.miroza.app.data.local.DevicePrefs
import com.miroza.app.data.local.dataStore
import com.miroza.stubs.MiroZaStubServer
import kotlinx.coroutines.runBlocking

/** Runs the stubs/ API server at the port the build sets. */
object StubApi {
    val port = System.getProperty("miroza.stub.port", "8765").toInt()
    var server: MiroZaStubServer? = null
        private set

    fun start(): MiroZaStubServer? {
        if (server == null) server = runCatching { MiroZaStubServer.start(port) }.getOrNull()
        return server
    }

    fun stop() {
        server?.stop()
        server = null
    }

    /** Restarts the server with its catalogue's counts and no hearts, and empties the one DataStore that every test shares, before an activity starts. */
    fun freshStart(onboarded: Boolean) {
        stop()
        start()
        // Each test's application gets WorkManager's synchronous test instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
        runBlocking {
            ApplicationProvider.getApplicationContext<Context>().dataStore.edit {
                it.clear()
                it[DevicePrefs.Keys.ONBOARDING_DONE] = onboarded
            }
        }
    }
}
