/*
 * Checks MpuAdProvider against the MobileAds and SegmentService stubs under Robolectric. The ad
 * request waits for the segments, which the stub answers on a background thread. The request
 * carries the section, segment and category targeting and the position extra. A provider removed
 * before the segments arrive makes no request.
 */
package ie.brisavia.widget.listitemprovider

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.belfast.telegraph.R
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdView
import cxense.SegmentService
import ie.brisavia.feed.CxenseSegmentsFetcher
import ie.brisavia.layOut
import ie.brisavia.listShowing
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.runMainLooperUntil
import ie.brisavia.util.datastructure.MPUAd
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MpuAdProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The "news" value here must come back as the request's section targeting.
     */
    private val section = Section().apply { targeting = hashMapOf("section" to "news") }
    private val mpuAd = MPUAd().apply { adUnitId = "/1/news/mpu"; position = "mpu1" }
    /**
     * The "politics" array must come back as the gs_cat targeting list.
     */
    private val provider = MpuAdProvider(section, mpuAd, false, arrayOf("politics"), CxenseSegmentsFetcher())

    @Before
    fun reset() {
        // MobileAds keeps its fill flag and request list in static fields shared by every test, so
        // each test starts from no fill and no requests.
        MobileAds.setFill(false)
        MobileAds.getRequests().clear()
        SegmentService.getInstance().setSegments(listOf("seg1", "seg2"))
    }

    @Test
    fun requestsOnceTheSegmentsArriveAndAFillPutsTheAdInTheRow() {
        MobileAds.setFill(true)
        val list = listShowing(provider)
        // The segments have not been answered yet, so no request may exist right after the list
        // shows.
        assertTrue(MobileAds.getRequests().isEmpty())

        runMainLooperUntil { MobileAds.getRequests().isNotEmpty() }
        val request = MobileAds.getRequests().single()
        // The reader's segments go into the request whole, as one list under CxSegments.
        assertEquals(listOf("seg1", "seg2"), request.customTargeting["CxSegments"])
        assertEquals("news", request.customTargeting["section"])
        assertEquals(listOf("politics"), request.customTargeting["gs_cat"])
        // The ad position goes as a one-element string array under "pos" in the AdMob network
        // extras.
        assertArrayEquals(arrayOf("mpu1"), request.getNetworkExtrasBundle(AdMobAdapter::class.java).getStringArray("pos"))

        // Runs the load answer that AdManagerAdView posted, which draws the filled ad and calls
        // onAdLoaded.
        shadowOf(Looper.getMainLooper()).idle()
        list.layOut()
        val row = list.getChildAt(0)
        val adView = row.findViewById<ViewGroup>(R.id.flMpuParent).getChildAt(0) as AdManagerAdView
        // A filled ad hides the placeholder with GONE, so it takes no space.
        assertEquals(View.GONE, row.findViewById<View>(R.id.ivMpuPlaceholder).visibility)

        provider.remove()
        // The second remove must not destroy the ad view again.
        provider.remove()
        assertEquals(1, adView.destroyCount)
    }

    @Test
    fun removedBeforeTheSegmentsArriveItRequestsNoAd() {
        listShowing(provider)
        provider.remove()
        // Gives the stub's segment thread time to answer. The idle then runs anything that answer
        // posted, so any request would show up here.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(MobileAds.getRequests().isEmpty())
    }
}
