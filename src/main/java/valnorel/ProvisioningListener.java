/*
 * Handles the server's answer to a provisioning request. A response is wrapped in a
 * ProvisioningConfig. When it carries accounts and none is on a blocked server, an AccountCreator
 * runs for each account; otherwise the error callback or the block notice is used. A failure goes
 * to the error callback, except an SSL certificate error, which shows the SSL prompt for the
 * request.
 */
package valnorel;

import android.app.Activity;
import android.database.sqlite.SQLiteException;

import com.hayo.android.app.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public class ProvisioningListener implements ServerRequest.RequestCallback
{
    /**
     * Debug logging is on when the app mode is 1 or higher.
     */
    private static final boolean DBG = ValnorelApp.getAppMode() >= 1;

    private Activity activity;
    private AccountCreator.AccountCreationListener accountCreationListener;
    private ErrorCallback errorCallback;
    private String url;
    private ProvisioningConfig config;

    public ProvisioningListener(Activity activity, AccountCreator.AccountCreationListener accountCreationListener, ErrorCallback errorCallback, String url)
    {
        this.activity = activity;
        this.accountCreationListener = accountCreationListener;
        this.errorCallback = errorCallback;
        this.url = url;
    }

    @Override
    public void onResponse(Object result)
    {
        // Unchecked cast: a result of any other type throws ClassCastException.
        onResponse((ProvisioningXml) result);
    }

    public void onResponse(ProvisioningXml xml)
    {
        if(DBG)
        {
            Logger.log("ProvisioningListener", "onResponse");
        }

        config = new ProvisioningConfig(xml);
        try
        {
            processProvisioning();
        }
        catch(ProvisioningException e)
        {
            // Only ProvisioningException is caught. A SQLiteException is a RuntimeException, so
            // one thrown by recordAccounts passes on to the caller.
            errorCallback.onError(e.getMessage());
        }
    }

    @Override
    public void onFailure(ServerRequest request, String error)
    {
        if(DBG)
        {
            Logger.log("ProvisioningListener", "onFailure");
        }
        if(SslErrorHelper.isSslCertError(error))
        {
            if(DBG)
            {
                Logger.log("ProvisioningListener", "SSL-CERT error");
            }
            // The activity, message and failed request go to the helper directly, and the error
            // callback is not called on this path.
            SslErrorHelper.showSslCertError(activity, error, request);
        }
        else
        {
            errorCallback.onError(error);
        }
    }

    public void recordAccounts(final List<Account4> accountList) throws SQLiteException, ProvisioningException
    {
        if(DBG)
        {
            Logger.log("ProvisioningListener", "recordAccountList - size - " + accountList.size());
        }

        for(Account4 account : accountList)
        {
            // One creator per account, all sharing the same listener; creation runs in list order
            // on the calling thread.
            AccountCreator accountCreator = new AccountCreator(account, activity, accountCreationListener, account.getCodecList());
            accountCreator.createAccount();
        }
    }

    private void processProvisioning() throws ProvisioningException
    {
        List<Account4> accountList = config.getAccountList();
        if(accountList == null)
        {
            // Only a null list is an error. An empty list passes to recordAccounts and creates
            // nothing.
            handleMissingAccountList();
        }
        else
        {
            // A single blocked server rejects the whole list, and no account is created.
            if(ServerPolicy.containsBlockedServer(accountList))
            {
                ServerPolicy.notifyBlocked();
            }
            else
            {
                recordAccounts(accountList);
            }
        }
    }

    private void handleMissingAccountList()
    {
        if(DBG)
        {
            Logger.log("ProvisioningListener", "processMissingList");
        }
        errorCallback.onError(activity.getString(R.string.toast_qr_create_account_failed));
    }

    public interface ErrorCallback
    {
        void onError(String errorMessage);
    }
}
