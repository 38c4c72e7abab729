package com.zenribex.wypt;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Runs the app under Robolectric against the stand-in server, as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String TEACHER = "13800000001", PARENT = "13800000002", BOTH = "13800000003";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        toastsSeen = 0;
    }

    /** Runs the main looper until the condition holds (answers come from the server on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one, and starts that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent;
        do { // intents for other apps (no component) are passed over
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent.getComponent() == null);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    public static <T extends Activity> T login(String phone, String password) {
        Activity login = start(com.zenribex.wypt.login.activity.LoginActivity_.class);
        type(login, R.id.username, phone);
        type(login, R.id.psword, password);
        // activities started earlier in the test (a camera, say) must not pass for the one the login opens
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.login_login).performClick();
        return next(login);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    private static int toastsSeen;

    /** Waits for a toast shown after the last one this returned, and gives its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.shownToastCount() > toastsSeen);
        toastsSeen = ShadowToast.shownToastCount();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the submit button of the app's message dialog shown last. */
    public static void confirm() {
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(R.id.submit) != null);
        dialog[0].findViewById(R.id.submit).performClick();
    }

    public static NewSharedPreferencesUtil prefs() {
        return new NewSharedPreferencesUtil(RuntimeEnvironment.getApplication());
    }
}
