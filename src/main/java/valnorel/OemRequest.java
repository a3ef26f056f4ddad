/*
 * Base class for requests to an OEM endpoint whose verdict reaches a three-way listener.
 * Subclasses supply the URL and extra parameters. send builds the parameters from the package
 * name, the device's account names and a new nonce, passes them to the injected RestApi and
 * enqueues the call. A successful body is parsed as JSON and accepted only if its nonce is still
 * in NonceStore; that nonce is then removed, and the "code" field picks onValid, onNotValid or
 * onFailed.
 */
package valnorel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class OemRequest {

    /**
     * May be null; every notify method checks before calling it.
     */
    private final OemRequestListener listener;

    @Inject
    RestApi restApi;

    /**
     * Injection runs here, so restApi is set before a subclass constructor body runs and before
     * send can be called.
     */
    OemRequest(OemRequestListener listener) {
        this.listener = listener;

        ValnorelApp.getInstance().getAppConfig().inject(this);
    }

    public void send() {
        Call<String> call = restApi.request(getUrl(), buildParams());

        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (StateChecks.isActiveState()) {
                    Logger.log("OemRequest", getUrl());
                    Logger.log("OemRequest", response.toString());
                }

                // A non-successful HTTP status reports onFailed, but a successful response with a
                // null body only logs and calls no listener method.
                if (response.isSuccessful()) {
                    String responseString = response.body();
                    if (responseString != null) {
                        handleResponse(responseString);
                    } else {
                        if (StateChecks.isActiveState()) {
                            Logger.log("OemRequest", "Oem request response body is null");
                        }
                    }
                } else {
                    if (StateChecks.isActiveState()) {
                        Logger.log("OemRequest", "Oem request response not successful");
                    }
                    notifyFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (StateChecks.isActiveState()) {
                    Logger.log("OemRequest", getUrl());
                    Logger.log("OemRequest", "onFailure " + t.getMessage());
                }
                notifyFailed();
            }
        });
    }

    /**
     * Joins the device's account names with commas, for example ["a", "b"] gives "a,b". No
     * accounts, or a null join result, gives "".
     */
    private String getAccountNames() {
        Context appContext = ValnorelApp.getInstance().getApplicationContext();
        String[] array = AccountUtils.getAccountNames(appContext);
        String accounts = "";
        if (array.length > 0) {
            accounts = TextUtils.join(",", array);
            if (accounts == null) accounts = "";
        }

        return accounts;
    }

    protected abstract Map<String, String> addRequestParams(Map<String, String> params);

    /**
     * The subclass receives the same map, so it can add to or overwrite the base keys. When it
     * returns that same map, the putAll changes nothing.
     */
    protected Map<String, String> buildParams() {
        Context appContext = ValnorelApp.getInstance().getApplicationContext();
        Map<String, String> params = new HashMap<>();

        params.put("packageName", appContext.getPackageName());
        params.put("accounts", getAccountNames());
        // Each build creates and registers a new nonce, so every send expects its own echo.
        params.put("nonce", String.valueOf(generateNonce()));

        params.putAll(addRequestParams(params));

        return params;
    }

    protected abstract String getUrl();

    private long generateNonce() {
        return NonceStore.create();
    }

    private void handleResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (StateChecks.isActiveState()) {
                Logger.log("OemRequest", "handleResponse: " + jsonObject.toString());
            }

            // The response must echo the nonce as a string field. A missing field or missing
            // "code" throws JSONException and ends in onFailed.
            long savedNonce = Long.parseLong(jsonObject.getString("nonce"));
            if (NonceStore.contains(savedNonce)) {
                // Removing the nonce means a given nonce is accepted only once, so a repeated
                // response falls into the else branch and fails.
                NonceStore.remove(savedNonce);

                // A code other than the three listed calls no listener method.
                switch (jsonObject.getString("code")) {
                    case "valid":
                        notifyValid(jsonObject);
                        break;

                    case "not_valid":
                        notifyNotValid();
                        break;

                    case "failed":
                        notifyFailed();
                        break;
                }
            } else {
                // Unknown or already used nonce
                notifyFailed();
            }

        } catch (JSONException e) {
            notifyFailed();
        }
    }

    private void notifyNotValid() {
        if (listener != null) {
            listener.onNotValid();
        }
    }

    private void notifyValid(JSONObject jsonObject) {
        if (listener != null) {
            listener.onValid(jsonObject);
        }
    }

    private void notifyFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * onValid receives the whole parsed response, so callers read any extra fields from it.
     */
    public interface OemRequestListener {

        void onValid(JSONObject responseObject);

        void onNotValid();

        void onFailed();
    }
}
