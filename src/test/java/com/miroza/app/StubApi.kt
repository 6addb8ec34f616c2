package com.miroza.app

import com.miroza.stubs.MiroZaStubServer

/** Starts the stubs/ API server once for the whole test run, at the port the build sets. */
object StubApi {
    val port = System.getProperty("miroza.stub.port", "8765").toInt()
    private var server: MiroZaStubServer? = null

    fun start(): MiroZaStubServer? {
        if (server == null) server = runCatching { MiroZaStubServer.start(port) }.getOrNull()
        return server
    }
}
