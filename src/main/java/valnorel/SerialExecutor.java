package valnorel;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This wrapper guarantees that the tasks are executed one after the other
 */
public class SerialExecutor implements Executor {

    private final Executor executor;

    public SerialExecutor() {
        // A single worker thread runs the submitted tasks one at a time, in submission order.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(final Runnable runnable) {
        executor.execute(runnable);
    }
}
