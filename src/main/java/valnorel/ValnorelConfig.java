package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Root is valnorel-config, and all sections are optional. An application element here is read
 * separately from the one inside android.
 */
@Root(name = "valnorel-config", strict = false)
public class ValnorelConfig {
    @Element(name = "android", required = false)
    AndroidConfig android;
    @Element(name = "company-info", required = false)
    CompanyInfo companyInfo;
    @Element(name = "settings", required = false)
    AccountSettings settings;
    @Element(name = "application", required = false)
    ApplicationConfig application;

    public AndroidConfig getAndroid() {
        return android;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public AccountSettings getSettings() {
        return settings;
    }

    public ApplicationConfig getApplication() {
        return application;
    }
}
