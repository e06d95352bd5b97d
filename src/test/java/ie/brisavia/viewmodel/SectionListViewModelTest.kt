/*
 * Checks that SectionListViewModel's showSideMenuOnBoarding follows the SideMenuManager preference
 * flag, and that its subscriptionState follows BillingService.subscription.
 */
package ie.brisavia.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import billing.BillingService
import ie.brisavia.ConfigServer
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.manager.SideMenuManager
import ie.brisavia.runMainLooperUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** One test: SideMenuManager keeps the context of the test that first asks for it. */
@RunWith(RobolectricTestRunner::class)
class SectionListViewModelTest {

    @Test
    fun followsTheOnBoardingFlagAndTheSubscription() {
        val app = RuntimeEnvironment.getApplication()
        ConfigServer.pointAppAt(app)
        // Uses its own store and the Android factory, so the view model is given the application.
        val viewModel = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(app))
            .get(SectionListViewModel::class.java)
        // The empty observer keeps the LiveData active so that it delivers updates.
        viewModel.showSideMenuOnBoarding.observeForever {}
        runMainLooperUntil { viewModel.showSideMenuOnBoarding.value != null }
        // True while the flag has not been written.
        assertEquals(true, viewModel.showSideMenuOnBoarding.value)
        // Only the preference is written, so the change below shows that the view model follows
        // the stored flag.
        app.getSharedPreferences(SideMenuManager.PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(SideMenuManager.KEY_SHOW_ON_BOARDING, false).commit()
        runMainLooperUntil { viewModel.showSideMenuOnBoarding.value == false }
        assertEquals(false, viewModel.showSideMenuOnBoarding.value)

        // Null until a subscription is set.
        assertNull(viewModel.subscriptionState.value)
        val subscription = Subscription("s1", "digital-monthly", "2026-01-01", "2027-01-01", "u1")
        BillingService.subscription.value = subscription
        // The change is delivered through the main looper, so this waits before comparing.
        runMainLooperUntil { viewModel.subscriptionState.value != null }
        assertEquals(subscription, viewModel.subscriptionState.value)
    }
}
