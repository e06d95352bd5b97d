/*
 * A thin, eagerly built singleton over the billing service. The current subscription and its flow
 * both come from the service's one subscription flow, and e-paper credentials are fetched on
 * demand.
 */
package ie.brisavia.repository

import billing.BillingService
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.EPaperSubscription
import kotlinx.coroutines.flow.Flow

/**
 * The reader's subscription, as the billing service knows it; null when unpaid.
 */
class SubscriptionRepository private constructor() {

    val subscription: Subscription?
        get() = BillingService.subscription.value

    fun getSubscribedStatus(): Flow<Subscription?> = BillingService.subscription

    /**
     * Must be called from a coroutine, and suspends until the billing service answers.
     */
    suspend fun getEpaperSubscription(): EPaperSubscription? = BillingService.fetchEPaperSubscription()

    companion object {
        private val instance = SubscriptionRepository()

        fun getInstance(): SubscriptionRepository = instance
    }
}
