/*
 * Runs one probe through PresenceService and relays its results to a ProbeListener. start asks
 * PresenceService.startProbe for a probe id. The package-private on* callbacks drop calls carrying
 * any other id, wrap the rest as ProbeEvent objects in a FIFO queue, and execute the head at once
 * unless paused. pause holds events in the queue, and resume runs everything queued, oldest first.
 * Success and failure events notify the listener and then stop the probe; state and error events
 * only notify. Instances come from the builder.
 */
package valnorel;

import java.util.LinkedList;
import java.util.Queue;

public final class ProbeSipTransport {

    /**
     * Guarded by this object's lock: every method touching it is synchronized or is called only
     * from one that is.
     */
    private final Queue<ProbeEvent> eventQueue = new LinkedList<>();
    private ProbeListener listener;
    /**
     * 0 until start succeeds, so before that only callbacks carrying id 0 pass the stale check.
     */
    private int probeId;
    private boolean pauseAllowed = true;
    private boolean isPaused = false;

    private String domain;
    private String proxy;
    private String username;
    private String authenticationUsername;
    private String password;

    private ProbeSipTransport(String domain,
                              String proxy,
                              String username,
                              String authenticationUsername,
                              String password,
                              ProbeListener probeListener) {

        this.domain = domain;
        this.proxy = proxy;
        this.username = username;
        this.authenticationUsername = authenticationUsername;
        this.password = password;
        this.listener = probeListener;
    }

    public synchronized void pause() {
        if (StateChecks.isActiveState()) {
            Logger.log("ProbeSipTransport", "pause");
        }

        // With pausing disallowed, events keep running as they arrive.
        if (!pauseAllowed) {
            if (StateChecks.isActiveState())
                Logger.log("ProbeSipTransport", "pause is ignored");

            return;
        }

        isPaused = true;
    }

    public synchronized void resume() {
        if (StateChecks.isActiveState()) {
            Logger.log("ProbeSipTransport", "resume");
        }

        isPaused = false;
        ProbeEvent event;
        // Drains the whole queue, not just one event, so events held during a pause are delivered
        // in arrival order. The listener runs while this object's lock is held.
        do {
            event = eventQueue.poll();
            if (event != null) {
                event.execute();
            }
        } while (event != null);
    }

    public synchronized void restart() throws ProbeSipException {
        if (StateChecks.isActiveState()) {
            Logger.log("ProbeSipTransport", "restart");
        }

        // Cleared first so events for the new probe are not held back by an earlier pause.
        isPaused = false;

        // Stops the current probe and discards its pending events before a new id is obtained;
        // late callbacks for the old id then count as stale.
        finish();
        eventQueue.clear();

        start();
    }

    public synchronized void start() throws ProbeSipException {
        if (StateChecks.isActiveState()) {
            Logger.log("ProbeSipTransport", "start");
        }

        try {
            probeId = PresenceService.getInstance().startProbe(this);
        } catch (ProvisioningException e) {
            // The ProvisioningException becomes the checked ProbeSipException, and probeId keeps
            // its previous value.
            throw new ProbeSipException();
        }
    }

    public void setPauseAllowed(boolean pauseAllowed) {
        this.pauseAllowed = pauseAllowed;
    }

    synchronized void onProbeError(int probeId, Group currentState, Q931Message q931Message) {
        if (StateChecks.isActiveState()) {
            Logger.log("ProbeSipTransport", Logger.format("onProbeError probeId=%d currentState=%s q931Message=%s", probeId, currentState, q931Message));
        }

        if (isStaleProbe(probeId))
            return;
        // Queued before processing, so it waits behind any events still held from a pause.
        eventQueue.offer(new ProbeErrorEvent(currentState, q931Message));

        // Once a resume has drained the queue, each callback adds one event and runs it at once.
        processNextEvent();
    }

    synchronized void onProbeState(int probeId, Group newState) {
        if (StateChecks.isActiveState()) {
            Logger.log("ProbeSipTransport", Logger.format("onProbeState probeId=%d newState=%s", probeId, newState));
        }

        if (isStaleProbe(probeId))
            return;
        eventQueue.offer(new ProbeStateEvent(newState));

        processNextEvent();
    }

