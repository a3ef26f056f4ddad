/*
 * Calls a named JavaScript function in a WebView with Java arguments, building a call expression
 * such as name("text",true). It runs the expression through evaluateJavascript on KitKat and
 * later, or as a javascript: URL before that.
 */
package valnorel;

import android.os.Build;
import android.webkit.WebView;

import org.json.JSONObject;

public class JavascriptExecutor {
	private final WebView webView;

	public JavascriptExecutor(WebView webView) {
		this.webView = webView;
	}

	public void execute(String functionName, Object ... args) {
		String functionFull = functionName + buildArgs(args);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			evaluate(functionFull);
		} else {
			loadScript(functionFull);
		}

		if (StateChecks.isActiveState()) {
			Logger.log("WebViewJavascriptExecutor", "execute: functionFull: " + functionFull);
		}
	}

	/**
	 * Strings become quoted JSON literals so quotes and newlines survive, while other values use
	 * their toString form, e.g. a Boolean true becomes true. No arguments give ().
	 */
	private String buildArgs(Object[] args) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			// A text (the SMS) goes to the page as a string literal.
			sb.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : args[i]);
			if (i != args.length - 1) {
				sb.append(",");
			}
		}
		// wrap in brackets
		sb.insert(0, "(").append(")");

		return sb.toString();
	}

	private void evaluate(String functionFull) {
		webView.evaluateJavascript(functionFull, JavascriptExecutor::logResult);
	}

	private static void logResult(String value) {
		if (StateChecks.isActiveState()) {
			Logger.log("WebViewJavascriptExecutor", "onReceiveValue: " + value);
		}
	}

	private void loadScript(String functionFull) {
		webView.loadUrl("javascript:" + functionFull);
	}

	/**
	 * Runs the script through the javascript: URL path on every API level, without building
	 * arguments.
	 */
	public void runScript(String script) {
		loadScript(script);
	}
}
