/*
 * A lazily created singleton that relays session changes from the sign-in service to its
 * listeners. Queries about the current state go straight to the service.
 */
package ie.brisavia.registration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import signin.SignInService;

/**
 * The reader's sign-in state, from the sign-in service; tells its listeners of each sign-in and
 * sign-out.
 */
public class GigyaManager {

    public interface GigyaEventListener {
        void onLogin();

        void onLogout();
    }

    private static GigyaManager sInstance;

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * disturbing the loop.
     */
    private final List<GigyaEventListener> mListeners = new CopyOnWriteArrayList<>();

    public static synchronized GigyaManager getInstance() {
        if (sInstance == null) {
            sInstance = new GigyaManager();
        }
        return sInstance;
    }

    private GigyaManager() {
        // Registered once, when the single instance is built. Each session change goes to every
        // listener registered at that moment.
        SignInService.getInstance().addSessionListener(signedIn -> {
            for (GigyaEventListener listener : mListeners) {
                if (signedIn) {
                    listener.onLogin();
                } else {
                    listener.onLogout();
                }
            }
        });
    }

    public boolean isLoggedIn() {
        return SignInService.getInstance().isSignedIn();
    }

    public String getUserId() {
        return SignInService.getInstance().getUserId();
    }

    public void addListener(GigyaEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(GigyaEventListener listener) {
        mListeners.remove(listener);
    }
}
