/*
 * Saves an edited Account4 and, depending on the SIP registration state of the matching account,
 * surrounds the save with unregister and register broadcasts. updateAccount blocks the calling
 * thread in 500 ms polls while registration is in progress, the account is busy or the native
 * layer is not initialized, then calls itself again so the branch is picked from fresh state.
 * publishAccount does the storage; the two send methods only broadcast the id under "account_id".
 */
package valnorel;

import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

public class AccountUpdater {

    /**
     * Can block its caller for as long as the waits below last, since each wait ends in a
     * recursive call rather than a return.
     */
    public static void updateAccount(Account4 account) {
        ValnorelApp app = ValnorelApp.getInstance();
        int accountId = account.getAccountId();

        SipAccount sipAccount = app.settingsStore.findAccountByAccountId(accountId);

        try {
            if (sipAccount != null) {
                // Only READY and FAILED re-register; NOT_REGISTERED and DISCONNECTED just save,
                // and any other state does nothing at all.
                switch (sipAccount.getRegistrationState()) {
                    case READY:
                        // wait until the account is no longer busy, then retry
                        if (sipAccount.isBusy(app.settingsStore)) {
                            do {
                                Thread.sleep(500);
                            } while (sipAccount.isBusy(app.settingsStore));
                            updateAccount(account);
                            break;
                        }
                        // Unregister goes out before the save and register after it, so the
                        // register request follows the stored update.
                        sendUnregister(accountId);
                        publishAccount(account);
                        sendRegister(accountId);
                        break;
                    case FAILED:
                        sendUnregister(accountId);
                        publishAccount(account);
                        sendRegister(accountId);
                        break;
                    case NOT_REGISTERED:
                        publishAccount(account);
                        break;
                    case DISCONNECTED:
                        publishAccount(account);
                        break;
                    case REGISTERING:
                        // Polls until the state leaves REGISTERING, then starts over so the new
                        // state chooses the branch.
                        do {
                            Thread.sleep(500);
                        } while (sipAccount.getRegistrationState().equals(SipAccount.RegistrationState.REGISTERING));
                        updateAccount(account);
                        break;
                    default:
                        break;
                }
            } else {
                // no SIP account yet: publish once ready, otherwise wait and retry
                if (app.nativeWrapper.isInitialized()) {
                    publishAccount(account);
                } else {
                    // Waits for the native layer, then retries; the retry looks the SIP account up
                    // again by id.
                    do {
                        Thread.sleep(500);
                    } while (!app.nativeWrapper.isInitialized());
                    updateAccount(account);
                }
            }
        } catch (InterruptedException e) {
            PhoneUtils.logException("AccountUpdater", e);
        }
    }

    /**
     * Stores the account through AccountManager3, then writes codec and access-number settings
     * from the same object.
     */
    private static void publishAccount(Account4 account) {
        AccountManager3.getInstance().update(account);
        AccountSettingsSaver.saveAccountCodecs("account_codec", account.getCodecList(), account);
        AccountSettingsSaver.saveAccountCodecs("account_video_codec", account.getCodecList(), account);
        AccountSettingsSaver.saveAccessNumbers(account);
    }

    private static void sendUnregister(int accountId) {
        ValnorelApp app = ValnorelApp.getInstance();

        Intent intent = new Intent();
        intent.setAction(AccountRegistrationReceiver.ACTION_UNREGISTER);
        intent.putExtra("account_id", accountId);
        app.sendBroadcast(intent);
    }

    private static void sendRegister(int accountId) {
        ValnorelApp app = ValnorelApp.getInstance();

        Intent intent = new Intent();
        intent.setAction(AccountRegistrationReceiver.ACTION_REGISTER);
        intent.putExtra("account_id", accountId);
        app.sendBroadcast(intent);
    }
}
