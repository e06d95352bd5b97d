package ie.brisavia

import android.content.Context
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import ie.brisavia.repository.GeneralConfigRepository
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Serves the stand-in config of stubs/config on a free port of this machine, cacheable for a
 * minute, as the config server would.
 */
object ConfigServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val file = File("stubs/config" + exchange.requestURI.path)
            exchange.responseHeaders.add("Cache-Control", "max-age=60")
            if (file.isFile) {
                val bytes = file.readBytes()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        start()
    }

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/general_config.json"

    /** Points the app's "general_config_url" setting at this server. */
    fun pointAppAt(context: Context) {
        context.getSharedPreferences(GeneralConfigRepository.SETTINGS, Context.MODE_PRIVATE).edit()
            .putString(GeneralConfigRepository.KEY_CONFIG_URL, url).commit()
    }
}

/** Lets the main looper run, as the app's main thread would, until [done] or ten seconds pass. */
fun runMainLooperUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}
