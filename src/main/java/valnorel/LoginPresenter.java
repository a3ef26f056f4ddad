package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.hayo.android.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the native login screen from its NativeScreen config (the ProvisioningForm): the inner
 * layout, the styling of each element, the providers and the login itself, which provisions the
 * typed server and credentials from the base provisioning URL (1904) and creates the accounts.
 */
public class LoginPresenter implements LoginContract.Presenter, AccountCreator.AccountCreationListener,
        ProvisioningListener.ErrorCallback {

    private final LoginContract.View view;
    private final Configuration configuration;
    private final Context context;
    private final ProvisioningForm form;

    public LoginPresenter(LoginContract.View view, Configuration configuration, Context context,
                          ProvisioningForm form) {
        this.view = view;
        this.configuration = configuration;
        this.context = context;
        this.form = form;
        view.setPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return LoginLayoutMode.layoutIdFor(form.getSetting("layout"));
    }

    @Override
    public void bindViews(View rootView) {
        for (ScreenElementStyler styler : ComponentRenderers.createRenderers()) {
            ViewItem item = form.getField(styler.getId());
            if (item != null) {
                styler.render(rootView, item);
            }
        }
    }

    @Override
    public boolean hasProviders() {
        return !form.getServers().isEmpty();
    }

    /**
     * The first entry is the prompt: choosing it leaves the server empty.
     */
    @Override
    public String[] getProviders() {
        List<String> providers = new ArrayList<>(form.getServers());
        providers.add(0, context.getString(R.string.login_select_provider));
        return providers.toArray(new String[0]);
    }

    /**
     * The credentials (and the chosen server) go to the provisioning URL as its custom parameter,
     * or appended to its query; kept for reprovisioning when the user asks to save them.
     */
    @Override
    public void submitLogin(LoginInfo loginInfo) {
        Uri.Builder query = new Uri.Builder()
                .appendQueryParameter("username", loginInfo.getUsername())
                .appendQueryParameter("password", loginInfo.getPassword());
        if (!TextUtils.isEmpty(loginInfo.getServerName())) {
            query.appendQueryParameter("server", loginInfo.getServerName());
        }
        String params = query.build().getEncodedQuery();
        if (loginInfo.isSaveCredentials()) {
            ProvisioningUtils.saveAdditionalParams(params);
        }

        String baseUrl = configuration.getString(1904);
        String url = ProvisioningUtils.hasCustomParameter(baseUrl)
                ? baseUrl.replace("{{CUSTOM_PARAMETER}}", params)
                : new UrlParamFiller().appendParams(baseUrl, params);
        view.showProgress();
        new ServerRequest(url, new ProvisioningListener(view.getActivity(), this, this, url)).send();
    }

    @Override
    public void startQrScan(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 200);
    }

    @Override
    public void onAccountCreated(Account4 account) {
        view.onAuthSuccess();
    }

    @Override
    public void onCreationFailed() {
        onError(context.getString(R.string.toast_account_recording_failed));
    }

    @Override
    public void onError(String errorMessage) {
        view.hideProgress();
        view.onError(errorMessage);
    }
}
