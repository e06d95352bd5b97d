/*
 * Runs the launcher activity on a 360 by 1200 dp screen with native drawing. After setup it spins
 * the main looper until the list's first item is no longer the progress row. It then walks the
 * attached rows to print their visible text, and renders the whole window into a PNG file.
 */
package ie.brisavia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belfast.telegraph.R
import ie.brisavia.activity.SectionListActivity
import ie.brisavia.widget.listitemprovider.ViewType
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part of the app's start (./start runs it; `mvn test` does not): builds the launcher
 * activity, lets the main looper run until the config has arrived, prints what the screen shows
 * and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
class Launch {

    @Test
    fun start() {
        // Runs before the activity is built, so whatever it installs is in place when setup()
        // drives onCreate.
        hostServices(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(SectionListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_sections)
        // Item 0 stays the progress row until the config's rows replace it, so a change in its
        // type shows that loading has finished.
        runMainLooperUntil { list.adapter!!.getItemViewType(0) != ViewType.VIEW_TYPE_PROGRESS.ordinal }

        val screen = activity.window.decorView
        println("Screen of ${activity.javaClass.simpleName}:")
        println("[button] " + activity.findViewById<TextView>(R.id.button_epaper).text)
        for (i in 0 until list.childCount) {
            // Child i is read as adapter position i, which holds while the list has not scrolled.
            // The view type is mapped back to a ViewType by its ordinal.
            val type = ViewType.values()[list.adapter!!.getItemViewType(i)]
            println("[row $i, $type] " + describe(list.getChildAt(i)))
        }

        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the screen: target/screen.png")
    }

    /**
     * Flattens a row depth first. For example, a row holding a visible title and an image gives
     * "Title | (image)", and hidden branches add nothing.
     */
    private fun describe(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        view is ProgressBar -> "(loading)"
        view is ImageView -> "(image)"
        view is ViewGroup -> (0 until view.childCount).map { describe(view.getChildAt(it)) }
            .filter { it.isNotEmpty() }.joinToString(" | ")
        else -> ""
    }
}
