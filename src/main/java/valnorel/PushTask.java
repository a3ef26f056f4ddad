package valnorel;

/**
 * Holds the listener that a push settings task tells when it is done.
 */
public final class PushTask {

    private PushTask() {
    }

    public interface FinishListener {

        void finished();
    }
}
