package valnorel;

/**
 * Whether the settings are being saved (SavePreferencesTask clears it when done).
 */
public final class PreferencesSaveState {

    private static volatile boolean saving;

    private PreferencesSaveState() {
    }

    public static void setSaving(boolean saving) {
        PreferencesSaveState.saving = saving;
    }
}
