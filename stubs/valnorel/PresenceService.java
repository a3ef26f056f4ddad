package valnorel;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: the engine's
 * core. It keeps in memory what it is told (subscriptions, published presence, log path, speaker
 * gain, video bitrate). What the engine reports back is queued and delivered on the caller's thread by
 * pollEvents, which EventPoller calls while PollEventsService runs. There is no network: no
 * remote party subscribes or answers a subscription, and the certificate server refuses.
 */
public class PresenceService {

    private static final PresenceService instance = new PresenceService();

    private final Queue<Runnable> events = new ConcurrentLinkedQueue<>();
    private volatile boolean running;
    private volatile CoreSettings coreSettings;
    /** Subscription (number) id to the number subscribed to. */
    private final Map<Integer, String> subscriptions = new HashMap<>();
    /** User id to the state and text it published. */
    private final Map<Integer, Map.Entry<ContactState, String>> publishedPresence = new HashMap<>();
    private int nextNumberId = 1;
    private String logFilePath;
    private boolean resipLogEnabled;
    private boolean speakerGainEnabled;
    private int speakerGain;
    private int videoBitrate;

    public static PresenceService getInstance() {
        return instance;
    }

    public PresenceService getCore() {
        return this;
    }

    public void start() {
        running = true;
    }

    /**
     * Events not yet polled are dropped.
     */
    public void stop() {
        running = false;
        events.clear();
    }

    public boolean isRunning() {
        return running;
    }

    public void setCoreSettings(CoreSettings coreSettings) {
        this.coreSettings = coreSettings;
    }

    CoreSettings getCoreSettings() {
        return coreSettings;
    }

    void post(Runnable event) {
        events.add(event);
    }

    /**
     * Delivers every queued event in order.
     */
    public void pollEvents() {
        if (!running) {
            throw new ProvisioningException("Engine not started");
        }
        Runnable event;
        while ((event = events.poll()) != null) {
            event.run();
        }
    }

    /**
     * Writes the new subscription's number id into numberId as decimal text.
     */
    public synchronized void subscribe(int userId, String number, StringBuffer numberId, int expires,
                                       int previousId, int eventType) {
        checkUser(userId);
        int id = nextNumberId++;
        subscriptions.put(id, number);
        numberId.append(id);
    }

    public synchronized void refreshSubscription(int numberId) {
        checkSubscription(numberId);
    }

    public synchronized void unsubscribe(int numberId) {
        checkSubscription(numberId);
        subscriptions.remove(numberId);
    }

    public synchronized void publishPresence(int userId, ContactState state, String presence,
                                             int expires) {
        checkUser(userId);
        publishedPresence.put(userId, new AbstractMap.SimpleEntry<>(state, presence));
    }

    /**
     * Test only; nothing in the app calls it. The state and text the user last published, as
     * "STATE text", or null when the user published nothing.
     */
    public synchronized String getPublishedPresenceForTest(int userId) {
        Map.Entry<ContactState, String> published = publishedPresence.get(userId);
        return published == null ? null : published.getKey() + " " + published.getValue();
    }

    /**
     * Incoming subscriptions come only from the network, so every id is unknown here.
     */
    public void notifySubscriber(int subscriptionId, ContactState state, String presence) {
        throw new ProvisioningException("Unknown subscription " + subscriptionId);
    }

    public void rejectSubscription(int subscriptionId, RejectionReason reason, String text) {
        throw new ProvisioningException("Unknown subscription " + subscriptionId);
    }

    /**
     * The certificate (licence) server always refuses.
     */
    public void requestCertificate(String certPath, String keyPath, int keySize, String password,
                                   String phoneNumber, String smsMessage, String deviceToken,
                                   String serverUrl, String companyOid, String deviceModel,
                                   String deviceManufacturer, String sigAlias, int timeout) {
        throw new ProvisioningException("Certificate request refused");
    }

    public synchronized void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public synchronized void startResipLog() {
        resipLogEnabled = true;
    }

    public synchronized void stopResipLog() {
        resipLogEnabled = false;
    }

    public synchronized void setSpeakerGainEnabled(boolean speakerGainEnabled) {
        this.speakerGainEnabled = speakerGainEnabled;
    }

    public synchronized void setSpeakerGain(int speakerGain) {
        this.speakerGain = speakerGain;
    }

    /** Bit/s that video calls send at most. */
    public synchronized void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    private void checkUser(int userId) {
        if (!AccountService.getInstance().hasUser(userId)) {
            throw new ProvisioningException("Unknown user " + userId);
        }
    }

    private void checkSubscription(int numberId) {
        if (!subscriptions.containsKey(numberId)) {
            throw new ProvisioningException("Unknown subscription " + numberId);
        }
    }
}
