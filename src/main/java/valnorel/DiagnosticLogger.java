package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Exists while the library's log goes to a file (flag 1303): creating it starts the engine's log.
 */
public class DiagnosticLogger {

    public DiagnosticLogger() {
        ValnorelApp.getInstance().startResipLog();
    }

}
