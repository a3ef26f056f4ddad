/*
 * Handles the server's answer when existing accounts are reprovisioned. A response without an
 * account list, or with a blocked server, clears the selection and shows account selection again.
 * Otherwise each received account is matched to stored accounts by username and updated on a
 * background thread. Fragment removal and SSL prompts are queued through the ActivityActionHandler
 * rather than run directly, and queued removal follows handled responses and non-SSL failures.
 */
package valnorel;

import android.app.Activity;
import android.widget.Toast;

import com.hayo.android.app.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public class ReprovisioningListener implements ServerRequest.RequestCallback
{
    private static final boolean DBG = ValnorelApp.getAppMode() >= 1;

    private final Activity activity;
    private ActivityActionHandler actionHandler;
    private ProvisioningConfig config;

    public ReprovisioningListener(ActivityActionHandler actionHandler, Activity reprovisioningActivity)
    {
        this.actionHandler = actionHandler;
        this.activity = reprovisioningActivity;
    }

    @Override
    public void onResponse(Object result)
    {
        onResponse((ProvisioningXml) result);
    }

    public void onResponse(ProvisioningXml xml)
    {
        if(DBG)
        {
            Logger.log("ReprovisioningListener", "onResponse");
        }

        // Returning here means no RemoveProvisioningFragmentAction is queued for an invalid
        // response.
        if(handleInvalidResponse(xml))
        {
            return;
        }

        try
        {
            config = new ProvisioningConfig(xml);
            processProvisioning();
        }
        catch(ProvisioningException e)
        {
            showError(e.getMessage());
        }
        // Queued both on success and after a ProvisioningException.
        actionHandler.addAction(new RemoveProvisioningFragmentAction());
    }

    private boolean handleInvalidResponse(ProvisioningXml xml)
    {
        // Checks the raw XML before a ProvisioningConfig exists, so the null case in
        // processProvisioning applies only to the config's own list.
        if(xml == null || xml.getAccountList()==null)
        {
            Toast.makeText(activity, R.string.reprovisioning_error, Toast.LENGTH_LONG).show();
            AccountSelection.clear();
            AccountSelection.show(activity, false);
            return true;
        }
        return false;
    }

    @Override
    public void onFailure(ServerRequest request, String error)
    {
        if(DBG)
        {
            Logger.log("ReprovisioningListener", "onFailure");
        }
        if(SslErrorHelper.isSslCertError(error))
        {
            if(DBG)
            {
                Logger.log("ReprovisioningListener", "SSL-CERT error");
            }
            // Only the SSL prompt is queued on this path; the fragment is not removed.
            actionHandler.addAction(new ShowSslErrorAction(error, request));
        }
        else
        {
            showError(error);
            actionHandler.addAction(new RemoveProvisioningFragmentAction());
        }
    }

    private void processProvisioning() throws ProvisioningException
    {
        final List<Account4> accountList = config.getAccountList();
        if(accountList == null)
        {
            // This message is shown with no return to account selection, unlike the blocked-server
            // case.
            showError(ValnorelApp.getContext().getString(R.string.reprovisioning_error));
        }
        else if(ServerPolicy.containsBlockedServer(accountList))
        {
            ServerPolicy.notifyBlocked();
            AccountSelection.clear();
            AccountSelection.show(activity, false);
        }
        else
        {
            updateAccounts(accountList);
        }
    }

    // Copies the stored account id onto each received account with the same username and updates it in the background.
    private void updateAccounts(List<Account4> accountList)
    {
        if(DBG)
        {
            Logger.log("ReprovisioningListener", "update - size - " + accountList.size());
        }

        for(int i=0; i < accountList.size(); i++)
        {
            final Account4 account = accountList.get(i);
            if(account != null)
            {
                // Each received account is compared with every stored account. Two stored accounts
                // with the same username start two threads for one received account.
                for(Account4 storedAccount : AccountManager3.getInstance().getAccountList())
                {
                    if(storedAccount.getUsername().equals(account.getUsername()))
                    {
                        // Read on the loop's thread, so each started thread keeps the id of its
                        // own matched stored account.
                        final int accountId = storedAccount.getAccountId();
                        // Each match starts its own thread. They share the received account, so
                        // each sets its stored id and updates under the account's lock, one at a
                        // time in no set order.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The lock keeps each thread's set-then-update pair together, so
                                // an update never runs with another thread's id half-applied.
                                synchronized(account)
                                {
                                    account.setAccountId(accountId);
                                    AccountUpdater.updateAccount(account);
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    private void showError(String message)
    {
        // Shows a short toast and always logs the message, regardless of debug mode.
        Toast.makeText(ValnorelApp.getContext(), message, Toast.LENGTH_SHORT).show();
        Logger.log("ReprovisioningListener", message);
    }
}
