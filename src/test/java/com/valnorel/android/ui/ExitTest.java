/*
 * Checks that quitting is refused while a call is registered with the event manager, which shows a
 * toast and leaves the main screen open. Once that call is removed, quitting succeeds, the
 * activity finishes and the app no longer reports itself running.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import valnorel.EventManager;
import valnorel.PhoneEvent;
import valnorel.PhoneUtils;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitIsRefusedDuringACallAndClosesTheScreensOtherwise() {
        ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
        // Drains the main-looper work posted during application startup, so the activity is built
        // against a settled app.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(PhoneUtils.isValnorelRunning());
        PhoneEvent call = new PhoneEvent("1");
        EventManager.getInstance().addCall(call);
        assertFalse(PhoneUtils.quitValnorel());
        assertEquals(app.getString(R.string.toast_cannot_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        EventManager.getInstance().removeCall(call);
        assertTrue(PhoneUtils.quitValnorel());
        // Runs the work the successful quit queued on the main looper, so the activity's state can
        // be checked afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(PhoneUtils.isValnorelRunning());
    }
}
