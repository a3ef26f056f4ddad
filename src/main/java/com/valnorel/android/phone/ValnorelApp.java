/*
 * Application subclass that boots the phone app and switches its runtime services on and off. The
 * constructor installs the crash handler. onCreate does early wiring: injection, config loaders,
 * the service hub and the connection monitor. When the configuration is already loaded, onCreate
 * calls initializeApp for the full startup: preferences, push manager, Firebase token, analytics
 * and optional workers. setAppActive later starts or stops the call state listener, connection
 * monitor, screen receiver, outgoing-call receiver component and network callback. setAppActive
 * relies on fields that initializeApp sets, such as callReceiverName. Static accessors expose the
 * single instance, its context and the test-mode flag to code that has no Context.
 */
package com.valnorel.android.phone;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.github.anrwatchdog.ANRWatchDog;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hayo.android.app.R;
import com.valnorel.android.ui.ValnorelWidgetProvider;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import valnorel.ConfigFactory;
import valnorel.AppConfig;
import valnorel.AccountManager;
import valnorel.ReceiverRegistry;
import valnorel.SetupChecker;
import valnorel.EventBus;
import valnorel.EventBus2;
import valnorel.ConnectionMonitor;
import valnorel.MissedCallNotifier;
import valnorel.CallStateListener;
import valnorel.PhoneUtils;
import valnorel.CoreSettings;
import valnorel.PresenceWatcher;
import valnorel.PresenceService;
import valnorel.AppStateTracker;
import valnorel.AccountManager2;
import valnorel.PushManager;
import valnorel.BackgroundWorker;
import valnorel.AccountRegistry;
import valnorel.AccountUtils;
import valnorel.AudioCapabilities;
import valnorel.AnalyticsInitializer;
import valnorel.FontLoader;
import valnorel.Logger;
import valnorel.ToastHelper;
import valnorel.AccountTier;
import valnorel.UserStateNotifier;
import valnorel.ComponentInitializer;
import valnorel.ResourceProvider;
import valnorel.ModuleRegistry;
import valnorel.PushTokenPromptKt;
import valnorel.Account2;
import valnorel.SipAccount;
import valnorel.AccountRepository2;
import valnorel.BillingManager;
import valnorel.ProductCache;
import valnorel.LicenseManager;
import valnorel.ProvisioningException;
import valnorel.CertAlarmScheduler;
import valnorel.ConfigFlag2810Gate;
import valnorel.ConfigFlag2809Gate;
import valnorel.Config;
import valnorel.Configuration;
import valnorel.ConfigLoaderFactory;
import valnorel.ConfigLoaderType;
import valnorel.CallActions;
import valnorel.NotificationChannels;
import valnorel.AccountManager3;
import valnorel.Account4;
import valnorel.DeviceModel;
import valnorel.DiagnosticLogger;
import valnorel.Analytics;
import valnorel.CrashReporter;
import valnorel.ServiceHub;
import valnorel.StateChecks;
import valnorel.FeatureFlags;
import valnorel.EventManager;
import valnorel.AppComponent;
import valnorel.AppComponentBuilder;
import valnorel.LibraryInit;
import valnorel.StartupChecks;

public class ValnorelApp extends DaggerApplication {

    /**
     * Created lazily by initConnectionMonitor; setAppActive and initializeApp both dereference it,
     * so it must exist before either runs.
     */
    public ConnectionMonitor connectionMonitor;
    @Inject
    public Configuration configuration;
    @Inject
    public AccountRepository2 accountRepository;
    @Inject
    public ConfigLoaderFactory configLoaders;

    /**
     * Wraps whatever default handler existed at construction time and is also registered as a
     * ConnectionMonitor listener, so its concrete type must implement ConnectionMonitor.Listener.
     */
    private Thread.UncaughtExceptionHandler crashHandler;
    /**
     * Assigned in the constructor, so getInstance returns this object before onCreate has
     * initialized any of its fields.
     */
    private static ValnorelApp instance;
    /**
     * While true, getAppMode reports 2 regardless of appMode.
     */
    private static boolean testMode;
    public AccountManager3 dataRepository;

