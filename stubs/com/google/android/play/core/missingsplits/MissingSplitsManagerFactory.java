// Stand-in for Play Core's MissingSplitsManagerFactory. The app is built and run whole, not from
// split APKs, so no split is ever missing and the app is never disabled.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public final class MissingSplitsManagerFactory {

    public static MissingSplitsManager create(Context context) {
        return () -> false;
    }
}
