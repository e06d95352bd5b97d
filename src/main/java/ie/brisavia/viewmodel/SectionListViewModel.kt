/*
 * Exposes side-menu, subscription and e-paper button state to a section-list screen, and opens the
 * e-paper reader with the user's credentials. The init block starts two collectors in
 * viewModelScope: one forwards non-null app section configs to SideMenuManager, and one mirrors
 * subscribed status into LiveData. The e-paper button LiveData reports Loading while the
 * credentials job is non-null. ePaperClicked sets that job, fetches the e-paper subscription,
 * builds a deep-link intent and starts it, then clears the job.
 */
package ie.brisavia.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.belfast.telegraph.R
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.manager.SideMenuManager
import ie.brisavia.repository.GeneralConfigRepository
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.util.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

public class SectionListViewModel(application: Application) : AndroidViewModel(application) {

    private val context: Application

    val sideMenuManager: SideMenuManager
    val showSideMenuOnBoarding: LiveData<Boolean>

    private val _subscriptionMutableState = MutableLiveData<Subscription>(SubscriptionRepository.getInstance().subscription)
    val subscriptionState: LiveData<Subscription> = _subscriptionMutableState

    init {

        context = getApplication<Application>()
        sideMenuManager = SideMenuManager.getInstance(context)
        showSideMenuOnBoarding = sideMenuManager.showOnBoarding.asLiveData()

        viewModelScope.launch {
            // Runs until the ViewModel is cleared; null configs are skipped, so the side menu
            // keeps its last sections.
            GeneralConfigRepository.getInstance(context).appSectionsConfig.collect { appConfig ->
                appConfig?.let {
                    sideMenuManager.updateAppSections(it)
                }
            }
        }

        viewModelScope.launch {
            SubscriptionRepository.getInstance().getSubscribedStatus().collect { subscribedStatus ->
                _subscriptionMutableState.postValue(subscribedStatus)
            }
        }
    }

    //EPAPER
    sealed class EpaperButtonState {
        class Loading : EpaperButtonState()
        class NotLoading(val text: String) : EpaperButtonState()
    }

    private val _ePaperButtonStateDelegate: Lazy<MutableLiveData<EpaperButtonState>> = lazy {
        getEpaperLiveData()
    }

    val ePaperButtonState: LiveData<EpaperButtonState> = _ePaperButtonStateDelegate.value

    private var getEpaperCredentialsJob: Job? = null

    /**
     * The label depends only on whether a launch intent exists for the reader package, so it says
     * access when the app is installed and download when it isn't.
     */
    private fun getEpaperString(): String {
        if (getApplication<Application>().packageManager.getLaunchIntentForPackage("ie.belfasttelegraphnewsstand.areader") != null) {
            return getApplication<Application>().resources.getString(R.string.label_epaper_access)
        } else {
            return getApplication<Application>().resources.getString(R.string.label_epaper_download)
        }
    }

    private fun getEpaperLiveData(): MutableLiveData<EpaperButtonState> {
        return object : MutableLiveData<EpaperButtonState>() {
            /**
             * Recomputes state each time the first observer becomes active, so the label follows
             * installs made while the screen was away, and a click still in flight shows Loading.
             */
            override fun onActive() {
                super.onActive()
                if (getEpaperCredentialsJob != null) {
                    value = EpaperButtonState.Loading()
                    return
                } else {
                    value = EpaperButtonState.NotLoading(getEpaperString())
                }
            }
        }
    }

    fun ePaperClicked(activity: Activity) {
        if ("epaperapp".isNotEmpty() &&
            "https://epaper-news.example/".isNotEmpty() &&
            "ie.belfasttelegraphnewsstand.areader".isNotEmpty()) {
            if (getEpaperCredentialsJob == null) {
                getEpaperCredentialsJob = viewModelScope.launch(Dispatchers.Main) {
                    _ePaperButtonStateDelegate.value.postValue(EpaperButtonState.Loading())
                    val subscriptionRepo = SubscriptionRepository.getInstance()
                    val epaperSub = subscriptionRepo.getEpaperSubscription()
                    activity.startActivity(getEpaperIntent(epaperSub))
                    _ePaperButtonStateDelegate.value.postValue(EpaperButtonState.NotLoading(getEpaperString()))
                    getEpaperCredentialsJob = null
                }
            }
        } else {
            activity.startActivity(IntentBuilder.createEPaperAccessIntent(context))
        }
    }

    /**
     * A null subscription gives empty username and password. Uri.encode escapes each credential,
     * for example "a b" becomes "a%20b". appendQueryParameter then encodes the whole link value
     * again, so that becomes "a%2520b" in the final URI.
     */
    private fun getEpaperIntent(epaperSub: EPaperSubscription?): Intent {
        val deepLink = "https://epaperapp.example/"
        val username = epaperSub?.alias ?: ""
        val password = epaperSub?.pin ?: ""
        val epaperUrlWithCredentials: Uri = Uri.parse(deepLink).buildUpon()
            .appendQueryParameter("link", "https://epaper-news.example/?username=" + Uri.encode(username) + "&password=" + Uri.encode(password))
            .appendQueryParameter("apn", "ie.belfasttelegraphnewsstand.areader")
            .build()
        return Intent(Intent.ACTION_VIEW, epaperUrlWithCredentials)
    }
    //EPAPER
}
