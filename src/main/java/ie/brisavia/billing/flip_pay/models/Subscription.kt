/*
 * One subscription as the billing service records it, with every field nullable.
 */
package ie.brisavia.billing.flip_pay.models

data class Subscription(
    val id: String?,
    val skuCode: String?,
    val originalStartDate: String?,
    val finishAt: String?,
    val userId: String?
)
