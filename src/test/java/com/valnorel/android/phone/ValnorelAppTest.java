package com.valnorel.android.phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnorel.MissedCallNotifier;
import valnorel.NavDrawer;

@RunWith(RobolectricTestRunner.class)
public class ValnorelAppTest {

    @Test
    public void startsConfigured() {
        ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.configuration.isLoaded());
        assertTrue(app.configuration.getObject(2004) instanceof NavDrawer);
        assertNotNull(app.getServiceManager());
        assertNotNull(MissedCallNotifier.getInstance());
        System.out.println(shadowOf(app).getRegisteredReceivers().size());
    }
}
