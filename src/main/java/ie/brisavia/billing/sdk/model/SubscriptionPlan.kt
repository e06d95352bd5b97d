package ie.brisavia.billing.sdk.model

/**
 * A plan on sale: its price, the billing service's product and the app store's product.
 */
data class SubscriptionPlan(val price: Double, val flipPayProduct: FlipPayProduct, val iapProduct: IapProduct) {
    data class FlipPayProduct(val skuCode: String?, val name: String?)
    data class IapProduct(val priceCurrencyCode: String?)
}
