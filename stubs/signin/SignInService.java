package signin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the sign-in service behind GigyaManager, which cannot be had here. The reader is
 * signed out unless a test's own call signs in; each sign-in and sign-out is told to the session
 * listeners.
 */
public final class SignInService {

    public interface SessionListener {
        void onSessionChanged(boolean signedIn);
    }

    private static final SignInService INSTANCE = new SignInService();

    private final List<SessionListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile String mUserId = null;

    public static SignInService getInstance() {
        return INSTANCE;
    }

    public boolean isSignedIn() {
        return mUserId != null;
    }

    public String getUserId() {
        return mUserId;
    }

    public void addSessionListener(SessionListener listener) {
        mListeners.add(listener);
    }

    public void signIn(String userId) {
        mUserId = userId;
        for (SessionListener listener : mListeners) {
            listener.onSessionChanged(true);
        }
    }

    public void signOut() {
        mUserId = null;
        for (SessionListener listener : mListeners) {
            listener.onSessionChanged(false);
        }
    }
}
