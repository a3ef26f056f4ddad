/*
 * Abstract base over the native layer that holds an event listener, one shared error record, and a
 * map from request handles to session handles. setListener stores the listener and runs a0 and y0.
 * Unless y0 returns true, it then runs a1, uploads logs once while the app's startup flag is
 * unset, and ends in applyConfiguration. applyConfiguration clears the session registry and feeds
 * subclass getters, ids, tokens and the connectivity service into native calls in a fixed order.
 * The mapping methods share a private lock, while the error record is guarded by its own monitor.
 */
package valnorel;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

public abstract class SipContext extends ResipNative {

    private static final String LOG_TAG = "Context";

    private static final boolean DBG = false;

    /**
     * Passed unchanged to h1 on every applyConfiguration. Being a short, any replacement value
     * must fit in -32768..32767.
     */
    private static final short DEFAULT_TIMEOUT = 250;

    /**
     * Volatile, so a listener stored by setListener on one thread is visible to getListener and
     * sendSetting on other threads without locking.
     */
    private volatile EventListener listener;

    /**
     * Guards only the mappings map. errorInfo is synchronized on its own monitor instead.
     */
    private final Object lock = new Object();

    protected int state;
    protected int status;

    /**
     * Must be assigned before setListener or applyConfiguration runs, because applyConfiguration
     * calls clear() on it first and a null here throws NullPointerException.
     */
    protected SessionRegistry session;

    protected boolean connected = false;

    /**
     * A single instance reused for every error. setErrorInfo overwrites its fields in place, and
     * getErrorInfo hands out this same object, so a caller holding it sees later overwrites.
     */
    private ErrorInfo errorInfo = new ErrorInfo();

    /**
     * Keyed by request handle, with the session handle as value. Several requests may point to one
     * session, but each request holds at most one session.
     */
    private Map<Integer, Integer> mappings = new HashMap<Integer, Integer>();

    /**
     * Non-static inner class whose fields are written only through setErrorInfo in the shown code.
     */
    public class ErrorInfo {

        public int attempts;
        Protocol reason;
        public String reasonText;
        public int errorCode;
        public int retryCount;
        ErrorType errorType;

        /**
         * For example, reasonText "Timeout" with retryCount 2 yields "Timeout (2)". A null
         * reasonText becomes the text "null (2)" through string concatenation.
         */
        public String describe() {
            return reasonText + " (" + retryCount + ")";
        }
    }

    public void setListener(final EventListener listener) throws ProvisioningException, ProvisionException {
        this.listener = listener;

        // The listener is stored before a0 runs, so it stays set even when y0 ends the method
        // early or a0 throws.
        a0();

        // When y0 returns true, a1, the startup log upload and applyConfiguration are all skipped
        // for this call.
        if (y0())
            return;

        a1();

        final ValnorelApp app = ValnorelApp.getInstance();
        if (Config.getConfiguration().getBoolean(1303) && !app.isStartupDone()) {
            // The flag is set before anything is sent, so a second setListener skips this block
            // even if sendLogStack or y4 threw the first time.
            app.setStartupDone(true);

            final DiagnosticLogger diagnosticLogger = ValnorelApp.getInstance().getDiagnosticLogger();
            sendLogStack();
            // Runs even when sendLogStack sent nothing because the network was down.
            y4(diagnosticLogger.getLogPath(),
                    diagnosticLogger.getLogName());
        }

        applyConfiguration();
    }

    /**
     * Does nothing when no network is available. Otherwise it passes the stack log path and name
     * to x1 with a size cap of 3 × 1024 × 1024 = 3145728 bytes.
     */
    public void sendLogStack() throws ProvisioningException {
        DiagnosticLogger diagnosticLogger = ValnorelApp.getInstance().getDiagnosticLogger();
        if (NetworkChecker.getInstance().isNetworkAvailable(ValnorelApp.getContext()))
            // 3 MiB
            x1(diagnosticLogger.getStackLogPath(),
                    diagnosticLogger.getStackLogName(), LogType.E_LOG_STACK, 3145728L);
    }

