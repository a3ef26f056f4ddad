/*
 * Sends a Play purchase to the OEM subscription-verify endpoint. On top of the base parameters it
 * adds the purchase sku and token, the app's package name, and the device manufacturer and model.
 * The verdict reaches the listener passed to the constructor after send is called.
 */
package valnorel;

import android.content.Context;
import android.os.Build;

import com.android.billingclient.api.Purchase;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Map;

public final class InAppVerifyRequest extends OemRequest {

    private final Purchase purchase;

    public InAppVerifyRequest(Purchase purchase, OemRequestListener listener) {
        super(listener);
        this.purchase = purchase;
    }

    @Override
    protected Map<String, String> addRequestParams(Map<String, String> params) {
        Context app = ValnorelApp.getInstance().getApplicationContext();

        params.put("subscription_id", purchase.getSku());
        params.put("token", purchase.getPurchaseToken());
        params.put("package_name", app.getPackageName());
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);

        return params;
    }

    @Override
    protected String getUrl() {
        return "https://oem.provider.example/in_app_subscription_verify.php";
    }
}
