/*
 * Shares app-wide configuration and login state as LiveData across screens. Favourites come from
 * FavouritesRepository, while sections, templates and snippets are flows from
 * GeneralConfigRepository turned into LiveData. Login state starts from GigyaManager and is kept
 * current by a listener that is registered in init and removed in onCleared.
 */
package ie.brisavia.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import ie.brisavia.manager.config.FavouritesRepository
import ie.brisavia.model.generalconfig.Favourite
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.GeneralConfigRepository

class SharedViewModel(application: Application) : AndroidViewModel(application) {
    val favourites: LiveData<Array<Favourite>> = FavouritesRepository.getInstance(application.applicationContext).favourites
    /**
     * asLiveData collects the flow only while the LiveData has active observers.
     */
    val appSectionsConfig: LiveData<Sections> = GeneralConfigRepository.getInstance(application).appSectionsConfig.asLiveData()
    val articleTemplates: LiveData<GeneralConfig.ArticleTemplates> = GeneralConfigRepository.getInstance(application).articleTemplates.asLiveData()
    val snippets: LiveData<ArrayList<Snippet>> = GeneralConfigRepository.getInstance(application).snippets.asLiveData()

    /**
     * Seeded with the current login state so observers get a value before any Gigya event arrives.
     */
    private val _loggedInStatus =
        MutableLiveData<Boolean>(GigyaManager.getInstance().isLoggedIn)
    val loggedInStatus: LiveData<Boolean> get() = _loggedInStatus

    private val gigyaEventListener = object :
        GigyaManager.GigyaEventListener {
        // postValue may be called from any thread; if several posts land before the main thread
        // runs, observers see only the last one.
        override fun onLogout() {
            _loggedInStatus.postValue(false)
        }

        override fun onLogin() {
            _loggedInStatus.postValue(true)
        }
    }

    /**
     * Unregistering here means GigyaManager stops holding this ViewModel once it is cleared; this
     * pairs with the registration in init.
     */
    override fun onCleared() {
        super.onCleared()
        GigyaManager.getInstance().removeListener(gigyaEventListener)
    }

    /**
     * Kotlin runs property initialisers and init blocks in the order they are written, so this
     * block must stay below gigyaEventListener or it would register null.
     */
    init {
        GigyaManager.getInstance().addListener(
            gigyaEventListener
        )
    }
}
