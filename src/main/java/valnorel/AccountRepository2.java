package valnorel;

import android.content.Context;

import org.simpleframework.xml.core.Persister;

import java.io.InputStream;
import java.util.List;

/**
 * Where the app's accounts and branding come from: the stored accounts, and the branding index
 * (assets/branding/valnorel-config.xml) that holds the provisioning section and names where the
 * application and license configs are.
 */
public class AccountRepository2 {

    static final String BRANDING_INDEX = "branding/valnorel-config.xml";

    private final Context context;

    public AccountRepository2(Context context) {
        this.context = context;
    }

    public List<Account4> getAccounts() {
        return AccountManager3.getInstance().getAccountList();
    }

    /**
     * The index ships with the app, so failing to read it is a fault of the build.
     */
    public ValnorelConfig2 getConfigService() {
        try (InputStream in = context.getAssets().open(BRANDING_INDEX)) {
            return new Persister().read(ValnorelConfig2.class, in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + BRANDING_INDEX, e);
        }
    }

}
