/*
 * Checks that, even after consent is given, each of eight Chartbeat calls logs that it must not
 * call the SDK, and that nothing reaches the tracker's log tag.
 */
package ie.brisavia.chartbeat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ChartbeatTest {

    @Test
    fun everyCallStopsAtItsGate() {
        val app = RuntimeEnvironment.getApplication()
        Chartbeat.setConsent(true, app)
        Chartbeat.handleUserStatus(true)
        Chartbeat.handleUserStatus(false)
        Chartbeat.userInteracted()
        Chartbeat.trackView(app, "v1", "Title")
        Chartbeat.trackView(app, "v1", "Title", 0, 800, 2400, 360)
        Chartbeat.userLeftView("v1")
        Chartbeat.setSections("news")
        Chartbeat.setAuthors("A. Writer")
        // Eight lines, one for each call from handleUserStatus through setAuthors; setConsent adds
        // none.
        assertEquals(List(8) { "shouldCallSdk: false" }, ShadowLog.getLogsForTag("Chartbeat").map { it.msg })
        assertTrue(ShadowLog.getLogsForTag("ChartbeatTracker").isEmpty())
    }
}
