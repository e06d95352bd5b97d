package billing

import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.EPaperSubscription
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Stand-in for the billing service behind SubscriptionRepository, which cannot be had here. It
 * answers unpaid: no subscription and no e-paper subscription, unless a test's own call sets them.
 */
object BillingService {
    val subscription = MutableStateFlow<Subscription?>(null)

    var ePaperSubscription: EPaperSubscription? = null
        @Synchronized get
        @Synchronized set

    /**
     * Answers off the main thread, as the service's network call would.
     */
    suspend fun fetchEPaperSubscription(): EPaperSubscription? =
        withContext(Dispatchers.IO) { ePaperSubscription }
}
