/*
 * Tests LocalYunyiTranslate and YunyiLocalHelper against a local HttpServer that serves one en-zh
 * pack at /en-zh.zip. Tests that need the pack call install(), which starts the helper's download
 * and then polls storage with awaitInstalled, since the download returns no result. tearDown
 * destroys the helper and clears haveAuthorized, so every test starts unauthorized.
 */
package com.fenrorex.local.yunyi

import com.fenrorex.universal.entity.translate.Result
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class LocalYunyiTranslateTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer

    @Before
    fun servePack() {
        val pack = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                it.putNextEntry(ZipEntry("en-zh/en-zh.txt"))
                it.write("hello\t你好\nworld\t世界\n".toByteArray())
            }
        }.toByteArray()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/en-zh.zip") { exchange ->
                exchange.sendResponseHeaders(200, pack.size.toLong())
                exchange.responseBody.use { it.write(pack) }
            }
            start()
        }
        // The port is picked at random, so the pack URL reaches the download code only through
        // offline.server.
        System.setProperty("offline.server", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun tearDown() {
        YunyiLocalHelper.destroy()
        YunyiLocalHelper.haveAuthorized = false
        System.clearProperty("offline.server")
        server.stop(0)
    }

    private fun install() {
        YunyiLocalHelper.download("en_zh-cn")
        awaitInstalled("en_zh-cn")
    }

    @Test
    fun translatesWithDownloadedPack() {
        install()
        // Ids 3 and 0 select the pair that install() put in place as en_zh-cn.
        val result = LocalYunyiTranslate(context).translate(7, "Hello World", 3, 0)

        assertEquals(0, result.errorCode)
        // Both words of the mixed-case query match the pack's lowercase lines, and src keeps the
        // query as given.
        assertArrayEquals(arrayOf(Result("Hello World", "你好 世界")), result.results)
    }

    @Test
    fun pairWithoutPackFails() {
        val result = LocalYunyiTranslate(context).translate(7, "hello", 18, 0)

        // No pack exists for ids 18 and 0, so the result carries 59001 and no results.
        assertEquals(59001, result.errorCode)
        assertNull(result.results)
    }

    @Test
    fun translatesAgainAfterOnDestroy() {
        install()
        LocalYunyiTranslate(context).run {
            translate(1, "hello", 3, 0)
            onDestroy()
        }

        // A new instance must still translate after another instance's onDestroy.
        assertEquals(0, LocalYunyiTranslate(context).translate(2, "hello", 3, 0).errorCode)
    }

    @Test
    fun initLanguageWaitsForLicence() {
        install()
        YunyiLocalHelper.init(context)
        val states = mutableListOf<Int>()
        val callback = object : IReplyCallback {
            override fun onReply(state: Int, describe: String?) {
                states += state
            }
        }

        // Before authorization the callback gets 11001 and the pair is not marked initialized.
        YunyiLocalHelper.initLanguage(3, 0, callback)
        assertFalse(YunyiLocalHelper.isInitLanguage(3, 0))
        // The flag is set by hand so the next call passes the licence condition and replies 0.
        YunyiLocalHelper.haveAuthorized = true
        YunyiLocalHelper.initLanguage(3, 0, callback)

        assertEquals(listOf(11001, 0), states)
        assertTrue(YunyiLocalHelper.isInitLanguage(3, 0))
    }
}
