/*
 * Robolectric tests that start SectionListActivity with its config URL pointed at the local config
 * server. After each test the e-paper subscription is cleared. The tests check that
 * SharedViewModel publishes the served config and favourites, that the e-paper button's label and
 * click follow the installed reader app and the subscription, and that each clickable part of the
 * Outbrain row opens its link once.
 */
package ie.brisavia.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import billing.BillingService
import com.belfast.telegraph.R
import com.outbrain.OBSDK.Entities.OBDisclosure
import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.Outbrain
import ie.brisavia.ConfigServer
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.hostServices
import ie.brisavia.runMainLooperUntil
import ie.brisavia.viewmodel.SharedViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Fixes the screen size, so layout does not depend on the machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class SectionListActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each activity loads its config from the local server.
     */
    @Before
    fun pointAtTheConfigServer() = ConfigServer.pointAppAt(app)

    @After
    fun unpaid() {
        // The subscription is static state on BillingService and would otherwise carry over into
        // later tests.
        BillingService.ePaperSubscription = null
    }

    private fun start() = Robolectric.buildActivity(SectionListActivity::class.java).setup().get()

    @Test
    fun sharedViewModelServesTheConfigAndTheFavouritesAsLiveData() {
        val shared = ViewModelProvider(start()).get(SharedViewModel::class.java)
        // Each LiveData gets an empty permanent observer so it stays active; otherwise LiveData
        // fed through onActive or mediator sources would not deliver.
        listOf(shared.appSectionsConfig, shared.articleTemplates, shared.snippets, shared.favourites)
            .forEach { it.observeForever {} }
        // Waits only for snippets, for up to ten seconds. The asserts below then require the other
        // three values to be set as well.
        runMainLooperUntil { shared.snippets.value != null }
        // Expected counts come from the served config: two sections and two snippets, with no
        // favourites stored yet.
        assertEquals(2, shared.appSectionsConfig.value!!.sections.size)
        assertNotNull(shared.articleTemplates.value)
        assertEquals(2, shared.snippets.value!!.size)
        assertEquals(0, shared.favourites.value!!.size)
    }

    @Test
    fun ePaperLabelFollowsWhetherTheReaderAppIsInstalled() {
        // No launcher activity resolves for the reader package yet, so the label is the download
        // one.
        assertEquals(app.getString(R.string.label_epaper_download),
            start().findViewById<Button>(R.id.button_epaper).text.toString())

        val reader = "ie.belfasttelegraphnewsstand.areader"
        // After a launcher activity is registered for the reader package, a newly started activity
        // shows the access label. The label is read when the activity starts.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(reader),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = reader; name = "$reader.Main" } })
        assertEquals(app.getString(R.string.label_epaper_access),
            start().findViewById<Button>(R.id.button_epaper).text.toString())
    }

    @Test
    fun ePaperClickLoadsThenOpensTheLinkWithTheCredentialsThenShowsTheLabel() {
        // A subscription with a user name and password sets the click path to put both into the
        // link it opens.
        BillingService.ePaperSubscription = EPaperSubscription("reader7", "4321")
        val activity = start()
        val button = activity.findViewById<Button>(R.id.button_epaper)
        val label = app.getString(R.string.label_epaper_download)

        // Holding the billing stand-in's lock keeps its answer back while the button shows Loading.
        synchronized(BillingService) {
            button.performClick()
            // Runs the main-thread work the click posted, so the button has switched to the
            // loading label while the lock still holds back the answer.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(app.getString(R.string.label_epaper_loading), button.text.toString())
        }
        // Once the lock is released, the answer arrives and the label returns to the download
        // text.
        runMainLooperUntil { button.text.toString() == label }
        assertEquals(label, button.text.toString())

        // The opened intent's data carries a link parameter, itself a URI holding the user name
        // and password, and an apn parameter naming the reader package.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        val link = Uri.parse(opened.data!!.getQueryParameter("link"))
        assertEquals("reader7", link.getQueryParameter("username"))
        assertEquals("4321", link.getQueryParameter("password"))
        assertEquals("ie.belfasttelegraphnewsstand.areader", opened.data!!.getQueryParameter("apn"))
    }

    @Test
    fun outbrainClicksOpenTheRecommendationTheAboutPageAndTheDisclosureOnce() {
        // Host setup runs before the activity starts, so the activity's code sees it from
        // onCreate.
        hostServices(app)
        // Adds one recommendation with a disclosure, so the Outbrain row has a title to show and a
        // disclosure icon to click.
        Outbrain.addRecommendation(OBRecommendation("Ten walks", "Travel Weekly", "https://travel.example/walks",
            null, true, OBDisclosure("https://ads.example/icon.png", "https://ads.example/why")))
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_sections)
        // findViewById returns the first matching view in the list, so this waits until that title
        // reads the recommendation's title.
        runMainLooperUntil {
            list.findViewById<TextView>(R.id.textView_itemTitle)?.text?.toString() == "Ten walks"
        }
        // Each view is clicked twice, but only one started activity is taken per view; the final
        // assertNull shows that the second clicks started nothing.
        val opened = listOf(R.id.layout_articleListItem, R.id.llOutbrainClickableGroup, R.id.imageView_outbrain_disclosure)
            .map { id ->
                list.findViewById<View>(id).performClick()
                list.findViewById<View>(id).performClick()
                shadowOf(activity).nextStartedActivity.data.toString()
            }
        // Expected order is the recommendation's URL, Outbrain's about page, then the disclosure's
        // page.
        assertEquals(listOf("https://travel.example/walks", Outbrain.getAboutUrl(), "https://ads.example/why"), opened)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