    synchronized void onProbeSuccess(int probeId, Event transportType) {
        if (StateChecks.isActiveState()) {
            Logger.log("ProbeSipTransport", Logger.format("onProbeSuccess probeId=%d transportType=%s", probeId, transportType));
        }

        if (isStaleProbe(probeId))
            return;
        eventQueue.offer(new ProbeSuccessEvent(transportType));

        processNextEvent();
    }

    synchronized void onProbeFailed(int probeId, Q931Message q931Message) {
        if (StateChecks.isActiveState()) {
            Logger.log("ProbeSipTransport", Logger.format("onProbeFailed probeId=%d q931Message=%s", probeId, q931Message));
        }

        if (isStaleProbe(probeId))
            return;
        eventQueue.offer(new ProbeFailedEvent(q931Message));

        processNextEvent();
    }

    String getDomain() {
        return domain;
    }

    String getProxy() {
        return proxy;
    }

    String getUsername() {
        return username;
    }

    String getAuthenticationUsername() {
        return authenticationUsername;
    }

    String getPassword() {
        return password;
    }

    private void processNextEvent() {
        if (isPaused) {
            return;
        }

        // One event per call; a backlog left by a pause is cleared only by resume.
        ProbeEvent event = eventQueue.poll();
        if (event != null) {
            event.execute();
        }
    }

    private boolean isStaleProbe(int probeId) {
        // Compares with the id from the latest start, so callbacks from a probe replaced by
        // restart are ignored.
        return this.probeId != probeId;
    }

    private void finish() {
        // Uses the current id. ProbeSuccessEvent and ProbeFailedEvent call this after notifying
        // the listener.
        PresenceService.getInstance().stopProbe(probeId);
    }

    public static class ProbeSipTransportBuilder {
        /**
         * Fields never set stay empty strings, not null. The listener stays null, in which case
         * events still run and success or failure still stops the probe.
         */
        private String domain = "";
        private String proxy = "";
        private String username = "";
        private String authenticationUsername = "";
        private String password = "";
        private ProbeListener listener;

        public ProbeSipTransportBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public ProbeSipTransportBuilder setProxy(String proxy) {
            this.proxy = proxy;
            return this;
        }

        public ProbeSipTransportBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public ProbeSipTransportBuilder setAuthenticationUsername(String authenticationUsername) {
            this.authenticationUsername = authenticationUsername;
            return this;
        }

        public ProbeSipTransportBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public ProbeSipTransportBuilder setListener(ProbeListener listener) {
            this.listener = listener;
            return this;
        }

        public ProbeSipTransport build() {
            return new ProbeSipTransport(
                    domain,
                    proxy,
                    username,
                    authenticationUsername,
                    password,
                    listener
            );
        }
    }

    /**
     * Declared as an inner class, so creating one needs an enclosing ProbeSipTransport instance.
     */
    public class ProbeSipException extends Exception {
    }

    public interface ProbeListener {
        void onFailed(Q931Message q931Message);

        void onStateChanged(Group newState);

        void onError(Group currentState, Q931Message q931Message);

        void onSuccess(Event transportType);
    }

    class ProbeFailedEvent implements ProbeEvent {

        private final Q931Message message;

        private ProbeFailedEvent(Q931Message message) {
            this.message = message;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onFailed(message);
            }

            // The listener is told first and the probe is stopped afterwards, even when there is
            // no listener.
            finish();
        }
    }

    class ProbeSuccessEvent implements ProbeEvent {

        private final Event transportType;

        private ProbeSuccessEvent(Event transportType) {
            this.transportType = transportType;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onSuccess(transportType);
            }

            finish();
        }
    }

    class ProbeStateEvent implements ProbeEvent {

        private final Group state;

        private ProbeStateEvent(Group state) {
            this.state = state;
        }

        @Override
        public void execute() {
            // A state change leaves the probe running.
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    class ProbeErrorEvent implements ProbeEvent {

        private final Group state;
        private final Q931Message message;

        private ProbeErrorEvent(Group state, Q931Message message) {
            this.state = state;
            this.message = message;
        }

        @Override
        public void execute() {
            // An error is reported without stopping the probe; only success or failure calls
            // finish.
            if (listener != null) {
                listener.onError(state, message);
            }
        }
    }

    interface ProbeEvent {
        void execute();
    }
}