    /**
     * Can be called again to re-apply settings. Each call starts from a cleared session registry
     * and then runs the native calls below in this exact order.
     */
    public void applyConfiguration() throws ProvisioningException, ProvisionException {
        session.clear();

        final String userAgent = getUserAgent();
        // A null user agent skips i7, so no user agent is set on this pass.
        if (userAgent != null)
            i7(userAgent);

        // Only a ProvisioningException from t1 is caught and shown as a toast, letting the later
        // settings still apply. The same exception from any other call below propagates and stops
        // the sequence part-way.
        try {
            t1(isReady());
        } catch (final ProvisioningException e) {
            Toaster.show(ValnorelApp.getInstance(), "setUseReliableProvisional");
        }
        s5(Ids.getPrimaryId());

        final ConnectivityManager connManager = (ConnectivityManager) ValnorelApp
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        y1(connManager);

        a4(getLocalPort(), getRemotePort());

        s6(Ids.getSecondaryId());

        // The third argument is fixed at zero, whatever the subclass returns.
        i5(getTimeout(), getKeepAliveInterval(), 0);

        g0(getRetryCount());

        h1(DEFAULT_TIMEOUT);

        f5(getUserName());
        f6(getDisplayName());

        k1(getMaxSessions());

        o5(getMinSessions());

        // Runs after all the settings above, so the subclass sees them already applied. Any
        // exception here prevents the two token calls that follow.
        resetAccount();

        x8(Tokens.getToken());

        y7(DeviceTokenResolverKt.resolveDeviceToken(ValnorelApp.getContext()));
    }

