/*
 * Tests FeedRequest through a Volley queue, with a disk cache of the test's own passed in. fetch
 * queues one request, records the parsed config, the cache-hit flag or the error, and waits on the
 * main looper. The cases are a served response, and a down network with an unexpired cache entry,
 * an expired one and none.
 */
package ie.brisavia.feed

import com.android.volley.Cache
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.Volley
import ie.brisavia.ConfigServer
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.runMainLooperUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class FeedRequestTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This cache is separate from the queue's own and is given to each FeedRequest; initialize
     * loads any entries already on disk.
     */
    private val cache = DiskBasedCache(File(app.cacheDir, "feeds")).apply { initialize() }
    private val queue = Volley.newRequestQueue(app)
    private var delivered: GeneralConfig? = null
    private var cacheHit: Boolean? = null
    private var error: VolleyError? = null

    private fun fetch(url: String) {
        // Cleared so the wait below sees only this request's outcome.
        delivered = null
        error = null
        // The cast makes the class literal match the nullable type argument.
        @Suppress("UNCHECKED_CAST")
        queue.add(FeedRequest.newFeedRequest<GeneralConfig?>(Request.Method.GET, url, null,
            { config, hit -> delivered = config; cacheHit = hit }, { error = it },
            GeneralConfig::class.java as Class<GeneralConfig?>, cache))
        // Listeners are delivered on the main thread, so the looper has to run before any result
        // appears.
        runMainLooperUntil { delivered != null || error != null }
    }

    /** A URL on this machine where nothing listens: the network is down. */
    private fun downUrl() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/general_config.json"

    /**
     * ttl and softTtl are absolute times in epoch milliseconds. Giving both the same value makes
     * the entry either fully fresh or fully expired, with no refresh window in between.
     */
    private fun cachedConfig(ttl: Long) = Cache.Entry().apply {
        data = File("stubs/config/general_config.json").readBytes()
        this.ttl = ttl
        softTtl = ttl
    }

    @Test
    fun aServedResponseIsParsedDeliveredAndCached() {
        fetch(ConfigServer.url)
        assertEquals("News", delivered!!.sections!!.sections[0].title)
        assertEquals(false, cacheHit)
        // The served response is stored in the cache under its URL.
        assertNotNull(cache.get(ConfigServer.url))
    }

    @Test
    fun withTheNetworkDownAnUnexpiredEntryReachesTheListener() {
        val url = downUrl()
        // Expires one minute from now, so the cached body is delivered even though the connection
        // fails.
        cache.put(url, cachedConfig(System.currentTimeMillis() + 60_000))
        fetch(url)
        assertNull(error)
        assertEquals("News", delivered!!.sections!!.sections[0].title)
        assertEquals(true, cacheHit)
    }

    @Test
    fun withTheNetworkDownAnExpiredOrNoEntryGivesTheCallerTheError() {
        val url = downUrl()
        // Expired one millisecond ago, so the cached body is not used and the connection error
        // reaches the caller.
        cache.put(url, cachedConfig(System.currentTimeMillis() - 1))
        fetch(url)
        assertNotNull(error)
        assertNull(delivered)

        // With no entry at all, the outcome is the same error.
        cache.remove(url)
        fetch(url)
        assertNotNull(error)
        assertNull(delivered)
    }
}
