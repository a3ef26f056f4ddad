/*
 * Holds the application for build. build doesn't check that application() was called, so without
 * that call the component holds null.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public final class AppComponentBuilder {

    private ValnorelApp application;

    private AppComponentBuilder() {
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public AppComponentBuilder application(ValnorelApp application) {
        this.application = application;
        return this;
    }

    public AppComponent build() {
        return new AppComponent(application);
    }

}
