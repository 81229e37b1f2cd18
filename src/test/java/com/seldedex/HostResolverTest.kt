package com.seldedex

import android.provider.Settings
import com.facebook.react.bridge.ReactApplicationContext
import com.seldedex.network.resolverUrl
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HostResolverTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val hostResolver = modulesByName(context)["HostResolver"] as HostLoader
    private val queries = mutableListOf<String>()
    private var answer = """{"Status":0,"Answer":[{"type":33,"data":"10 5 443 sync1.example.net."}]}"""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/resolve") { exchange ->
            queries.add(exchange.requestURI.query)
            val body = answer.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    init {
        resolverUrl = "http://127.0.0.1:${server.address.port}/resolve"
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun bothLookupsAskForAnSrvRecordAndResolveWithItsTarget() {
        assertEquals("resolve sync1.example.net", settle(hostResolver::getHost1))
        assertEquals("resolve sync1.example.net", settle(hostResolver::getHost2))
        val name = Regex("name=_[0-9a-f]{32}\\._tcp\\.hostlist\\.example&type=srv")
        assertTrue(queries.toString(), queries.all { name.matches(it) })
        assertEquals(2, queries.size)
        assertNotEquals(queries[0], queries[1])
    }

    @Test
    fun anAnswerWithoutRecordsRejects() {
        answer = """{"Status":3}"""
        assertEquals("reject ERROR_CODE: No value for Answer", settle(hostResolver::getHost1))
    }
}
