package valnorel;

/**
 * Whether the user quit the app (PhoneUtils.quitValnorel) since it last started.
 */
public final class AppExitState {

    private static volatile boolean exited;

    private AppExitState() {
    }

    public static void setExited(boolean exited) {
        AppExitState.exited = exited;
    }

    public static boolean isExited() {
        return exited;
    }

}
