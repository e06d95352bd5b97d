/*
 * A single process-wide holder for side-menu state. The sections are a plain field set by
 * updateAppSections. The onboarding flag is read from its own preferences file and pushed through
 * a flow.
 */
package ie.brisavia.manager

import android.content.Context
import android.content.SharedPreferences
import ie.brisavia.model.generalconfig.Sections
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Keeps what the side menu shows: the app's sections, and whether its onboarding is still due (a
 * stored flag, true until false is stored).
 */
class SideMenuManager private constructor(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    var appSections: Sections? = null
        private set

    /**
     * Each collector gets the current flag first, then a new value after every change to that key.
     * Changes to other keys are ignored. The listener is unregistered when collection stops.
     */
    val showOnBoarding: Flow<Boolean> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_SHOW_ON_BOARDING) trySend(prefs.getBoolean(KEY_SHOW_ON_BOARDING, true))
        }
        trySend(prefs.getBoolean(KEY_SHOW_ON_BOARDING, true))
        prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun updateAppSections(sections: Sections) {
        appSections = sections
    }

    companion object {
        const val PREFS = "side_menu"
        const val KEY_SHOW_ON_BOARDING = "show_on_boarding"

        @Volatile
        private var instance: SideMenuManager? = null

        /**
         * The volatile read skips the lock once the instance exists. Keeping only the application
         * context means no activity is held.
         */
        fun getInstance(context: Context): SideMenuManager =
            instance ?: synchronized(this) {
                instance ?: SideMenuManager(context.applicationContext).also { instance = it }
            }
    }
}
