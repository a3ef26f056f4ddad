/*
 * Expands {{NAME}} placeholders in URL text with device and app facts, and appends a params string
 * to a URL's query. The placeholder map is filled once when an instance is created, so every fill
 * through that instance uses the values captured then, and lookups that throw fall back to an
 * empty string. fillPlaceholders URL-encodes each value as UTF-8 before substituting it.
 * appendParams merges the extra params into the query while keeping the URL's existing encoding.
 */
package valnorel;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlParamFiller {
	/**
	 * Built by an instance initializer of an anonymous HashMap subclass, so the getters run while
	 * UrlParamFiller is being constructed.
	 */
	private Map<String, String> placeholderValues = new HashMap<String, String>() {{
		put("{{MODEL}}", getModel());
		put("{{MANUFACTURER}}", getManufacturer());
		put("{{DEVICE_LANGUAGE}}", getDeviceLanguage());
		put("{{OS}}", getOs());
		put("{{OS_VERSION}}", getOsVersion());
		put("{{LOCALE}}", getLocale());
		put("{{APP_VERSION}}", getAppVersion());
		put("{{NETWORK_TYPE}}", getNetworkType());
		put("{{HARDWARE_ID}}", getHardwareId());
	}};

	private String getHardwareId() {
		return Settings.Secure.getString(ValnorelApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String appendParams(String url, String params) {
		try {
			return buildUrl(url, params);
		} catch (URISyntaxException e) {
			if (StateChecks.isActiveState()) {
				Logger.log("WebViewBaseUrlParams", "URISyntaxException: " + e.getMessage());
			}

			Toast.makeText(ValnorelApp.getContext(), R.string.url_malformed, Toast.LENGTH_SHORT).show();
			// On a parse failure the user sees a toast and the URL comes back without the params.
			return url;
		}
	}

	private static String buildUrl(String fullUrl, String params) throws URISyntaxException {
		URI uri = new URI(fullUrl);

		String queryString = uri.getQuery();
		// An existing query a=1 with params b=2 gives a=1&b=2; no query or an empty one gives just
		// b=2.
		if (queryString != null && !queryString.isEmpty()) {
			queryString += "&" + params;
		} else {
			queryString = params;
		}
		// don't re-encode others
		return new Uri.Builder()
				.scheme(uri.getScheme())
				.encodedAuthority(uri.getRawAuthority())
				.path(uri.getPath())
				.fragment(uri.getFragment())
				.encodedQuery(queryString)
				.build()
				.toString();
	}

	public String fillPlaceholders(String urlTemplate) {
		for (Map.Entry<String, String> entry : placeholderValues.entrySet()) {
			try {
				String placeholder = entry.getKey();
				String placeholderValue = entry.getValue();
				if (urlTemplate.contains(placeholder)) {
					// Each placeholder is replaced everywhere it occurs; iteration order does not
					// matter because the keys are distinct.
					urlTemplate = urlTemplate.replace(placeholder,
							URLEncoder.encode(placeholderValue, "UTF-8"));
				}
			} catch (Exception e) {
				// A value that fails to encode leaves its placeholder in the text and shows a
				// toast, and the loop goes on to the next entry.
				if (StateChecks.isActiveState()) {
					Logger.log("WebViewBaseUrlParams", "fillUrlParams(" + urlTemplate + "): " + e.getMessage());
				}

				Toast.makeText(ValnorelApp.getContext(), R.string.unsupported_encoding, Toast.LENGTH_SHORT).show();
			}
		}

		return urlTemplate;
	}

	private String getNetworkType() {
		String networkType = "";
		try {
			networkType = ValnorelApp.getInstance().connectionMonitor.getNetworkType().toString();
		} catch (Exception e) {
			if (StateChecks.isActiveState()) {
				Logger.log("WebViewBaseUrlParams", "getNetworkType(): " + e.getMessage());
			}
		}

		return networkType;
	}

	private String getLocale() {
		String locale = "";
		try {
			Locale systemLocale;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
			} else {
				systemLocale = Resources.getSystem().getConfiguration().locale;
			}
			if (systemLocale != null) {
				// Only the country part of the first system locale is used, e.g. US for en_US;
				// getDeviceLanguage reads the language part instead.
				locale = systemLocale.getCountry();
			}
		} catch (Exception e) {
			if (StateChecks.isActiveState()) {
				Logger.log("WebViewBaseUrlParams", "getLocale(): " + e.getMessage());
			}
		}

		return locale;
	}

	private String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	private String getDeviceLanguage() {
		String deviceLanguage = "";
		try {
			deviceLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
		} catch (Exception e) {
			if (StateChecks.isActiveState()) {
				Logger.log("WebViewBaseUrlParams", "getDeviceLanguage(): " + e.getMessage());
			}
		}

		return deviceLanguage;
	}

	private String getManufacturer() {
		return Build.MANUFACTURER;
	}

	private String getModel() {
		return Build.MODEL;
	}

	private String getAppVersion() {
		return "2.45";
	}

	private String getOs() {
		return "Android";
	}
}
