/*
 * Provisions accounts from a scanned QR code or a preset URL. startProvisioning builds the
 * provisioning URL and sends a ServerRequest, and onResponse starts a ProvisioningThread that
 * walks the returned accounts one by one. An account missing its username or password opens a
 * credentials dialog, and the thread polls until the dialog saves or is cancelled. A complete
 * account gets its push support checked and its creation posted to the main looper. Saved
 * credentials go through CredentialsSaveTask, which checks push support in the background and then
 * creates the account.
 */
package valnorel;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hayo.android.app.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class QrProvisioner extends QrAccountHandler implements ServerRequest.RequestCallback, VisibilityListener, CredentialsDialog.Listener {

    /**
     * One-based position of the account being processed, used as the key in pendingValuesByIndex.
     */
    private int accountIndex = 0;
    private Account4 account;
    /**
     * Values the provisioning data left out for the current account, keyed by localized preference
     * labels.
     */
    private Map<String, String> unavailableValues = null;
    private QrParser qrParser;
    /**
     * True only when the second constructor received a non-null URL. In that case the scan result
     * and the QR password are never consulted.
     */
    private boolean hasPresetUrl = false;
    /**
     * Changed only by the visibility callbacks. showCredentialsDialog skips showing while it is
     * true.
     */
    private boolean dialogShowing;
    /**
     * Set by the provisioning thread before the credentials dialog shows, cleared on the UI thread
     * when the dialog saves or is cancelled.
     */
    private volatile boolean waitingForDialog = false;
    /**
     * Missing-value maps of accounts that were created anyway, keyed by accountIndex. A non-empty
     * array at the end of the run logs the failure event.
     */
    private SparseArray<Map<String, String>> pendingValuesByIndex = new SparseArray<>();
    private RequestTimeoutListener timeoutListener;
    private String provisionUrl;
    private String presetUrl;
    private com.google.zxing.Result scanResult;
    private CredentialsSavedListener credentialsListener;
    /**
     * Its placeholders are filled and the result appended in buildProvisionUrl; when it is null or
     * empty, the URL is used unfilled.
     */
    private final String additionalParams;

    public interface CredentialsSavedListener {
        void onCredentialsSaved();
    }

    public QrProvisioner(Activity activity, String additionalParams) {
        super(activity);
        this.additionalParams = additionalParams;
    }

    public QrProvisioner(Activity activity, String presetUrl, String additionalParams,
                         RequestTimeoutListener timeoutListener) {
        super(activity);
        if (presetUrl != null) {
            this.presetUrl = presetUrl;
            hasPresetUrl = true;
        }
        this.additionalParams = additionalParams;
        this.timeoutListener = timeoutListener;
    }

    /**
     * A QrScanException comes only from a missing scan result. showError then finishes the
     * activity.
     */
    public void startProvisioning() {
        try {
            String url = getProvisionUrl();
            buildProvisionUrl(url, additionalParams);
            ServerRequest request = new ServerRequest(provisionUrl, this);
            request.send();
        } catch (QrScanException exception) {
            showError(exception.getMessage());
        }
    }

    public void setScanResult(com.google.zxing.Result scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    protected void showError(String errorMessage) {
        // Logging is posted to the UI thread, but finish runs on the calling thread, which can be
        // the ProvisioningThread.
        activity.runOnUiThread(() -> logQrError(errorMessage));
        activity.finish();
    }

    private static void logQrError(String errorMessage) {
        String errorType = "QrResult";
        // The prefix runs up to and including the first colon. For example, "Parse: bad value"
        // gives the prefix "Parse:" and the message "bad value". replace removes every occurrence
        // of that prefix, not only the first.
        String errorPrefix = errorMessage.substring(0, errorMessage.indexOf(':')+1);
        String formatMessage = errorMessage.replace(errorPrefix, "").trim();
        PhoneUtils.showParseError(errorType, formatMessage, errorMessage);
    }

    @Override
    protected Account4 getAccount() {
        return account;
    }

    @Override
    protected void showSuccess(Account4 account) {
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.toast_qr_account_create_success, account.getName()), Toast.LENGTH_LONG).show();
        if (credentialsListener != null) {
            credentialsListener.onCredentialsSaved();
        }
    }

    private void buildProvisionUrl(String url, String additionalParams) {
        String id;
        try {
            // Encoding lets the scanned URL sit inside another URL as a single component.
            id = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            id = url;
            Logger.debug("QrResult", "UnsupportedEncodingException: " + e.getMessage());
        }

        // A configured template has every {{QR_ID}} replaced by the encoded id; for example,
        // ".../qr/{{QR_ID}}/conf" becomes ".../qr/<id>/conf". Without a template, the id is
        // appended to the default QR provisioning URL.
        String qrPrefixUrl = Config.getConfiguration().getString(2507);
        if (!TextUtils.isEmpty(qrPrefixUrl)) {
            provisionUrl = qrPrefixUrl.replaceAll("\\{\\{QR_ID\\}\\}", id);
        } else {
            provisionUrl = ServerUrls.getQrProvisioningUrl() + id;
        }

        // Placeholders are filled in both the base URL and the parameters only when there are
        // parameters to append.
        if (additionalParams != null && !additionalParams.isEmpty()) {
            UrlParamFiller urlParamFiller = new UrlParamFiller();
            provisionUrl = urlParamFiller.fillPlaceholders(provisionUrl);

            String filledParams = urlParamFiller.fillPlaceholders(additionalParams);
            provisionUrl = urlParamFiller.appendParams(provisionUrl, filledParams);

            Logger.debug("QrResult", "Additional params are added " + provisionUrl);
        } else {
            Logger.debug("QrResult", "Additional params are empty or null: " + additionalParams);
        }

    }

    public void setCredentialsSavedListener(CredentialsSavedListener credentialsListener) {
        this.credentialsListener = credentialsListener;
    }

    public void setRequestTimeoutListener(RequestTimeoutListener listener) {
        this.timeoutListener = listener;
    }

    /**
     * Removes the username and password labels, since the dialog supplied them, and records any
     * labels still missing under the current index. The task takes the account in its constructor,
     * before the flag is cleared, so the provisioning thread cannot replace it first.
     */
    @Override
    public void saveCredentials(String username, String password) {
        account.setUsername(username);
        account.setPassword(password);
        if (unavailableValues != null) {
            unavailableValues.remove(activity.getString(R.string.pref_label_username));
            unavailableValues.remove(activity.getString(R.string.pref_label_password));
        }
        if (unavailableValues != null && !unavailableValues.isEmpty()) {
            pendingValuesByIndex.put(accountIndex, unavailableValues);
        }
        new CredentialsSaveTask(this).execute();
        waitingForDialog = false;
    }

    /**
     * A dialog closed without saving leaves its account out, and the next account goes on.
     */
    @Override
    public void onCredentialsCancelled() {
        waitingForDialog = false;
    }

    @Override
    public void onResponse(Object result) {
        // The server response must be a ProvisioningXml, or the cast throws ClassCastException.
        onProvisioningReceived((ProvisioningXml) result);
    }

    @Override
    public void onShown() {
        dialogShowing = false;
    }

    @Override
    public void onHidden() {
        dialogShowing = true;
    }

    /**
     * Returns true only when PoeFeatureGate is enabled, the account is SIP, and the checker
     * supports it.
     */
    private static boolean isSipAccountSupported(Account4 sipAccount) {
        boolean isSipSupported = false;
        if (new PoeFeatureGate().isEnabled()) {
            if (sipAccount.getProtocol().equals(Protocol.PROTO_SIP)) {
                SipAccountChecker checker = new SipAccountChecker(
                        ValnorelApp.getInstance().getPushManager());
                isSipSupported = checker.isSupported(sipAccount);
            }
        }
        return isSipSupported;
    }

    /**
     * Static, so it holds the provisioner only through owner. doInBackground runs off the UI
     * thread, and onPostExecute creates the account on the UI thread.
     */
    static class CredentialsSaveTask extends AsyncTask<Void, Void, Void> {

        private QrProvisioner owner;
        private final Account4 account;

        CredentialsSaveTask(QrProvisioner provisioner) {
            owner = provisioner;
            account = provisioner.getAccount();
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean isSupported = isSipAccountSupported(account);
            account.setPushSupported(isSupported);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            owner.createAccount(account);
        }
    }

    public interface RequestTimeoutListener {
        void onRequestTimeout();
    }

    /**
     * A preset URL takes priority, and the scan result is then ignored.
     */
    private String getProvisionUrl() throws QrScanException {
        if (hasPresetUrl) {
            return presetUrl;
        } else {
            return parseScanResult();
        }
    }

    private String parseScanResult() throws QrScanException {
        if (scanResult == null) {
            throw new QrScanException("QR code scan result is missing");
        }

        // Sets qrParser, which fillMissingPassword reads only on this scan path.
        qrParser = QrParser.parse(Uri.parse(scanResult.getText()));
        return qrParser.getProvisionUrl();
    }

    /**
     * Only on the scan path, a QR password fills an empty account password. Removing its label
     * lets an account with a username skip the dialog.
     */
    private void fillMissingPassword(Map<String, String> unavailableValues) {
        if (TextUtils.isEmpty(account.getPassword()) && !hasPresetUrl
                && !TextUtils.isEmpty(qrParser.getPassword())) {
            String password = qrParser.getPassword();
            account.setPassword(password);
            unavailableValues.remove(activity.getString(R.string.pref_label_password));
        }
    }

    private void showCredentialsDialog() {
        CredentialsDialog dialog = new CredentialsDialog(this, account.getUsername());
        dialog.getDialogData().setMessage(activity.getString(R.string.msg_enter_credentials))
                .setNegativeText(activity.getString(R.string.button_cancel));

        AppCompatActivity activity = AccountUtils.getAppCompatActivity(this.activity);
        // Before API 17, the dialog is shown without the destroyed check.
        if (!dialogShowing) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!this.activity.isDestroyed()) {
                    dialog.showDialog(activity.getSupportFragmentManager());
                }
            } else {
                dialog.showDialog(activity.getSupportFragmentManager());
            }
        }
    }

    /**
     * Polls every 100 ms on the provisioning thread until the dialog clears the flag or the screen
     * is gone. An interrupt does not end the wait.
     */
    private void waitForDialog() {
        // Also stops once the activity is destroyed. When no dialog is pending, the flag is
        // already false and it returns at once.
        while (waitingForDialog && !activity.isDestroyed()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The extra thread only posts createAccount, so account creation always runs on the main
     * looper. The account is taken now, since the provisioning thread moves on to the next one.
     */
    private void scheduleCreation() {
        // Copied to a local because the shared account field is overwritten when the provisioning
        // thread reaches the next account.
        Account4 next = account;
        Thread creator = new Thread(() -> postCreationToUi(next));
        creator.start();
    }

    private void postCreationToUi(Account4 next) {
        Handler uiHandler = new Handler(activity.getMainLooper());
        uiHandler.post(() -> createAccount(next));
    }

    public void onProvisioningReceived(ProvisioningXml prov) {
        // Parsing and the per-account loop run on a new thread, off the caller's thread.
        QrProvisioner.ProvisioningThread provisioningThread = new QrProvisioner.ProvisioningThread(prov);
        provisioningThread.start();
    }

    class ProvisioningThread extends Thread {

        private final ProvisioningXml provisioningXml;

        ProvisioningThread(ProvisioningXml provisioningXml) {
            this.provisioningXml = provisioningXml;
        }

        @Override
        public void run() {
            super.run();
            ProvisioningConfig provConfig = new ProvisioningConfig(provisioningXml);
            List<Account4> accounts = provConfig.getAccountList();
            // A null list shows a generic provisioning error and finishes. An empty list shows the
            // no-accounts error on the UI thread.
            if (accounts == null) {
                showError(activity.getString(R.string.provisioning_error));
                return;
            }

            if (ProvisioningHelper.isEmpty(accounts)) {
                activity.runOnUiThread(ProvisioningHelper::showNoAccountsError);
                return;
            }

            // account, accountIndex and unavailableValues are shared fields, overwritten for each
            // account. The wait at the end of each pass holds them while a credentials dialog is
            // open; each creation takes its own account when it is scheduled.
            for (int i = 0; i < accounts.size(); i++) {
                account = accounts.get(i);
                accountIndex = i + 1;
                if (account != null) {
                    // The unavailable-value list is aligned with the account list by position, so
                    // index i describes account i.
                    unavailableValues = (Map<String, String>) provConfig.getUnavailableValues().get(i);
                    fillMissingPassword(unavailableValues);

                    // Keys are matched against the same localized label strings that
                    // saveCredentials and fillMissingPassword remove.
                    boolean missingCredentials = unavailableValues.containsKey(activity.getString(R.string.pref_label_username))
                            || unavailableValues.containsKey(activity.getString(R.string.pref_label_password));

                    if (missingCredentials) {
                        Bundle bundle = new Bundle();
                        bundle.putString("provision_name", provisioningXml.getProvName());
                        ValnorelApp valnorelApp = ValnorelApp.getInstance();
                        AnalyticsInitializer.logEvent(valnorelApp, "qr_provision_success",
                                bundle);

                        // Set before showing the dialog, and cleared when it saves or is cancelled.
                        waitingForDialog = true;
                        showCredentialsDialog();
                    } else {
                        // An account with no missing values is created without being recorded.
                        if (!unavailableValues.isEmpty()) {
                            pendingValuesByIndex.put(accountIndex, unavailableValues);
                        }
                        // Here push support is checked on the provisioning thread. Accounts that
                        // went through the dialog have it checked in CredentialsSaveTask instead.
                        QrProvisioner.this.getAccount().setPushSupported(QrProvisioner.isSipAccountSupported(QrProvisioner.this.getAccount()));
                        scheduleCreation();
                    }
                }

                // Blocks the next account while a credentials dialog is pending. Null accounts
                // also reach this call.
                waitForDialog();
            }

            // Fires when any account was created with values still missing.
            if (pendingValuesByIndex.size() > 0) {
                AnalyticsInitializer.logEventOnly(ValnorelApp.getInstance(),
                        "qr_provision_failure");
            }
        }
    }

    @Override
    public void onFailure(ServerRequest request, String err) {
        // SSL certificate errors go to the helper along with the request. Other errors are classed
        // by a case-insensitive "timeout" substring.
        boolean isSslError = SslErrorHelper.isSslCertError(err);
        if (isSslError) {
            SslErrorHelper.showSslCertError(activity, err, request);
        } else {
            if (err != null) {
                boolean timeout = err.toLowerCase().contains("timeout");
                // A timeout with no listener shows nothing, and a null error is ignored entirely.
                if (timeout) {
                    if (timeoutListener != null) {
                        timeoutListener.onRequestTimeout();
                    }
                } else {
                    showError(err);
                }
            }
        }
    }
}
