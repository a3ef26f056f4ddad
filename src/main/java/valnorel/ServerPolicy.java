package valnorel;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The server lock (config object 412): when it lists wildcards ('*' for any text, case ignored),
 * only servers matching one of them are allowed. Without a lock every server is allowed.
 */
public final class ServerPolicy {

    private ServerPolicy() {
    }

    public static boolean isServerBlocked(String serverName) {
        ServerLock lock = (ServerLock) Config.getConfiguration().getObject(412);
        if (lock == null || lock.getWildcards().isEmpty() || serverName == null) {
            return false;
        }
        for (String wildcard : lock.getWildcards()) {
            String regex = ("\\Q" + wildcard + "\\E").replace("*", "\\E.*\\Q");
            if (Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(serverName).matches()) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsBlockedServer(List<Account4> accounts) {
        for (Account4 account : accounts) {
            if (isServerBlocked(account.getHost())) {
                return true;
            }
        }
        return false;
    }

    public static void notifyBlocked() {
        ToastHelper.showToast(ValnorelApp.getContext().getString(R.string.server_blocked));
    }
}
