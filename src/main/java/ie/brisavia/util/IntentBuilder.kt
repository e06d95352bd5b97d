package ie.brisavia.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentBuilder {
    private const val EPAPER_READER_PACKAGE = "ie.belfasttelegraphnewsstand.areader"

    /**
     * Opens the e-paper reader app's page in the app store.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createEPaperAccessIntent(context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$EPAPER_READER_PACKAGE"))
}
