/*
 * Tests the bundle built by GoogleTagManagerTrackingParamBuilder: fields from sign-in and the
 * subscription, siteSection category levels, wall-type precedence, ecommerce items, the push
 * timestamp text and metered values. The sign-in state and BillingService.subscription are shared,
 * so both are reset after every test.
 */
package ie.brisavia.tracking

import android.os.Bundle
import billing.BillingService
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import signin.SignInService
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class GoogleTagManagerTrackingParamBuilderTest {
    private fun builder() = GoogleTagManagerTrackingParamBuilder()
    /**
     * Reads siteSection from a builder's bundle, which keeps the category asserts short.
     */
    private val GoogleTagManagerTrackingParamBuilder.siteSection get() = bundle.getString("siteSection")
    /**
     * Used as the paid state; the tests map its fields to bundle values.
     */
    private val paid = Subscription("t1", "digital", "2026-01-01", "", "u1")

    @After
    fun signedOutAndUnpaid() {
        SignInService.getInstance().signOut()
        BillingService.subscription.value = null
    }

    @Test
    fun constructorFieldsWithAndWithoutASubscription() {
        // Without sign-in or a subscription, the platform is set, gigyaId reads null, and the
        // subscriptionStatus key is missing.
        val unpaid = builder().bundle
        assertEquals("android", unpaid.getString("appPlatform"))
        assertNull(unpaid.getString("gigyaId"))
        assertFalse(unpaid.containsKey("subscriptionStatus"))

        SignInService.getInstance().signIn("g1")
        BillingService.subscription.value = paid
        val bundle = builder().bundle
        // Expects the gigya id, then the subscription's type, start date and user id, with no
        // finish date.
        assertEquals(listOf("g1", "digital", "2026-01-01", null, "u1"),
            listOf("gigyaId", "subscriptionStatus", "subscriptionStartDate", "subscriptionFinishDate", "userID").map { bundle.getString(it) })
    }

    @Test
    fun categoryLevels() {
        // A tree with one top section, news, whose subsection's contentURL is what articles and
        // URLs are matched against.
        val ni = Section().apply { id = "northern-ireland"; contentURL = "https://news.example/news/northern-ireland/" }
        val sections = arrayListOf(Section().apply { id = "news"; subSections = arrayListOf(ni) })
        // A colon-separated string fills five levels, padded with n/a: "a:b" gives
        // a|b|n/a|n/a|n/a, and "1:2:3:4:5:6" keeps only the first five.
        assertEquals("a|b|n/a|n/a|n/a", builder().category("a:b").siteSection)
        assertEquals("1|2|3|4|5", builder().category("1:2:3:4:5:6").siteSection)
        assertEquals("newsapp:||news|a:b|n/a", builder().category("newsapp://news/a:b").siteSection)
        val article = Article().apply { homeSectionUrl = ni.contentURL }
        // The article's homeSectionUrl matches the subsection's contentURL, so the levels are the
        // parent id and then the subsection id.
        assertEquals("news|northern-ireland|n/a|n/a|n/a", builder().category(article, sections).siteSection)
        article.homeSectionUrl = "https://news.example/gone/"
        // A URL that matches no subsection gives n/a on every level.
        assertEquals("n/a|n/a|n/a|n/a|n/a", builder().category(article, sections).siteSection)
        assertEquals("news|northern-ireland|n/a|n/a|n/a", builder().category(ni.contentURL, sections).siteSection)
        assertNull(builder().category("", sections).siteSection)
    }

    @Test
    fun wallTypePrecedence() {
        // Builds an article with the three wall flags and returns only its wallType.
        fun wallType(premium: Boolean, metered: Boolean, registration: Boolean) = builder().addArticleDefaults(
            Article().apply { isPremium = premium; isMetered = metered; requiresRegistration = registration }, null
        ).bundle.getString("wallType")
        // Precedence is premium over meter over registration, and none when no flag is set.
        assertEquals(listOf("premium", "meter", "registration", "none"),
            listOf(wallType(true, true, true), wallType(false, true, true), wallType(false, false, true), wallType(false, false, false)))
    }

    @Test
    fun ecommerceItems() {
        val plan = SubscriptionPlan(9.99, SubscriptionPlan.FlipPayProduct("sku1", "Digital"), SubscriptionPlan.IapProduct("GBP"))
        // Two copies of one plan: items are indexed from 1, and the list name joins "Plans" and
        // "42" with an underscore.
        val viewed = builder().addViewedProductList(arrayListOf(plan, plan), "Plans", "42").bundle
        val items = viewed.getParcelableArrayList<Bundle>("items")!!
        assertEquals(listOf(1L, 2L), items.map { it.getLong("index") })
        assertEquals(listOf("sku1", "Digital", "GBP", "Plans_42"), listOf(items[0].getString("item_id"),
            items[0].getString("item_name"), items[0].getString("currency"), viewed.getString("item_list_name")))
        assertEquals(9.99, items[0].getDouble("price"), 0.0)

        val bought = builder().addPurchasedProduct(plan, paid, "Pay", "7").bundle
        // A purchase is one item with quantity 1. The transaction id comes from the subscription's
        // first field, and the value equals the plan's price.
        assertEquals(1L, bought.getParcelableArrayList<Bundle>("items")!![0].getLong("quantity"))
        assertEquals(listOf("t1", "GBP"), listOf(bought.getString("transaction_id"), bought.getString("currency")))
        assertEquals(9.99, bought.getDouble("value"), 0.0)
    }

    @Test
    fun pushTimeStampFormat() {
        val zone = TimeZone.getDefault()
        // Pins the default zone to UTC so the formatted text does not depend on the machine; the
        // finally block restores it for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals("year=2021 | month=January | date=01 | day=Friday | time=01:30 PM",
                builder().pushTimeStamp("1609507800").bundle.getString(""))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun meteredValuesOnlyWithoutASubscription() {
        val state = ArticleState(MeteredAccessResponse("metered", "2026-02-01", "2026-03-01", "m1"), false, null)
        // Without a subscription, the status comes from the metered response; once a paid
        // subscription is set, its type wins.
        assertEquals("metered", builder().addMeteredContentVariables(state).bundle.getString("subscriptionStatus"))
        BillingService.subscription.value = paid
        assertEquals("digital", builder().addMeteredContentVariables(state).bundle.getString("subscriptionStatus"))
    }
}
