/*
 * Checks that SharedViewModel.loggedInStatus follows SignInService sign-in and sign-out, and stops
 * following once its store is cleared.
 */
package ie.brisavia.viewmodel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import ie.brisavia.ConfigServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import signin.SignInService

@RunWith(RobolectricTestRunner::class)
class SharedViewModelTest {

    @Test
    fun loggedInStatusFollowsSignInAndSignOutUntilCleared() {
        val app = RuntimeEnvironment.getApplication()
        ConfigServer.pointAppAt(app)
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))
            .get(SharedViewModel::class.java)
        // False straight after creation, before the looper has run.
        assertEquals(false, viewModel.loggedInStatus.value)

        SignInService.getInstance().signIn("reader-1")
        // Sign-in changes arrive through the main looper; idle delivers them before the assert.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, viewModel.loggedInStatus.value)
        SignInService.getInstance().signOut()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, viewModel.loggedInStatus.value)

        // Clearing the store clears the view model; a later sign-in leaves the value false, so it
        // no longer listens.
        store.clear()
        SignInService.getInstance().signIn("reader-1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, viewModel.loggedInStatus.value)
    }
}
