package ie.brisavia.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belfast.telegraph.R
import ie.brisavia.ConfigServer
import ie.brisavia.manager.SideMenuManager
import ie.brisavia.runMainLooperUntil
import ie.brisavia.widget.listitemprovider.ViewType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** One test: the config loads once a run, so only the first start shows the progress row. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheServedConfigAsRowsAndGivesItsSectionsToTheSideMenu() {
        ConfigServer.pointAppAt(app)
        // Until it is started, the screen gets no config: it shows the progress row.
        val controller = Robolectric.buildActivity(SectionListActivity::class.java).create()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView_sections)
        assertEquals(ViewType.VIEW_TYPE_PROGRESS.ordinal, list.adapter!!.getItemViewType(0))
        controller.start().resume().visible()

        runMainLooperUntil { list.childCount == 3 }
        val titles = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.textview_sub_section_title).text.toString()
        }
        assertEquals(listOf("Northern Ireland", "UK", "World"), titles)
        assertEquals("News", SideMenuManager.getInstance(app).appSections!!.sections[0].title)
    }
}
