/*
 * Static helpers that store the provisioning params string in shared preferences under one key and
 * turn it into the provisioning request URL. buildUrlWithParams takes the configured base URL and,
 * when params are present, fills device placeholders in both parts through UrlParamFiller and
 * appends the params as a query. loadUrlWithParams sends that URL as a ServerRequest whose
 * ProvisioningListener reports to the login activity.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnorel.android.brandingloginscreen.webview.WebViewLoginScreenActivity;
import com.valnorel.android.phone.ValnorelApp;

public class ProvisioningUtils {
	public static void saveAdditionalParams(String additionalParamsValue) {
		SharedPreferences pref = ValnorelApp.getInstance().getPrefs();
		try {
			// Preference errors are logged and swallowed, so the stored value may stay as it was.
			new StringPreferenceValue(pref, "additional_params_pref_key").setValue(additionalParamsValue);
		} catch (PrefException e) {
			Logger.log("WebViewProvisioningUtils", e.getMessage());
		}
	}

	public static boolean hasCustomParameter(String url) {
		return url.contains("{{CUSTOM_PARAMETER}}");
	}

	public static String fillCustomParameter(String url) {
		SharedPreferences pref = ValnorelApp.getInstance().getPrefs();
		try {
			String params = new StringPreferenceValue(pref, "additional_params_pref_key").getValue("");
			if (params != null) {
				// A missing stored value reads as the empty default, so the placeholder is then
				// replaced by nothing.
				url = url.replace("{{CUSTOM_PARAMETER}}", params);
			}
		} catch (PrefException e) {
			Logger.log("WebViewProvisioningUtils", e.getMessage());
		}

		return url;
	}

	public static void loadUrlWithParams(String additionalParams, WebViewLoginScreenActivity activity) {
		String url = buildUrlWithParams(additionalParams);
		ProvisioningListener provListener = new ProvisioningListener(activity, activity, activity, url);
		ServerRequest webProvisioning = new ServerRequest(url, provListener);
		webProvisioning.send();
	}

	static String buildUrlWithParams(String additionalParams) {
		String baseUrl = Config.getConfiguration().getString(1904);
		String mergedUrl = baseUrl;
		// Null or empty params return the base URL as read, with its placeholders left unfilled.
		if (additionalParams != null && !additionalParams.isEmpty()) {
			// filling placeholders
			UrlParamFiller baseUrlParams = new UrlParamFiller();
			baseUrl = baseUrlParams.fillPlaceholders(baseUrl);
			additionalParams = baseUrlParams.fillPlaceholders(additionalParams);

			// For example, a base query a=1 and params b=2 merge into the query a=1&b=2.
			mergedUrl = baseUrlParams.appendParams(baseUrl, additionalParams);
			if (StateChecks.isActiveState()) {
				Logger.log("WebViewProvisioningUtils", "Additional params are added " + mergedUrl);
			}
		} else {
			if (StateChecks.isActiveState()) {
				Logger.log("WebViewProvisioningUtils", "Additional params are empty or null: " + additionalParams);
			}
		}

		return mergedUrl;
	}

	public static boolean hasAdditionalParams(Context context) {
		SharedPreferences pref = ValnorelApp.getInstance().getPrefs();
		String additionalParams;
		try {
			additionalParams = new StringPreferenceValue(pref, "additional_params_pref_key").getValue("");
		} catch (PrefException e) {
			Logger.log("WebViewProvisioningUtils", e.getMessage());
			additionalParams = "";
		}

		// True only when a non-empty value is stored; a read failure counts as none.
		return !additionalParams.equals("");
	}

	public static String getAdditionalParams(Context activity) {
		String additionalParams = "";
		SharedPreferences pref = ValnorelApp.getInstance().getPrefs();
		try {
			additionalParams = new StringPreferenceValue(pref, "additional_params_pref_key").getValue("");
		} catch (PrefException e) {
			Logger.log("WebViewProvisioningUtils", e.getMessage());
		}

		// Returns the full provisioning URL, not the raw stored params.
		return buildUrlWithParams(additionalParams);
	}
}
