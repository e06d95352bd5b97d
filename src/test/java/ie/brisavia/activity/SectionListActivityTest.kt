package ie.brisavia.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import billing.BillingService
import com.belfast.telegraph.R
import ie.brisavia.ConfigServer
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.runMainLooperUntil
import ie.brisavia.viewmodel.SharedViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SectionListActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtTheConfigServer() = ConfigServer.pointAppAt(app)

    @After
    fun unpaid() {
        BillingService.ePaperSubscription = null
    }

    private fun start() = Robolectric.buildActivity(SectionListActivity::class.java).setup().get()

    @Test
    fun sharedViewModelServesTheConfigAndTheFavouritesAsLiveData() {
        val shared = ViewModelProvider(start()).get(SharedViewModel::class.java)
        listOf(shared.appSectionsConfig, shared.articleTemplates, shared.snippets, shared.favourites)
            .forEach { it.observeForever {} }
        runMainLooperUntil { shared.snippets.value != null }
        assertEquals(2, shared.appSectionsConfig.value!!.sections.size)
        assertNotNull(shared.articleTemplates.value)
        assertEquals(2, shared.snippets.value!!.size)
        assertEquals(0, shared.favourites.value!!.size)
    }

    @Test
    fun ePaperLabelFollowsWhetherTheReaderAppIsInstalled() {
        assertEquals(app.getString(R.string.label_epaper_download),
            start().findViewById<Button>(R.id.button_epaper).text.toString())

        val reader = "ie.belfasttelegraphnewsstand.areader"
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(reader),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = reader; name = "$reader.Main" } })
        assertEquals(app.getString(R.string.label_epaper_access),
            start().findViewById<Button>(R.id.button_epaper).text.toString())
    }

    @Test
    fun ePaperClickLoadsThenOpensTheLinkWithTheCredentialsThenShowsTheLabel() {
        BillingService.ePaperSubscription = EPaperSubscription("reader7", "4321")
        val activity = start()
        val button = activity.findViewById<Button>(R.id.button_epaper)
        val label = app.getString(R.string.label_epaper_download)

        // Holding the billing stand-in's lock keeps its answer back while the button shows Loading.
        synchronized(BillingService) {
            button.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(app.getString(R.string.label_epaper_loading), button.text.toString())
        }
        runMainLooperUntil { button.text.toString() == label }
        assertEquals(label, button.text.toString())

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        val link = Uri.parse(opened.data!!.getQueryParameter("link"))
        assertEquals("reader7", link.getQueryParameter("username"))
        assertEquals("4321", link.getQueryParameter("password"))
        assertEquals("ie.belfasttelegraphnewsstand.areader", opened.data!!.getQueryParameter("apn"))
    }
}
