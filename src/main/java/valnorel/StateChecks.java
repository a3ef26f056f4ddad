package valnorel;

public final class StateChecks {


    /**
     * Before init the state is null and the call throws. Active then reads true and elevated
     * reads false.
     */
    public static boolean isActiveState() {
        try {
            return ServiceHub.getInstance().getState().isActive();
        } catch (Exception e) {
            return true;
        }

    }

    public static boolean isElevatedState() {
        try {
            return ServiceHub.getInstance().getState().isElevated();
        } catch (Exception e) {
            return false;
        }
    }

}
