package ie.brisavia

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.AppMeasurementService
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import ie.brisavia.repository.GeneralConfigRepository
import ie.brisavia.widget.listitemprovider.ListItemProvider
import ie.brisavia.widget.listitemprovider.ListItemProviderAdapter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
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

/**
 * The host's part that Robolectric leaves out: it creates no content provider of the manifest
 * (Picasso's), and Firebase Analytics logs its events once its service is bound.
 */
fun hostServices(app: Application) {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
    val measurement = Robolectric.buildService(AppMeasurementService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AppMeasurementService::class.java),
        measurement.onBind(Intent("com.google.android.gms.measurement.START")))
    ShadowLog.setLoggable("FA", Log.VERBOSE)
}

/** The Firebase Analytics events logged so far, as Firebase's log tells them. */
fun firebaseEvents(): List<String> =
    ShadowLog.getLogsForTag("FA").map { it.msg }.filter { it.startsWith("Logging event: origin=app") }

/** A list on a screen of its own that shows [providers], laid out; rows change without animation. */
fun listShowing(vararg providers: ListItemProvider): RecyclerView {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    return RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        itemAnimator = null
        adapter = ListItemProviderAdapter().apply { setProviders(providers.asList()) }
        activity.setContentView(this)
        layOut()
    }
}

fun RecyclerView.layOut() {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
}
