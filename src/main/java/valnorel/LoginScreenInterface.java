/*
 * Bridge object whose @JavascriptInterface methods the login page calls to open the QR scanner,
 * start provisioning, or start the SMS retriever. Each entry point returns without effect unless
 * setSameHost last reported true. Results go back to the page by calling the JavaScript function
 * names the page passed in, through a JavascriptExecutor on the same WebView.
 */
package valnorel;

import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.zxing.client.android.CaptureActivity;
import com.valnorel.android.brandingloginscreen.webview.WebViewLoginScreenActivity;

public class LoginScreenInterface {
	private final WebViewLoginScreenActivity activity;
	private final WebView webView;

	private final JavascriptExecutor executor;
	/**
	 * Whether the page on show is served from the login URL's host; the bridge answers only then.
	 * Set on the UI thread as pages start, read on the bridge's thread.
	 */
	private volatile boolean sameHost;

	public LoginScreenInterface(WebViewLoginScreenActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		this.executor = new JavascriptExecutor(webView);
	}

	public void setSameHost(boolean sameHost) {
		this.sameHost = sameHost;
	}

	@JavascriptInterface
	public void openQrCodeScanner(String additionalParams) {
		if (!sameHost) {
			return;
		}
		Intent intent = new Intent(activity.getApplicationContext(), CaptureActivity.class);
		intent.putExtra("additional_params_extra", additionalParams);
		// The scanner's result comes back to the activity under request code 0.
		activity.startActivityForResult(intent, 0);
	}

	@JavascriptInterface
	public void provision(String additionalParams) {
		if (!sameHost) {
			return;
		}
		if (StateChecks.isActiveState()) {
			Logger.log("WebViewLoginScreenInterface", "provision");
		}

		// Shows progress first, then stores the params so later URL building can read them back,
		// then sends the provisioning request built from them.
		activity.showProgress();
		ProvisioningUtils.saveAdditionalParams(additionalParams);
		ProvisioningUtils.loadUrlWithParams(additionalParams, activity);
	}

	@JavascriptInterface
	public void startSMSListener(String onResultCallback, String smsReceiverCallback, String isRetrieverStartedCallback) {
		if (!sameHost) {
			return;
		}
		// Starting the retriever is asynchronous, and the task reports back through either the
		// success listener or the failure listener.
		Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
		task.addOnSuccessListener(aVoid -> onSmsListenerStarted(onResultCallback, smsReceiverCallback, isRetrieverStartedCallback, aVoid));
		task.addOnFailureListener(e -> onSmsListenerFailed(onResultCallback, e));
	}

	/**
	 * The receiver is registered before the page is told true through isRetrieverStartedCallback,
	 * so it is already in place when the page learns the retriever runs; the receiver itself gets
	 * the two remaining callback names.
	 */
	private void onSmsListenerStarted(String onResultCallback, String smsReceiverCallback, String isRetrieverStartedCallback, Void aVoid) {
		IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
		SmsCodeReceiver smsCodeReceiver = new SmsCodeReceiver(webView, onResultCallback, smsReceiverCallback);
		activity.registerReceiver(smsCodeReceiver, intentFilter);
		executor.execute(isRetrieverStartedCallback, true);
	}

	private void onSmsListenerFailed(String onResultCallback, Exception e) {
		if (StateChecks.isActiveState()) {
			Logger.log("WebViewLoginScreenInterface", "Failed to start sms retriever");
		}
		// Failure is reported as false through onResultCallback, not through
		// isRetrieverStartedCallback.
		executor.execute(onResultCallback, false);
	}
}
