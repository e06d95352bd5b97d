package ie.brisavia.billing.sdk.model

/**
 * The reader's e-paper credentials.
 */
data class EPaperSubscription(val alias: String?, val pin: String?)