    public EventListener getListener() {
        return this.listener;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    /**
     * Hands the event straight to the EventBus3 singleton and keeps nothing here.
     */
    public void forwardEvent(final int hintId, final EventData eventData) {
        EventBus3.getInstance().E5(hintId, eventData);
    }

    /**
     * Calls g9 with the cookie before reading. The lock covers only fetching the reference, so
     * field reads made afterward by the caller happen outside it.
     */
    public ErrorInfo getErrorInfo(final int cookie) throws ProvisioningException {
        g9(cookie);

        synchronized (errorInfo) {
            return errorInfo;
        }
    }

    public SessionRegistry getSession() {
        return this.session;
    }

    /**
     * b3 runs before the map update, so if it throws, no mapping is stored. put replaces any
     * session already held for the same request handle.
     */
    public void putMapping(final int sessionHandle, final int requestHandle) throws ProvisioningException {
        b3(sessionHandle);
        synchronized (lock) {
            mappings.put(requestHandle, sessionHandle);
        }
    }

    /**
     * Removes only the first entry found with this session value, so other requests mapped to the
     * same session stay in the map. The int is boxed, so the Collection.remove(Object) overload is
     * used.
     */
    public void removeMappingValue(final int value) {
        synchronized (lock) {
            mappings.values().remove(value);
        }
    }

    /**
     * The int key is boxed to an Integer and matched by equals. A missing key is silently ignored.
     */
    public void removeMappingKey(final int key) {
        synchronized (lock) {
            mappings.remove(key);
        }
    }

    public void clearMappings() {
        synchronized (lock) {
            mappings.clear();
        }
    }

    public boolean hasMappingKey(final int key) {
        synchronized (lock) {
            return mappings.containsKey(key);
        }
    }

    /**
     * Scans every entry, unlike the key lookup above.
     */
    public boolean hasMappingValue(final int value) {
        synchronized (lock) {
            return mappings.containsValue(value);
        }
    }

    /**
     * Throws NullPointerException if setListener has not yet stored a listener. A null val is
     * passed through unchanged.
     */
    protected void sendSetting(final Boolean val) {
        listener.setProperty(104, val);
    }

    /**
     * Read by applyConfiguration on each call and passed to the native layer as-is.
     */
    protected abstract int getLocalPort();

    protected abstract int getRemotePort();

    protected abstract int getMaxSessions();

    protected abstract int getMinSessions();

    protected abstract String getUserName();

    protected abstract String getDisplayName();

    protected abstract int getTimeout();

    protected abstract int getRetryCount();

    protected abstract int getKeepAliveInterval();

    protected abstract int getProtocol();

    protected abstract int getPriority();

    protected abstract Registration.State getRegistrationState();

    protected abstract String getUserAgent();

    /**
     * All six fields are written under the errorInfo monitor. ErrorType.valueOf throws
     * IllegalArgumentException for a name that matches no constant and NullPointerException for
     * null. By then the first five fields are already overwritten, leaving the record mixed.
     */
    protected void setErrorInfo(final int errorCode,
            final int attempts,
            final String reasonName,
            final String reasonText,
            final int retryCount,
            final String errorTypeName) {
        synchronized (errorInfo) {
            errorInfo.errorCode = errorCode;
            errorInfo.attempts = attempts;
            errorInfo.reason = Protocol.fromString(reasonName);
            errorInfo.reasonText = reasonText;
            errorInfo.retryCount = retryCount;
            errorInfo.errorType = ErrorType.valueOf(errorTypeName);
        }
    }

    /**
     * Called by applyConfiguration after every other setting and before the two token calls.
     */
    public abstract void resetAccount() throws ProvisioningException;

    public abstract boolean isReady();

    public abstract void onCredentialsSet(String realm, String username, Credentials session);

    public abstract void onCredentialsCleared(String realm, String username, Credentials session);

    public abstract void onTransferRequest(int loadedHandle, ContactState hintHandle, int inviting, String status, ContactState identifier, int includeBindings, String bindings, String variant);

    /**
     * Has an empty default body, so subclasses override it only when they need timing events.
     */
    public void onTimingEvent(final int hintId,
            final int quality,
            final long agent,
            int bindings,
            final int flags) {
    }

    /**
     * Every concrete subclass must implement each abstract method from here on. C6 appears twice
     * as an overload, once with only a handle and once with an added fp argument.
     */
    public abstract void B7(int handle, String text, int code, int value);

    public abstract void B8(int handle);

    public abstract void B9(int handle, int code, int value);

    public abstract void C0(int handle, int code, int value);

    public abstract void C1(int handle, int code, int value, int extra, int index, int count, String text);

    public abstract void C2(int handle, int code, String text);

    public abstract void C3(int handle, int code, String text, String name, String uri, String data, int value);

    public abstract void C4(int handle, fp data, fr extra);

    public abstract void C5(int handle, fp data);

    public abstract void C6(int handle);

    public abstract void C6(int handle, fp data);

    public abstract void C7(int handle, int code);

    public abstract void C8(int handle);

    public abstract void C9(int handle);

    public abstract void D0(int handle, int code);

    public abstract void D1(int handle, String text, String name, String uri);

    public abstract void D2(int handle);

    public abstract void D3(int handle, int code);

    public abstract void D4(int handle, fu data);

    public abstract void D5(int handle, int code);

    public abstract void D6(int handle, fp data);

    public abstract void D7(int handle, int code);

    public abstract void D8(int handle, String text, String name, String uri, String data);

    public abstract void D9(int handle, String text);

    public abstract void E0(int handle, String text);

    public abstract void E1(int handle, String text, String name, String uri);

    public abstract void E2(int handle, int code, int value, String text, String name, String uri);

    public abstract void E3();

    public abstract void E4(short[] samples);

    public abstract void E6(int handle, String text, int code);

    public abstract void E8(int handle);

    public abstract void E9(int handle);

    public abstract void F0(int handle, apl state, int code);

    public abstract void F1(aov type, String text, String name, String uri, String data, String detail, String label);

    public abstract void F2(int handle, String text, String name, String uri);

    public abstract void F4(int handle, int code, ContactState state, String text);

    public abstract void F5(int handle, int code, apu status, String text);

    public abstract void F6(int handle, int code);

    public abstract void F7(int handle, int code, String text, String name, String uri, int value, byte[] data);

    public abstract void F8(int handle, int code, int value, int extra, byte[] data);

    public abstract void F9(int handle, int code, int value, int extra, byte[] data, int index);

    public abstract void G0(int handle, int code, String text, String name, boolean enabled, String uri, String data);

    public abstract void G1(int handle, aoy source, app status);

    public abstract void G2(int handle, aoy source, long sentPackets, long receivedPackets, long sentBytes,
            long receivedBytes, long lostPackets, long discardedPackets, long jitter, long delay,
            long duration, long timestamp, int code, int value);

    public abstract void G3(int handle, Map<String, String[]> values);

    public abstract void G4(int handle, Map<String, String[]> values);

    /**
     * H1 and K1 are the only methods in this group that return a value. Both return boolean and
     * take no arguments.
     */
    public abstract boolean H1();

    public abstract void H2(int handle, amz data);

    public abstract void H3(int handle);

    public abstract void H4(int handle, long time, int code);

    public abstract void H5(int handle, long time);

    public abstract void H6(int handle, int code, int value, int extra, float level);

    public abstract void H7(int handle);

    public abstract void H8(int handle, String text, String name, String uri, String data, String detail, String label,
            byte[] payload);

    public abstract void H9(int handle, long time, int code, int value, byte[] payload, byte[] header, byte[] trailer,
            int index, int count, int flags);

    public abstract void I0(int handle, int code);

    public abstract void I1(int handle, String text, boolean enabled, boolean visible, boolean active, aqk mode,
            String name, aqh options, aqg settings, aqf flags, aqi extra);

    public abstract void I2(int handle, aoy source, apb data);

    public abstract void I3(int handle, aoy source, int code);

    public abstract void I4(int handle);

    public abstract void I5(int handle);

    public abstract void I6(int handle);

    public abstract void I7(int handle, int code, String text, String name, String uri);

    public abstract void I8(int handle, int code, String text);

    public abstract void I9(int handle, int code);

    public abstract void J0(int handle, int code, String text, int value);

    public abstract void J1(int handle, apr data);

    public abstract void J2(int handle, int code, int value);

    public abstract void J3(apl state, int handle, int code, int value);

    public abstract void J4(int handle);

    public abstract void J5(int handle, apl state);

    public abstract void J6(int handle, apl state);

    public abstract void J7(int handle, apl state);

    public abstract void K0(int handle, int code);

    public abstract boolean K1();

    /**
     * Has an empty body, unlike its abstract neighbours, so overriding it is optional.
     */
    public void K2(int handle, int code, String text) {
    }

    public abstract void K3(int handle);

    public abstract void K4(int handle);

    public abstract void K5(int handle, int code, int value, String text, String name, String uri, apj type,
            String data, long time, String detail, String label, String info, aph kind, byte[] payload, int count,
            long start, long end);

    public abstract void K6(int handle, long start, long end, byte[] payload, long size);

    public abstract void K7(int handle, long start, long end, byte[] payload, long size);

    public abstract void K8(int handle, int code, int[] values);

    public abstract void K9(int handle, int code);

    public abstract void L0(int handle);

    public abstract void L1(int handle, int code, int value, String text, String name, String uri, int extra);

    public abstract void L2(int handle, long start, long end, int code, long total, long size);

    public abstract void L3(int handle);

    public abstract void L4(int handle, int code);

    public abstract void L5(int handle, int code);

    public abstract void L6(int handle, String text);

    public abstract void L7(int handle, int code, int value, String text, String name, String uri, String data,
            int extra, String detail, String label);

    public abstract void L8(int handle, int code, int value, int extra, String text, int index, String name);

    public abstract void L9(int handle, int code, int value, int extra, String text, int index, String name,
            int count);

    public abstract void M0(int handle, int code, int value, String text, String name, String uri, boolean enabled);

    public abstract void M1(int handle);

    public abstract void M2(int handle);

    public abstract void M3(int handle, int code, int value, String text);

    public abstract void M4(int handle, int code, int value, int extra);

    public abstract void M5(int handle, int code, String text, String name);

    public abstract void M6(int handle, aps data, int code);

    /**
     * One of the few methods in this group that takes no handle. It receives six long counters
     * only.
     */
    public abstract void M7(long sentPackets, long receivedPackets, long sentBytes, long receivedBytes,
            long lostPackets, long duration);

    public abstract void M8(int handle, aps data);

    public abstract void M9(int handle, fx data);

    public abstract void N0(int handle, int code);

}
