/*
 * One GET for the config is issued when the single instance is built, and the parsed result goes
 * into a state flow. Each public flow maps that value to one part and skips nulls, so a collector
 * waits until a config containing that part has loaded. A failed load is logged and leaves every
 * flow silent.
 */
package ie.brisavia.repository

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.Volley
import com.belfast.telegraph.R
import ie.brisavia.feed.FeedRequest
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapNotNull
import java.io.File

/**
 * Loads the general config once, from the URL of the "general_config_url" setting, and serves
 * its parts as flows that emit once it has loaded.
 */
class GeneralConfigRepository private constructor(context: Context) {

    /**
     * Null until the request succeeds. Because a StateFlow keeps its last value, late collectors
     * get the loaded config at once.
     */
    private val config = MutableStateFlow<GeneralConfig?>(null)

    val appSectionsConfig: Flow<Sections> = config.mapNotNull { it?.sections }
    val articleTemplates: Flow<GeneralConfig.ArticleTemplates> = config.mapNotNull { it?.articleTemplates }
    val snippets: Flow<ArrayList<Snippet>> = config.mapNotNull { it?.snippets }

    init {
        // A URL stored under the settings key overrides the built-in one.
        val url = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            .getString(KEY_CONFIG_URL, null) ?: context.getString(R.string.general_config_url)
        val cache = DiskBasedCache(File(context.cacheDir, "feeds"))
        // The cache reads its on-disk entries here, on the thread that first calls getInstance.
        cache.initialize()
        // A GET has no body, so the request's type is nullable.
        @Suppress("UNCHECKED_CAST")
        val request = FeedRequest.newFeedRequest<GeneralConfig?>(
            Request.Method.GET, url, null,
            { loaded, _ -> config.value = loaded },
            { error -> Log.w(TAG, "The general config did not load", error) },
            GeneralConfig::class.java as Class<GeneralConfig?>, cache
        )
        // Each instance makes its own request queue, and since there is only one instance, there
        // is only one queue.
        Volley.newRequestQueue(context).add(request)
    }

    companion object {
        private const val TAG = "GeneralConfigRepository"
        const val SETTINGS = "settings"
        const val KEY_CONFIG_URL = "general_config_url"

        @Volatile
        private var instance: GeneralConfigRepository? = null

        fun getInstance(context: Context): GeneralConfigRepository =
            instance ?: synchronized(this) {
                instance ?: GeneralConfigRepository(context.applicationContext).also { instance = it }
            }
    }
}
