package valnorel;

/**
 * Carries out an answer that the user gave in a dialog (ZrtpAcceptAction, ZrtpRejectAction) on
 * the engine.
 */
public class ActionDispatcher {

    public void dispatch(Runnable action) {
        action.run();
    }

}
