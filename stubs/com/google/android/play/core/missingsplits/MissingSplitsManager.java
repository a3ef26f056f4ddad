// Stand-in for Play Core's MissingSplitsManager (com.google.android.play.core.missingsplits).
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager {

    /**
     * True when required split APKs are missing and the app was disabled.
     */
    boolean disableAppIfMissingRequiredSplits();
}
