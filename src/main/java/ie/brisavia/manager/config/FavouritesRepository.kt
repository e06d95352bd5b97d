/*
 * The stored JSON is parsed once, when the single instance is built, and the result is exposed as
 * read-only LiveData.
 */
package ie.brisavia.manager.config

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import ie.brisavia.model.generalconfig.Favourite

/**
 * The reader's favourites, stored as JSON; empty when none are stored.
 */
class FavouritesRepository private constructor(context: Context) {

    /**
     * Unknown JSON fields are ignored. A stored string that is not valid JSON makes readValue
     * throw out of the constructor, and with it out of getInstance.
     */
    val favourites: LiveData<Array<Favourite>> = MutableLiveData(
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_FAVOURITES, null)
            ?.let { MAPPER.readValue(it, Array<Favourite>::class.java) }
            ?: emptyArray()
    )

    companion object {
        const val PREFS = "favourites"
        const val KEY_FAVOURITES = "favourites"
        private val MAPPER = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

        @Volatile
        private var instance: FavouritesRepository? = null

        fun getInstance(context: Context): FavouritesRepository =
            instance ?: synchronized(this) {
                instance ?: FavouritesRepository(context.applicationContext).also { instance = it }
            }
    }
}
