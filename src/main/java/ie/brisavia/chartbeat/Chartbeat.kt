/*
 * Forwards analytics calls to the Chartbeat Tracker through companion functions marked @JvmStatic,
 * so Java code can call them as plain static methods. Each forwarding method first asks
 * shouldCallSdk and returns early when it reports false, so in that case Tracker is never reached.
 * Consent is kept in companion state, and setConsent runs SDK setup only when consent is granted.
 */
package ie.brisavia.chartbeat

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.annotation.MainThread
import com.chartbeat.androidsdk.Tracker

/**
 * Class to interface with the Chartbeat SDK
 */
class Chartbeat {
    companion object {
        private var initialised : Boolean = false
        /**
         * Holds the last value passed to setConsent and starts as false, so SDK setup waits for an
         * explicit grant.
         */
        private var consent : Boolean = false

        @MainThread
        private fun initialiseSdk(application: Application) {
        }

        @JvmStatic
        fun setConsent(updatedConsent : Boolean, application : Application) {
            consent = updatedConsent

            // Withdrawing consent only records the flag here and does not undo an earlier setup.
            if (consent) {
                initialiseSdk(application)
            }
        }

        /**
         * Maps true to setUserLoggedIn and false to setUserAnonymous; both still pass through the
         * shouldCallSdk gate.
         */
        internal fun handleUserStatus(loggedIn : Boolean) {
            if (loggedIn) {
                setUserLoggedIn()
            } else {
                setUserAnonymous()
            }
        }

        // SDK calls are currently disabled
        private fun shouldCallSdk() : Boolean {
            // This is fixed at false, so every forwarding method below returns before calling
            // Tracker, and each check is logged.
            val should = false
            Log.i("Chartbeat","shouldCallSdk: $should")
            return should
        }

        @JvmStatic
        fun setUserLoggedIn() {
            if (!shouldCallSdk()) return
            Tracker.setUserLoggedIn()
        }

        @JvmStatic
        fun setUserAnonymous() {
            if (!shouldCallSdk()) return
            Tracker.setUserAnonymous()
        }

        @JvmStatic
        fun userInteracted() {
            if (!shouldCallSdk()) return
            Tracker.userInteracted()
        }

        @JvmStatic
        fun trackView(context: Context, viewId: String, viewTitle: String) {
            if (!shouldCallSdk()) return
            Tracker.trackView(context, viewId, viewTitle)
        }

        /**
         * This overload also passes the scroll position, window height, content height and
         * rendered width to Tracker unchanged.
         */
        @JvmStatic
        fun trackView(
            context: Context, viewId: String, viewTitle: String, scrollPositionTop: Int,
            scrollWindowHeight: Int, totalContentHeight: Int, fullyRenderedDocWidth: Int
        ) {
            if (!shouldCallSdk()) return
            Tracker.trackView(
                context, viewId, viewTitle, scrollPositionTop,
                scrollWindowHeight, totalContentHeight, fullyRenderedDocWidth
            )
        }

        @JvmStatic
        fun userLeftView(viewId: String) {
            if (!shouldCallSdk()) return
            Tracker.userLeftView(viewId)
        }

        @JvmStatic
        fun setSections(sections: String) {
            if (!shouldCallSdk()) return
            Tracker.setSections(sections)
        }

        @JvmStatic
        fun setAuthors(authors: String) {
            if (!shouldCallSdk()) return
            Tracker.setAuthors(authors)
        }
    }
}
