/*
 * Checks the application's two-stage start. During onCreate the configuration is read from assets,
 * and the rest waits for the branding step posted to the main looper. Before idling, values can
 * already be read, but the configuration is not loaded and there is no push manager. After idling,
 * the nav drawer object, the push manager, the missed-call notifier and two registered receivers
 * exist, and the license is still not valid.
 */
package com.valnorel.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.os.Looper;

import com.valnorel.android.accounts.mwi.MwiReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import valnorel.AccountRegistrationReceiver;
import valnorel.MissedCallNotifier;
import valnorel.NavDrawer;

@RunWith(RobolectricTestRunner.class)
public class ValnorelAppTest {

    @Test
    public void startsFromTheManifestAndInitializesOnceTheBrandingIsApplied() {
        ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
        // The assets are read during onCreate; the branding arrives from the main looper.
        assertEquals(Integer.valueOf(5060), app.configuration.getInteger(1108));
        // Reading a value and being loaded are separate states: entry 1108 is already readable
        // here while isLoaded() is still false.
        assertFalse(app.configuration.isLoaded());
        assertNull(app.getPushManager());

        // Idling runs the posted branding step, and every assertion below depends on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.configuration.isLoaded());
        assertTrue(app.configuration.getObject(2004) instanceof NavDrawer);
        assertNotNull(app.getPushManager());
        assertNotNull(MissedCallNotifier.getInstance());
        List<Class<?>> receivers = new ArrayList<>();
        // The classes come from registerReceiver calls recorded by Robolectric, so only receivers
        // registered at runtime are counted, not those declared in the manifest.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            receivers.add(receiver.getClass());
        }
        assertTrue(receivers.contains(MwiReceiver.class));
        assertTrue(receivers.contains(AccountRegistrationReceiver.class));
        assertFalse(app.hasValidLicense());
    }
}