    public ValnorelApp() {
        installCrashHandler();
        instance = this;
    }
    private static Context applicationContext;
    public ReceiverRegistry receiverRegistry;
    /**
     * Read only by getAppMode; as a static int it starts at 0.
     */
    private static int appMode;
    public AccountManager2 nativeWrapper;
    /**
     * Resolved during construction, before onCreate, so AccountManager.getInstance must not depend
     * on the application context.
     */
    public AccountManager settingsStore = AccountManager.getInstance();
    public String userAgent;
    private PushManager pushManager;

    private AppConfig appConfig;
    private boolean startupDone;
    private DiagnosticLogger diagnosticLogger;

    private final EventBus eventBus = new EventBus();

    /**
     * One receiver object is reused across register and unregister calls, which lets
     * unregisterReceiver match the registration; receiversRegistered guards both directions.
     */
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver();

    /**
     * setAppActive clears this on every real state change, but not when it returns early because
     * the state is unchanged.
     */
    public boolean pendingRefresh = false;

    Account2.SessionState callState = Account2.SessionState.IDLE;
    private boolean foregroundFlag = false;

    private boolean inBackground = false;
    private AppStateTracker appStateTracker = new AppStateTracker();
    private boolean receiversRegistered = false;
    /**
     * The live set is handed out by getPendingIds; HashSet is unsynchronized, so callers on
     * different threads share it without locking.
     */
    private Set<Long> pendingIds = new HashSet<>();
    private boolean notificationsEnabled = true;
    private boolean autoStartEnabled = true;
    private boolean proUnlocked = false;
    private ComponentName callReceiverName;
    private NetworkChangeCallback networkCallback;
    /**
     * Guards against unregistering a callback that ConnectivityManager doesn't hold, which makes
     * unregisterNetworkCallback throw IllegalArgumentException.
     */
    private boolean networkCallbackRegistered = false;
    private SharedPreferences prefs;
    /**
     * Overwritten in onCreate, so getStartTimeMillis reports the time onCreate ran rather than
     * construction time.
     */
    private long startTimeMillis = System.currentTimeMillis();
    private CallStateListener callStateListener;
    private CallActions callActions;
    public String deviceModel;
    public int versionCode;
    public String versionName;
    /**
     * Static and refreshed from PresenceWatcher in both onCreate and initializeApp; the value seen
     * depends on which of them ran last.
     */
    private static CoreSettings coreSettings;
    private AppComponent appComponent;

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppStateTracker getAppStateTracker() {
        return appStateTracker;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public Thread.UncaughtExceptionHandler getCrashHandler() {
        return crashHandler;
    }

    @Override
    public void onCreate() {
        // Installed before any other class loading so that classes in secondary dex files resolve.
        MultiDex.install(this);

        // When required splits are missing, the Play Core call disables the app and returns true;
        // returning here skips super.onCreate, so no injection or other setup happens in that
        // process.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            return;
        }

        // Member injection happens here; configLoaders and configuration are used below and would
        // be null if this call moved later.
        super.onCreate();

        appConfig = ConfigFactory.getInstance().createConfig();
        // Kept static so getContext works for static callers; it stays null until this line runs.
        applicationContext = getApplicationContext();
        receiverRegistry = new ReceiverRegistry(this);
        // Registered here only; setAppActive(false) unregisters them and nothing in this class
        // registers them again.
        receiverRegistry.registerAll();

        callActions = new CallActions(getApplicationContext());
        dataRepository = AccountManager3.getInstance();
        AccountRegistry.setContentResolver(this.getContentResolver());

        // Handler's no-argument constructor binds to the current thread's looper, and onCreate
        // runs on the main thread, so messages are handled there. Id 101 matches the msg.what
        // check in handleMessage. initializeApp registers a second handler with the same id.
        MessageHandler listener = new MessageHandler(this);
        EventBus2.getInstance().register(new EventBus2.ListenerToken(101, listener));

        userAgent = AccountUtils.getUserAgent(this);
        deviceModel = AccountUtils.getDeviceModel(this);

        startTimeMillis = System.currentTimeMillis();
        coreSettings = PresenceWatcher.getCoreSettings();

        LibraryInit.init(this);

        try {
            // A missing or broken native library shows up as UnsatisfiedLinkError or
            // ExceptionInInitializerError; exitOnLoadFailure then ends the process instead of
            // continuing without the wrapper.
            nativeWrapper = AccountManager2.getInstance();
        } catch (UnsatisfiedLinkError | ExceptionInInitializerError e) {
            exitOnLoadFailure();
        }

        // The Android-specific local config loads before ServiceHub receives the configuration;
        // the common config loads after it.
        configLoaders.create(
                ConfigLoaderType.LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER).load();

        ServiceHub.getInstance().init(getApplicationContext(), this.configuration);

        configLoaders.create(
                ConfigLoaderType.COMMON_CONFIG_LOADER).load();

        // Must precede initializeApp, which adds the push manager's listener to this monitor.
        initConnectionMonitor();

        ModuleRegistry.getInstance().init(getContext());
        ResourceProvider.getInstance().init(getContext());

        ComponentInitializer.init(this);

        // When configuration is not loaded yet, pushManager, prefs and callReceiverName stay
        // null until initializeApp is called.
        if (configuration.isLoaded()) {
            initializeApp();
        }
    }

