package ie.brisavia.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belfast.telegraph.R
import com.taboola.android.TaboolaWidget
import ie.brisavia.ConfigServer
import ie.brisavia.firebaseEvents
import ie.brisavia.hostServices
import ie.brisavia.manager.SideMenuManager
import ie.brisavia.runMainLooperUntil
import ie.brisavia.widget.listitemprovider.ViewType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The config loads once a run: so that the start shows the progress row, it is all one test. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsProgressThenTheServedConfigAsRowsAndGivesItsSectionsToTheSideMenu() {
        ConfigServer.pointAppAt(app)
        hostServices(app)
        // Until it is started, the screen gets no config: it shows the progress row.
        val controller = Robolectric.buildActivity(SectionListActivity::class.java).create()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView_sections)
        assertEquals(ViewType.VIEW_TYPE_PROGRESS.ordinal, list.adapter!!.getItemViewType(0))
        controller.start().resume().visible()

        runMainLooperUntil { list.childCount == 6 && firebaseEvents().isNotEmpty() }
        val titles = (0 until 3).map {
            list.getChildAt(it).findViewById<TextView>(R.id.textview_sub_section_title).text.toString()
        }
        assertEquals(listOf("Northern Ireland", "UK", "World"), titles)
        assertEquals("News", SideMenuManager.getInstance(app).appSections!!.sections[0].title)

        // No fill: the MPU row keeps its placeholder, and Firebase hears of it.
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById<View>(R.id.ivMpuPlaceholder).visibility)
        val event = firebaseEvents().single()
        assertTrue(event, event.contains("name=DFP_MPU_No_Response_Returned,params=Bundle[{AdUnitID=/0000000/news/mpu,"))
        // No recommendation: the Outbrain row stays hidden.
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById<View>(R.id.imageView_placeholder).visibility)

        val taboola = list.getChildAt(5) as ViewGroup
        val widget = taboola.getChildAt(0) as TaboolaWidget
        assertEquals("https://news.example/news/", widget.pageUrl)
        assertEquals(1, widget.fetchCount)
        list.adapter!!.notifyItemChanged(5)
        runMainLooperUntil { widget.fetchCount == 2 }
        assertEquals(1, taboola.childCount)
    }
}
