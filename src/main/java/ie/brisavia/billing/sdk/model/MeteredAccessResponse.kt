package ie.brisavia.billing.sdk.model

/**
 * The billing service's answer for metered access: the reader's metered plan.
 */
data class MeteredAccessResponse(
    val skuCode: String?,
    val originalStartDate: String?,
    val finishAt: String?,
    val userId: String?
)
