package valnorel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session AccountManager2 builds for a stored account: its SipAccount is a new user of the
 * engine.
 */
public class AccountUser extends Account2 {

    private static final List<AccountUser> users = new CopyOnWriteArrayList<>();

    public AccountUser(AccountService accountService, Account4 account) {
        super(new SipAccount(accountService, account));
        users.add(this);
    }

    public void setRingtoneUrl(String ringtoneUrl) {
        AccountService.getInstance().setUserSetting(getSipAccount().getUserId(), "ringtone_url",
                ringtoneUrl);
    }

    /**
     * Drops the users whose engine user is gone.
     */
    public static void flushUsers() {
        AccountService accountService = AccountService.getInstance();
        for (AccountUser user : users) {
            if (!accountService.hasUser(user.getSipAccount().getUserId())) {
                users.remove(user);
            }
        }
    }
}
