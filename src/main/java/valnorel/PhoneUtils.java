/*
 * Static helpers built on the ValnorelApp singleton captured at class load. They cover dial checks
 * that may show toasts, toast wrappers, and a running flag persisted through AccountManager3 as
 * the string "true" or "false". They also handle the quit sequence, starting PollEventsService,
 * account id lookups, pushing stored account settings into live SIP accounts, and exception
 * logging that also reaches the app's crash handler. During exit, quitValnorel calls
 * startQuitThread, which calls refreshRegistrationNotification; stopQuitThread cancels the delayed
 * stop this schedules.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.hayo.android.app.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import java.util.List;
import java.util.Random;

// collection of android and JVM specific utility methods
public final class PhoneUtils {

    /**
     * Read once during class initialization, so ValnorelApp must already exist when PhoneUtils is
     * first used.
     */
    private static final ValnorelApp app = ValnorelApp.getInstance();

    private PhoneUtils() {
    }

    public static boolean canDial(boolean showDialog) {
        boolean canDial = true;

        // Checks run in order and the first failing one decides: no accounts, then network not
        // allowed, then a call in progress.
        if (AccountManager3.getInstance().getAccountCount() == 0) {
            if (showDialog) {
                ToastHelper.show(R.string.toast_no_account_to_dial);
            }
            canDial = false;
        } else if (!app.connectionMonitor.isNetworkAllowed()) {
            // This toast is shown whether or not showDialog is set.
            ToastHelper.show(R.string.wrong_wireless_network_type);
            canDial = false;
        } else if (!new ConfigFlag2806Gate().isActive()
                && !new ConfigFlag2807Gate().isActive()
                && !app.settingsStore.getOverallState().equals(Account2.SessionState.IDLE)) {

            // The busy check applies only when neither ConfigFlag2806Gate nor ConfigFlag2807Gate
            // is active and the overall session state is not IDLE.
            if (showDialog) {
                ToastHelper.show(R.string.toast_has_active_call);
            }
            canDial = false;
        }
        return canDial;
    }

    public static void showShortToast(final int resId) {
        Toast.makeText(app.getApplicationContext(),
                app.getString(resId),
                Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastMessage(final String message) {
        Toast.makeText(app.getApplicationContext(),
                message,
                Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(final int resId) {
        Toast.makeText(app.getApplicationContext(),
                app.getString(resId),
                Toast.LENGTH_LONG).show();
    }

    public static void showParseError(final String logTag, final String toastText,
                                      final String logText) {
        // A null toastText falls back to the generic parse error string; a null logText skips
        // logging.
        String data = toastText;
        if (data == null) {
            data = app.getString(R.string.toast_qr_general_parse_error);
        }

        if (logText != null) {
            Logger.log(logTag, logText);
        }

        Toast.makeText(app, data, Toast.LENGTH_LONG).show();
    }

    public static boolean isValnorelRunning() {
        // parseBoolean is true only for "true" in any letter case, so a missing or different value
        // reads as false.
        return Boolean.parseBoolean(AccountManager3.getInstance().getValue(
                "com.hayo.android.app.common.model.constant.key.IS_VALNOREL_RUNNING"));
    }

    public static void setValnorelRunning(boolean isValnorelRunning) {
        AccountManager3.getInstance().setValue("com.hayo.android.app.common.model.constant.key.IS_VALNOREL_RUNNING",
                (isValnorelRunning) ? "true" : "false");
    }

    public static Intent createMainActivityIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward, closing activities
        // above it, instead of creating a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void stopQuitThread() {
        QuitValnorelService.getInstance().stop();
    }

    public static boolean quitValnorel() {
        Context context = app.getApplicationContext();
        EventManager callManager = EventManager.getInstance();

        // Exit goes ahead only when EventManager reports no active calls; otherwise a toast is
        // shown and false is returned.
        if (!callManager.hasActiveCalls()) {
            // Runs first, so the delayed stop of PollEventsService is scheduled before the rest of
            // the shutdown.
            startQuitThread(context);
            app.setAppActive(false);
            app.connectionMonitor.stop();
            LibraryInit.cancelNotification(app, 123);
            LibraryInit.cancelNotification(app, 789);
            app.setProUnlocked(false);
            app.setNotificationsEnabled(true);
            AppExitState.setExited(true);

            Intent leaveAppIntent = new Intent(ExitIntents.getExitAction());
            app.sendBroadcast(leaveAppIntent);

            ServiceHub serviceHub = ServiceHub.getInstance();
            serviceHub.releaseWakeLock();

            AutoAnswerSettings.initAutoAnswerDefaults();
            PushTokenPromptKt.enablePushTokenPrompt(app.getPrefs());
            return true;
        } else {
            Toast.makeText(context, context.getString(R.string.toast_cannot_exit),
                    Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    public static void startQuitThread(Context context) {
        // updateRegisteredNotification may start PollEventsService here; the quit thread started
        // next stops it again after its delay unless cancelled.
        refreshRegistrationNotification();
        QuitValnorelService.getInstance().start(context);
    }

    public static void refreshRegistrationNotification() {
        app.nativeWrapper.setRegistrationNotification(false);
        MissedCallNotifier.getInstance().updateRegisteredNotification();
        app.nativeWrapper.setStatusNotification(false);
    }

    public static int getActiveAccountId() {
        // Stays 0 when no current settings are loaded.
        int accountId = 0;

        Account2 currentSettings = ValnorelApp.getInstance()
                .getCurrentSettings();
        if (currentSettings != null) {
            accountId = currentSettings.getSipAccount().getAccountId();
        }

        return accountId;
    }

    public static int getSipAccountId() {
        Account2 currentSettings = ValnorelApp.getInstance()
                .getCurrentSettings();
        if (currentSettings == null) {
            // -1 means no settings are loaded; it is also returned below when no active SIP
            // account exists.
            return -1;
        }

        SipAccount sipAccount = currentSettings.getSipAccount();
        // If the current account uses another protocol, the first active SIP account from
        // AccountManager3 is used instead.
        if (!sipAccount
                .getAccountConfig()
                .getProtocol()
                .equals(Protocol.PROTO_SIP)) {

            AccountManager3 proxy = AccountManager3.getInstance();
            List<Account4> accounts = proxy.queryAccounts("is_active = '1' AND type = '" + Protocol.PROTO_SIP.toString() + "'");
            if (accounts.isEmpty()) {
                return -1;
            }
            return accounts.get(0).getAccountId();
        }
        return sipAccount.getAccountId();
    }

    public static void startPollService() {
        Context context = app.getApplicationContext();

        // Does nothing when the service already runs, so repeated calls start it at most once.
        if (!PollEventsService
                .isRunning()) {
            Logger.log("PhoneUtils", "start PollEventsService");
            Intent intent = new Intent(context,
                    PollEventsService.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }

    }

    public static String getFormattedBuildDate() {
        String date = Config.getConfiguration().getString(1802);

        // Expects at least eight characters, with year in positions 0-3, month in 4-5 and day in
        // 6-7, and returns day.month.year. A shorter string throws
        // StringIndexOutOfBoundsException.
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);

        return day + "." + month + "." + year;
    }

    public static int randomProbeId() {
        // nextInt(1000000) yields 0 to 999999, so results range from 10000 to 1009999.
        return new Random().nextInt(1000000) + 10000;
    }

    public static String formatDuration(String duration) {
        // Input is milliseconds as text, truncated to whole seconds. "45000" gives "45"; "15000"
        // gives 15, which is at most 20, so the configured integer 231 is returned instead.
        // Non-numeric input throws NumberFormatException.
        long callDuration = Long.valueOf(duration) / 1000;

        if (callDuration <= 20) {
            callDuration = Config.getConfiguration().getInteger(231);
        }

        return String.valueOf(callDuration);
    }

    public static void syncAccounts() {
        // Does nothing unless the poll service is running.
        if (!PollEventsService.isRunning()) {
            return;
        }

        AccountManager3 accountProxy = AccountManager3.getInstance();
        ValnorelApp app = ValnorelApp.getInstance();

        for (Account4 account : accountProxy.getAccountList()) {
            SipAccount sipAccount = app.settingsStore.findAccountByAccountId(account.getAccountId());
            // Accounts without a live SipAccount are skipped.
            if (sipAccount != null) {
                try {
                    List<CodecConfig> configs = accountProxy.loadPresets(account.getAccountId());

                    // Null presets leave the account unchanged. SIP accounts also get
                    // applySipSettings after applyAccount.
                    if (configs != null) {
                        account.setCodecList(configs);
                        sipAccount.applyAccount(account);

                        if (account.getProtocol().equals(Protocol.PROTO_SIP)) {
                            sipAccount.applySipSettings();
                        }
                    }
                } catch (ProvisioningException e) {
                    // The exception is logged and reported, and the loop continues with the next
                    // account.
                    PhoneUtils.logException("PhoneUtils", e);
                }
            }
        }
    }

    public static void logException(String logOrigin, Exception e) {
        logAndReport(logOrigin, exceptionMessage(e), e);
    }

    private static void logAndReport(String logOrigin, String message, Exception e) {

        Logger.log(logOrigin, "PollEventsService running - " + PresenceService.getInstance().isRunning());

        Logger.log(logOrigin, message);

        // The exception is passed to the crash handler with the current thread, without being
        // thrown. With no handler, only the log lines are written.
        Thread.UncaughtExceptionHandler crashHandler = app.getCrashHandler();
        if (crashHandler != null) {
            crashHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

    private static String exceptionMessage(Exception e) {
        // Falls back to toString when getMessage is null, so the log still names the exception
        // type.
        String message = e.getMessage();
        return message == null ? e.toString() : message;
    }
}
