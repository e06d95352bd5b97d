/*
 * One Outbrain fetch is shared among many listeners. The first request starts the fetch, and later
 * requests queue while it runs. Listeners removed before the batch arrives are skipped.
 */
package ie.brisavia.manager

import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.outbrain.OBSDK.Outbrain

/**
 * Fetches one batch of Outbrain recommendations for a page and gives each listener one
 * recommendation of it, in turn; a listener that finds none left is told so.
 */
class OutbrainManager(url: String?) {

    interface OutbrainListener {
        fun onReady(recommendation: OBRecommendation, request: OBRequest)
        fun onFailed()
    }

    private val request = OBRequest(url, WIDGET_ID)
    private val waiting = ArrayList<OutbrainListener>()
    /**
     * Null until the fetch returns. After that it holds the recommendations not yet handed out,
     * taken from the front.
     */
    private var batch: ArrayDeque<OBRecommendation>? = null
    private var fetching = false

    fun getRecommendation(listener: OutbrainListener) {
        waiting.add(listener)
        // Once the batch is in, a new listener is served at once. For example, with three
        // recommendations, the fourth listener gets onFailed.
        if (batch != null) {
            handOut()
        } else if (!fetching) {
            // This flag is never reset, so a manager fetches at most once.
            fetching = true
            Outbrain.fetchRecommendations(request) { recommendations ->
                batch = ArrayDeque(recommendations)
                handOut()
            }
        }
    }

    fun removeListener(listener: OutbrainListener) {
        waiting.remove(listener)
    }

    private fun handOut() {
        val recommendations = batch ?: return
        while (waiting.isNotEmpty()) {
            val listener = waiting.removeAt(0)
            val recommendation = recommendations.removeFirstOrNull()
            if (recommendation != null) listener.onReady(recommendation, request) else listener.onFailed()
        }
    }

    companion object {
        const val WIDGET_ID = "SB_1"
    }
}
