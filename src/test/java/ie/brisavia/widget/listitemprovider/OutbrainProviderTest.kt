/*
 * Checks two OutbrainProvider rows that share one OutbrainManager, using the Outbrain stub. Each
 * row shows its placeholder until a fetched recommendation is bound. The rows take recommendations
 * in order, one each. A rebind keeps each row's recommendation instead of fetching again or taking
 * the third.
 */
package ie.brisavia.widget.listitemprovider

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belfast.telegraph.R
import com.outbrain.OBSDK.Entities.OBDisclosure
import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.Entities.OBThumbnailImage
import com.outbrain.OBSDK.Outbrain
import ie.brisavia.hostServices
import ie.brisavia.layOut
import ie.brisavia.listShowing
import ie.brisavia.manager.OutbrainManager
import ie.brisavia.runMainLooperUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutbrainProviderTest {

    @Test
    fun hiddenUntilItsOneRecommendationArrivesThenShowsIt() {
        val app = RuntimeEnvironment.getApplication()
        hostServices(app)
        // An app drawable URI lets Picasso load the thumbnail and disclosure icon with no network.
        val image = "android.resource://com.belfast.telegraph/drawable/thumbnail_placeholder"
        // This one is paid and has a thumbnail and a disclosure. Its bold markup must show as the
        // plain text "Ten walks".
        Outbrain.addRecommendation(OBRecommendation("Ten <b>walks</b>", "Travel Weekly", "https://travel.example/walks",
            OBThumbnailImage(image), true, OBDisclosure(image, "https://ads.example/why")))
        // This one is unpaid but still carries a disclosure, and its row must hide the disclosure
        // icon anyway.
        Outbrain.addRecommendation(OBRecommendation("Garden tips", "Home Life", "https://home.example/tips",
            null, false, OBDisclosure(image, "https://ads.example/why")))
        // This recommendation must never reach a row, since only two rows exist.
        Outbrain.addRecommendation(OBRecommendation("Third", "Other", "https://other.example/", null, false, null))
        val manager = OutbrainManager("https://news.example/news/")
        // Sharing one manager makes both rows draw from the same fetched batch.
        val list = listShowing(OutbrainProvider(manager), OutbrainProvider(manager))
        val first = list.getChildAt(0)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.imageView_placeholder).visibility)
        // The title is INVISIBLE rather than GONE, so the row keeps its layout while it waits.
        assertEquals(View.INVISIBLE, first.findViewById<View>(R.id.textView_itemTitle).visibility)

        // Each pass lays the list out again so the bound row refreshes. The loop stops once
        // Picasso's drawable, matched by class name, fills the thumbnail.
        runMainLooperUntil {
            list.layOut()
            first.findViewById<ImageView>(R.id.imageView_thumbnail).drawable?.javaClass?.simpleName == "PicassoDrawable"
        }
        // A rebind fetches nothing: the first row keeps its recommendation, the third stays unused.
        list.adapter!!.notifyDataSetChanged()
        list.layOut()
        shadowOf(Looper.getMainLooper()).idle()
        // A second layout shows what the idled work changed.
        list.layOut()
        // The first row's view is read again after the rebind instead of reusing first.
        val row = list.getChildAt(0)
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.imageView_placeholder).visibility)
        assertEquals("Ten walks", row.findViewById<TextView>(R.id.textView_itemTitle).text.toString())
        // The source name is shown with "By " in front of it.
        assertEquals("By Travel Weekly", row.findViewById<TextView>(R.id.textView_sponsored_by).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageView_outbrain_disclosure).visibility)
        val second = list.getChildAt(1)
        assertEquals("Garden tips", second.findViewById<TextView>(R.id.textView_itemTitle).text.toString())
        assertEquals(View.GONE, second.findViewById<View>(R.id.imageView_outbrain_disclosure).visibility)
    }
}