    @Override
    public AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // DaggerApplication calls this during super.onCreate, so appComponent is null before that
        // point.
        appComponent = AppComponentBuilder
                .builder()
                .application(this)
                .build();
        return appComponent;
    }

    private void installCrashHandler() {
        // Runs from the constructor so crashes during onCreate are already covered; the previous
        // handler is passed in so CrashReporter can hand off to it.
        crashHandler = new CrashReporter(this, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    public void initConnectionMonitor() {
        // Idempotent: a second call keeps the existing monitor and does not add the crash handler
        // listener twice.
        if (connectionMonitor == null) {
            connectionMonitor = new ConnectionMonitor(this);
            connectionMonitor.addListener((ConnectionMonitor.Listener) crashHandler);
        }
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public Account2 getCurrentSettings() {
        return settingsStore.getActiveSession();
    }

    public SharedPreferences getPrefs() {
        // Before initPreferences runs, the default preferences are returned directly; both paths
        // read the same default SharedPreferences file.
        if (prefs == null) {
            return PreferenceManager.getDefaultSharedPreferences(this);
        }
        return prefs;
    }

    public boolean isStartupDone() {
        return startupDone;
    }

    public void setStartupDone(boolean done) {
        startupDone = done;
    }

    public DiagnosticLogger getDiagnosticLogger() {
        return diagnosticLogger;
    }

    public boolean hasBluetoothFeature() {
        // A new gate is built on each call; the feature is on when the gate or the global unlock
        // says so.
        ConfigFlag2810Gate gate = new ConfigFlag2810Gate();
        return gate.isEnabled() || FeatureFlags.isAllUnlocked();
    }

    public boolean hasSipAudioFeature() {
        ConfigFlag2809Gate gate = new ConfigFlag2809Gate();
        return gate.isEnabled() || FeatureFlags.isAllUnlocked();
    }

    public boolean hasValidLicense() {
        LicenseManager licenseManager = new LicenseManager();
        // Any one of the three conditions is enough: a valid license status, the proUnlocked flag,
        // or the global unlock.
        return licenseManager.createStatus().isValid() || proUnlocked || FeatureFlags.isAllUnlocked();
    }

    /**
     * Synchronized so that two callers can't both pass the unchanged-state check and start or stop
     * the services twice. For example, with the app running, setAppActive(true) returns at once
     * and leaves pendingRefresh as it was.
     */
    public synchronized void setAppActive(boolean state) {
        if (PhoneUtils.isValnorelRunning() == state) {
            return; // already in this state
        }

        PhoneUtils.setValnorelRunning(state);
        if (PhoneUtils.isValnorelRunning()) {
            // The call state listener always starts and stops on the main looper, whatever thread
            // calls this.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(this::startCallStateListener);
            // Needs connectionMonitor to exist; onCreate creates it through initConnectionMonitor.
            connectionMonitor.start();
            registerScreenReceiver();
            // Toggles the outgoing-call receiver component using callReceiverName, which is
            // assigned only in initializeApp.
            setCallReceiverEnabled(true);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(this::stopCallStateListener);
            connectionMonitor.stop();
            unregisterScreenReceiver();
            setCallReceiverEnabled(false);
            // The network callback is only registered on API 21+ (in initializeApp), so it is only
            // unregistered there too; setAppActive(true) does not register it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                setNetworkCallbackEnabled(false);
            receiverRegistry.unregisterAll();
        }

        pendingRefresh = false;
    }

    /**
     * A ProvisioningException from the presence service is caught and dropped, so callers get no
     * signal of failure; startResipLog behaves the same way.
     */
    public void stopResipLog() {
        PresenceService presenceService = PresenceService.getInstance();
        try {
            presenceService.stopResipLog();
        } catch (ProvisioningException e) {
        }
    }

    public void startResipLog() {
        PresenceService presenceService = PresenceService.getInstance();
        try {
            presenceService.startResipLog();
        } catch (ProvisioningException e) {
        }

    }

    public void setProUnlocked(boolean proUnlocked) {
        this.proUnlocked = proUnlocked;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean isAutoStartEnabled() {
        return autoStartEnabled;
    }

    public void setAutoStartEnabled(boolean autoStartEnabled) {
        this.autoStartEnabled = autoStartEnabled;
    }

    public CoreSettings getCoreSettingsHolder() {
        return coreSettings;
    }

    public Set<Long> getPendingIds() {
        return pendingIds;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    /**
     * Full startup. onCreate calls it when the configuration is already loaded; being public, it
     * can be called again later once loading finishes.
     */
    public void initializeApp() {
        StartupChecks startupChecks = new StartupChecks();
        // Migration is only checked when SetupChecker decides to run, while the initialization
        // check below runs on every call.
        if (SetupChecker.shouldRun(this)) {
            SetupChecker setupChecker = new SetupChecker();
            setupChecker.run(this);

            if (AudioCapabilities.isAvailable()) {
                logAudioProperties();
            }

            if (!startupChecks.isMigrated(getApplicationContext())) {
                startupChecks.migrate(getApplicationContext());
            }
        }

        if (!startupChecks.isInitialized(getApplicationContext())) {
            startupChecks.initialize(getApplicationContext());
        }

        // Notification channels exist only from API 26, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationChannels(this);
        }

        deviceModel = AccountUtils.getDeviceModel(this);

        userAgent = AccountUtils.getUserAgent(this);

        super.onCreate();

        Analytics analytics = new Analytics();
        analytics.init(this);

        // Configuration flag 1303 decides whether a DiagnosticLogger exists; otherwise
        // getDiagnosticLogger returns null.
        if (Config.getConfiguration().getBoolean(1303)) {
            diagnosticLogger = new DiagnosticLogger();
        }

        if (Config.getConfiguration().getBoolean(407)) {
            FontLoader.overrideFont(this, "SANS_SERIF", "custom_font.ttf");
        }

        dataRepository = AccountManager3.getInstance();
        AccountRegistry.setContentResolver(this.getContentResolver());
        // Needed by setCallReceiverEnabled; until this line runs, setAppActive passes a null
        // component name.
        callReceiverName = new ComponentName(getPackageName(), NewOutgoingCallReceiver.class.getCanonicalName());

        try {
            // Both values come from the same package lookup; if the package isn't found, the error
            // is logged and versionName stays null and versionCode stays 0.
            versionName = getApplicationContext().getPackageManager()
                            .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            versionCode = getApplicationContext().getPackageManager().
                            getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("ValnorelApp", e.getMessage());
        }

        AccountUtils.initDefaults();

        // Assigns prefs, which lines below read directly without the null fallback in getPrefs, so
        // this must come first.
        initPreferences();

        MessageHandler listener = new MessageHandler(this);
        EventBus2.getInstance().register(new EventBus2.ListenerToken(101, listener));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNetworkCallbackEnabled(true);
        }

        try {
            nativeWrapper = AccountManager2.getInstance();
        } catch (UnsatisfiedLinkError | ExceptionInInitializerError e) {
            exitOnLoadFailure();
        }

        // Needs nativeWrapper from the block above and the injected accountRepository; if the
        // native library failed to load, exitOnLoadFailure has already ended the process.
        pushManager = new PushManager(getApplicationContext(), nativeWrapper, settingsStore,
                getPackageName(), accountRepository.getAccounts());
        // Lets the push manager react to the connection changes that ConnectionMonitor reports.
        connectionMonitor.addListener(pushManager.getConnectionListener());

        // Firebase is initialized before fetchPushToken requests the instance id. pushManager
        // is assigned above, so the token callback can reach it.
        FirebaseApp.initializeApp(getApplicationContext());
        fetchPushToken();

        MissedCallNotifier.init(this);
        coreSettings = PresenceWatcher.getCoreSettings();

        LibraryInit.init(this);

        // The widget provider component is disabled when flag 2603 is off; this method has no
        // matching path that enables it.
        if (!Config.getConfiguration().getBoolean(2603)) {
            setWidgetEnabled(false);
        }

        // Runs only on API 15 and below; the returned adapter is not kept.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            BluetoothAdapter.getDefaultAdapter();
        }

        ModuleRegistry.getInstance().init(getContext());
        ResourceProvider.getInstance().init(getContext());

        startPushServices();

        analytics.send();

        // Analytics is on only when both the config flag and the user preference are true; the
        // preference defaults to flag 303. Example: flag 1312 true and preference false gives
        // false.
        boolean crashAnalytics = Config.getConfiguration().getBoolean(1312);
        boolean prefAnalytics = prefs.getBoolean(getText(R.string.pref_key_use_google_analytics).toString(),
                Config.getConfiguration().getBoolean(303));
        AnalyticsInitializer.setEnabled(this, crashAnalytics && prefAnalytics);

        if (Config.getConfiguration().getBoolean(2110)) {
            // The worker needs pushManager, created above.
            BackgroundWorker worker = BackgroundWorker.getInstance();
            worker.init(this, PresenceService.getInstance().getCore(), pushManager);
            worker.start();
        }

        // Flag 411 starts an ANR watchdog thread for the life of the process.
        if (Config.getConfiguration().getBoolean(411)) {
            ANRWatchDog anrWatchDog = new ANRWatchDog();
            anrWatchDog.start();
        }

        CertAlarmScheduler.scheduleCertAlarm(this);
        // Uses prefs set by initPreferences above.
        PushTokenPromptKt.restorePushTokenPrompt(prefs);
    }

    public void startPushServices() {
        // Flag 2408 gates refreshing purchases and the product cache; with it off, the method does
        // nothing.
        if (Config.getConfiguration().getBoolean(2408)) {
            BillingManager.getInstance(this).refreshPurchases();
            ProductCache.getInstance().refreshAll(this);
        }
    }

    private void logAudioProperties() {
        // getSystemService may return null, so the property is logged only when an AudioManager is
        // available.
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            Logger.log("ValnorelApp", "android.media.property.SUPPORT_AUDIO_SOURCE_UNPROCESSED="
                    + am.getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED));
        }
    }

    private SharedPreferences initPreferences() {
        // With readAgain set to true, each XML is parsed on every start, but defaults are only
        // written for keys that have no stored value, so user choices survive.
        PreferenceManager.setDefaultValues(this, R.xml.audio_preferences, true);
        PreferenceManager.setDefaultValues(this, R.xml.advanced_preferences, true);
        PreferenceManager.setDefaultValues(this, R.xml.connectivity_preference, true);
        PreferenceManager.setDefaultValues(this, R.xml.diagnostic_preference, true);

        // Matches models by prefix. For example, "SM-G950F" matches "SM-G95", so its audio mode
        // preference is set to MODE_IN_COMMUNICATION as a string; this write replaces any stored
        // value on every start.
        if (DeviceModel.isSamsung() && (DeviceModel.getModel().startsWith("SM-G95") || DeviceModel.getModel().startsWith("SM-G93"))) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(getString(R.string.pref_key_set_audio_mode), String.valueOf(AudioManager.MODE_IN_COMMUNICATION));
            edit.apply();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs;
    }

    // Shows the error on its own looper thread, waits for the toast, then quits the process.
    private void exitOnLoadFailure() {
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a Looper on the showing thread; loop() keeps this thread alive
                // until the process exits.
                Looper.prepare();
                ToastHelper.show(getApplicationContext(), R.string.cannot_load_wrapper_lib_message);
                Looper.loop();
            }
        }.start();

        try {
            // Blocks the calling thread, the main thread when called from onCreate, for 4000 ms so
            // the toast can appear before exit(0) ends the process.
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            // ignore
        }

        System.exit(0);
    }

    private void setWidgetEnabled(boolean enabled) {
        int state = enabled
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        ComponentName receiver = new ComponentName(getPackageName(), ValnorelWidgetProvider.class.getCanonicalName());
        PackageManager pm = getPackageManager();
        // DONT_KILL_APP keeps the running process alive when the component state changes.
        pm.setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP);
    }

    private void fetchPushToken() {
        try {
            // Asynchronous: onTokenComplete runs when the task finishes; an exception thrown while
            // starting the request is logged only in active state and otherwise dropped.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> onTokenComplete(task));
        } catch (Exception e) {
            if (StateChecks.isActiveState())
                Logger.log("ValnorelApp", "Failed to complete token refresh e=" + e);
        }
    }

    private static void onTokenComplete(Task task) {
        // Starts as an empty string, so on failure the push manager receives "" rather than null.
        String token = "";
        if (task.isSuccessful()) {
            token = ((InstanceIdResult) task.getResult()).getToken();
            if (StateChecks.isActiveState())
                Logger.log("ValnorelApp", "token received");
        } else {
            Logger.log("ValnorelApp", "instanceId completed with Exception " + task.getException().getMessage());
        }
        // Reaches the push manager through the static instance; pushManager is assigned before
        // fetchPushToken is called.
        ValnorelApp.getInstance().getPushManager().setPushToken(token);
    }

    /**
     * Static nested class with a weak reference, so the handler does not hold the application
     * object strongly.
     */
    static class MessageHandler extends Handler {
        private WeakReference<ValnorelApp> appRef;

        public MessageHandler(ValnorelApp valnorelApp) {
            this.appRef = new WeakReference<>(valnorelApp);
        }

        @Override
        public void handleMessage(Message msg) {
            ValnorelApp app = appRef.get();
            if (StateChecks.isActiveState()) {
                Logger.log("ValnorelApp", "InternalHandler handleMessage msg.what=" + msg.what);
            }
            // Only 101, the id used when registering with EventBus2, is acted on; other codes are
            // just logged.
            if (msg.what == 101) {
                if (StateChecks.isActiveState()) {
                    Logger.log("ValnorelApp", "Event.USER_STATE_CHANGED msg.obj=" + msg.obj);
                }
                app.onUserStateChanged(msg.obj);
                UserStateNotifier.update(app);
            }
        }
    }

    private void onUserStateChanged(Object obj) {
        // The message object is cast to SipAccount; a null object skips logging and the
        // notification update but still reaches the wake lock logic.
        SipAccount account = (SipAccount) obj;
        if (StateChecks.isElevatedState() && account != null) {
            Logger.log("ValnorelApp", Logger.format("onUserStateChanged: userId=%s, status=%s", account.getUserId(), account.getRegistrationState()));
        }

        if (account != null) {
            MissedCallNotifier.getInstance().updateRegisteredNotification();
        }

        // The wake lock is held while at least one account is registered; a count of 0 releases
        // it.
        if (AccountRegistry.getInstance().getRegisteredCount() > 0) {
            ServiceHub.getInstance().acquireWakeLock();
        } else {
            ServiceHub.getInstance().releaseWakeLock();
        }
    }

    private void startCallStateListener() {
        // Created on first start and reused, so stop and start act on the same listener object.
        if (callStateListener == null)
            callStateListener = new CallStateListener(this);
        callStateListener.startListening();
    }

    private void stopCallStateListener() {
        if (callStateListener != null)
            callStateListener.stopListening();
    }

    /**
     * Inner class, so it uses the application's prefs, nativeWrapper and static context directly.
     */
    class ScreenStateReceiver extends BroadcastReceiver {

        private ScreenStateReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();

            if (StateChecks.isActiveState()) {
                Logger.log("ValnorelApp", " - onReceive: action=" + action);
            }

            // When run-in-background is on (default true), screen intents are only rebroadcast
            // locally. When it is off, screen-off starts the quit thread unless a call is active,
            // and screen-on under flag 2101 cancels the quit thread and resumes polling.
            if (getPrefs().getBoolean(getText(R.string.pref_key_run_in_background).toString(), true)) {
                LocalBroadcastManager.getInstance(ValnorelApp.getContext()).sendBroadcast(intent);
            } else {
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    if (!EventManager.getInstance().hasActiveCall())
                        PhoneUtils.startQuitThread(context);
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    if (Config.getConfiguration().getBoolean(2101) && PhoneUtils.isValnorelRunning()) {
                        PhoneUtils.stopQuitThread();
                        PhoneUtils.startPollService();

                        // The wrapper is initialized only once the poll service reports that it is
                        // running.
                        if (PollEventsService.isRunning()) {
                            nativeWrapper.initializeIfReady();
                        }
                    }
                }
            }
        }
    }

    private void registerScreenReceiver() {
        if (!receiversRegistered) {
            // Screen on and off broadcasts can only be received by a receiver registered at
            // runtime like this one.
            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, screenFilter);
            receiversRegistered = true;
        }
    }

    private void unregisterScreenReceiver() {
        if (receiversRegistered) {
            unregisterReceiver(screenReceiver);
            receiversRegistered = false;
        }
    }

    private void setCallReceiverEnabled(boolean enabled) {
        int state = enabled
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        getPackageManager().setComponentEnabledSetting(callReceiverName, state, PackageManager.DONT_KILL_APP);
    }

    public void setNetworkCallbackEnabled(boolean enabled) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
        // Removing NOT_VPN lets VPN networks match; a request with several transport types matches
        // a network that has any one of them.
        networkRequestBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkRequest networkRequest = networkRequestBuilder.build();

        // Created once and reused, so unregisterNetworkCallback receives the same object that was
        // registered.
        if (networkCallback == null)
            networkCallback = new NetworkChangeCallback(cm);

        // Each direction acts only on a real change, so repeated calls with the same value do
        // nothing.
        if (enabled && !networkCallbackRegistered) {
            cm.registerNetworkCallback(networkRequest, networkCallback);
            networkCallbackRegistered = true;
        } else if (!enabled && networkCallbackRegistered) {
            cm.unregisterNetworkCallback(networkCallback);
            networkCallbackRegistered = false;
        }
    }

    class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

        private final ConnectivityManager connectivityManager;

        public NetworkChangeCallback(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            updateNetwork(network);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            updateNetwork(network);
        }

        /**
         * Both availability and loss go to the same monitor method with the affected network; null
         * networks are ignored.
         */
        private void updateNetwork(Network network) {
            if (network != null) {
                connectionMonitor.onNetworkChanged(network);
            }
        }
    }

    public void resetBackgroundState() {
        setInBackground(false);
    }

    public static Context getContext() {
        return applicationContext;
    }

    public static ValnorelApp getInstance() {
        return instance;
    }

    public static int getAppMode() {
        // Example: with testMode true it returns 2; otherwise it returns appMode.
        return testMode ? 2 : appMode;
    }

    public static void enterTestMode() {
        // Entering and leaving test mode also switches ServiceHub between elevate and relax.
        testMode = true;
        ServiceHub.getInstance().elevate();
    }

    public static void exitTestMode() {
        testMode = false;
        ServiceHub.getInstance().relax();
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public void upgradeAllToPro() {
        // Each account in the wrapper's list gets the PRO tier and is persisted one at a time
        // through dataRepository.
        for (Account4 account : nativeWrapper.getList()) {
            account.setTier(AccountTier.Tier.PRO);
            dataRepository.update(account);
        }
    }

    public interface ContextListener {
        void onContextReady(Context context);
    }
}
