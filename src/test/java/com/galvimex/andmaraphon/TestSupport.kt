/*
 * Shared helpers for the Robolectric tests: a single StandInServer kept in one field, started on
 * demand and stopped on request, plus a main-looper poll and a blocking login.
 */
package com.galvimex.andmaraphon

import android.os.Looper
import com.galvimex.andmaraphon.api.ProjectApi
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * The stand-in server on the port the app's settings name, and a wait for replies that arrive on
 * io threads.
 */
object TestSupport {

    /**
     * Null while no server runs; startServer keeps a running one, so repeated calls share it.
     */
    private var server: HttpServer? = null

    fun startServer() {
        if (server == null) server = StandInServer.start()
    }

    fun stopServer() {
        // stop(0) closes at once without waiting for open exchanges; clearing the field lets the
        // next startServer create a new server.
        server?.stop(0)
        server = null
    }

    /** Runs the main looper until [condition] holds, for 5 s at most. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            // Each round first runs the tasks queued on the main looper, so callbacks that
            // background work posted there can change the state being checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The condition is tested before the deadline, so it always gets at least one try;
            // with 20 ms sleeps, a condition that never holds gets about 250 rounds before check
            // throws IllegalStateException("timed out").
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Logs the stand-in server's runner in, as the login screen does. */
    fun logIn() {
        // blockingGet waits on the calling thread for the reply and throws if the call fails, so
        // code after it can rely on a logged-in account.
        ProjectApi.accountRepository.login("runner@example.com", "secret1", true, "RUN21").blockingGet()
    }
}
