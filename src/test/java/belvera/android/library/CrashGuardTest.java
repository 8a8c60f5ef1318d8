/*
 * Turns crash_guard on, reruns the application's onCreate and starts the BelveRa guard, then
 * passes an exception to the default uncaught-exception handler. It checks that the guard starts
 * BelveRaActivity and kills the process, then checks that screen's texts and stack-trace view and
 * that its OK button finishes it. The default handler is saved before the test and restored after
 * it, so whatever the test installs does not reach later tests in the same JVM.
 */
package belvera.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.AppHelper;
import app.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import xyz.dorlevex.app.R;

/** With crash_guard on, an uncaught exception in an activity opens the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class CrashGuardTest {
    /**
     * The default handler in place before the test, put back by restoreHandler.
     */
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void saveHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void crashInActivityOpensCrashScreenWithConfiguredTexts() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppHelper.getEncryptedPreferences(app).edit().putBoolean("crash_guard", true).commit();
        // The application reads crash_guard when it is created: create it again with the setting on.
        app.onCreate();
        // As MainActivity does at start.
        BelveRa.getInstance(app).start();
        // The crash screen's start is read from this plain activity's shadow, so the guard is
        // expected to launch it from the current activity.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // Called directly so the test thread survives. ShadowProcess records the kill instead of
        // ending the JVM.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom in screen"));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BelveRaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Built from the recorded intent so whatever the guard put into it reaches the crash
        // screen.
        BelveRaActivity crash = Robolectric.buildActivity(BelveRaActivity.class, next).setup().get();
        assertEquals("UNEXPECTED ERROR", ((TextView) crash.findViewById(R.id.belvera_title)).getText().toString());
        assertTrue(((TextView) crash.findViewById(R.id.belvera_text)).getText().toString().endsWith("has encountered an unexpected error. If the issue persists after clearing the application data, please don't hesitate to contact us at support@mail.example for further assistance."));
        assertEquals(View.GONE, crash.findViewById(R.id.belvera_stacktrace_view).getVisibility());

        // The stack-trace view starts GONE, and this button shows it with the exception's class
        // and message in its text.
        crash.findViewById(R.id.belvera_stacktrace_button).performClick();
        assertEquals(View.VISIBLE, crash.findViewById(R.id.belvera_stacktrace_view).getVisibility());
        assertTrue(((TextView) crash.findViewById(R.id.belvera_stacktrace)).getText().toString().contains("IllegalStateException: boom in screen"));

        crash.findViewById(R.id.belvera_stacktrace_ok_button).performClick();
        crash.findViewById(R.id.belvera_ok_button).performClick();
        assertTrue(crash.isFinishing());
    }
}
