/*
 * Makes fourteen GigyaTracking calls and reads the resulting Firebase events from the log. Each
 * event must carry pageType=registration and its expected state. From the second event on, each
 * must carry the previous state as previousPageName.
 */
package ie.brisavia.tracking

import ie.brisavia.firebaseEvents
import ie.brisavia.hostServices
import ie.brisavia.model.article.Article
import ie.brisavia.runMainLooperUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GigyaTrackingTest {

    /**
     * Matches name=value only as a whole bundle entry, bounded by "{" or a space before and "," or
     * "}" after. For example, state Bt:Logout does not match
     * state=Bt:Settings:Registration:Start:Bt:Logout. A null value is searched for as the text
     * null.
     */
    private fun param(name: String, value: String?) = Regex("[{ ]$name=${Regex.escape(value.toString())}[,}]")

    @Test
    fun eachStepSendsItsStateAsRegistrationWithThePreviousPage() {
        val app = RuntimeEnvironment.getApplication()
        hostServices(app)
        // Connects the tag manager client before any tracking call.
        GoogleTagManagerClient.getInstance().connect(app)
        val article = Article().apply { id = "a1" }
        GigyaTracking.trackRegistrationStartFromSettings()
        GigyaTracking.trackRegistrationStartFromAppLaunch()
        GigyaTracking.trackRegistrationStartFromArticle(article)
        GigyaTracking.trackRegistrationSubmitted()
        GigyaTracking.trackRegistrationEmailVerified()
        GigyaTracking.trackLogin(":Menu")
        GigyaTracking.trackLogout()
        GigyaTracking.trackRegistrationStartFromSettings()
        GigyaTracking.trackRegistrationStartFromPayWallThanks()
        GigyaTracking.trackLoginStartFromPayWallThanks()
        GigyaTracking.trackRegistrationMaybeLaterFromPayWallThanks()
        GigyaTracking.trackLoginStartFromArticle(article)
        GigyaTracking.trackLoginStartFromSubscribe()
        GigyaTracking.trackLoginStartFromPuzzles()
        // Events reach the log through the main looper, so this waits until all fourteen are
        // there.
        runMainLooperUntil { firebaseEvents().size == 14 }

        // Some states append the previous one: the app-launch start after the settings start ends
        // with :Bt:Settings:Registration:Start, and the second settings start ends with
        // :Bt:Logout. The article states end with the article's id, a1.
        val states = listOf("Bt:Settings:Registration:Start", "Bt:AppLaunch:Registration:Start:Bt:Settings:Registration:Start",
            "Bt:Article:Registration:Start:a1", "Bt:Registration:Submitted", "Bt:Registration:Verified", "Bt:Login:Menu",
            "Bt:Logout", "Bt:Settings:Registration:Start:Bt:Logout", "Bt:PayWall-ThankYou:Registration:Start",
            "Bt:PayWall-ThankYou:Login:Start", "Bt:PayWall-ThankYou:Registration:MaybeLater", "Bt:Article:Login:Start:a1",
            "Bt:Subscribe:Login:Start", "Bt:Puzzles:Login:Start")
        val events = firebaseEvents()
        assertEquals(states.size, events.size)
        events.forEachIndexed { i, event ->
            assertTrue(event, event.contains("pageType=registration") && param("state", states[i]).containsMatchIn(event))
            // For i = 0, getOrNull(-1) is null, so the first event must not contain
            // previousPageName=null; every later event must name states[i - 1].
            assertEquals(event, i > 0, param("previousPageName", states.getOrNull(i - 1)).containsMatchIn(event))
        }
    }
}
