/*
 * Handles WebView page events. It stops an optional pull-to-refresh spinner when a page finishes
 * or fails, and stops loads still incomplete 3 seconds after they start. Load and HTTP errors
 * appear as long toasts, and on an SSL error a dialog asks whether to continue or cancel. Every
 * path to the spinner goes through stopRefreshing, which tolerates a null layout. The SSL dialog's
 * two buttons and its cancel listener each resolve the SslErrorHandler.
 */
package valnorel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

public class SslWebViewClient extends WebViewClient {

  @Nullable
  private final SwipeRefreshLayout refreshLayout;
  /**
   * Used to build the SSL dialog and the toasts, so it must be a context that can show an
   * AlertDialog, such as an Activity.
   */
  private final Context context;
  /**
   * One handler is shared across page loads so that each onPageStarted can clear the check posted
   * by the one before.
   */
  private final Handler stallHandler = new Handler();

  public SslWebViewClient(Context context, @Nullable SwipeRefreshLayout refreshLayout) {
    this.context = context;
    this.refreshLayout = refreshLayout;
  }

  /**
   * Called on finish and on every error path, so the spinner ends however a load ends.
   */
  private void stopRefreshing() {
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(false);
    }
  }

  @Override
  public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    // The handler is bound to the Looper of the thread that made this client. After 3000 ms (3 s),
    // a page still below 100% progress is stopped. A new page drops the check of the one before.
    stallHandler.removeCallbacksAndMessages(null);
    stallHandler.postDelayed(() -> stopStalledLoad(view), 3000);
  }

  // Stops a page that has not finished loading when the delay runs out.
  private static void stopStalledLoad(WebView view) {
    if (view.getProgress() != 100) {
      view.stopLoading();
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    stopRefreshing();
    super.onPageFinished(view, url);
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    stopRefreshing();
    super.onReceivedError(view, request, error);
    // The resource string is the fallback; from API 23 it is replaced by the WebView's own
    // description of the error.
    CharSequence message = ValnorelApp.getContext().getString(R.string.webview_error);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      message = error.getDescription();
    }

    // Without a check on the request, a failure in a sub-resource also produces a toast, so one
    // page can raise several.
    showError(message);
  }

  @Override
  public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    stopRefreshing();
    super.onReceivedHttpError(view, request, errorResponse);
    // Below API 21 the generic HTTP error string is shown. From API 21 the response's reason
    // phrase replaces it, e.g. "Not Found" for a 404.
    CharSequence message = ValnorelApp.getContext().getString(R.string.webview_error_http);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      message = errorResponse.getReasonPhrase();
    }

    // onReceivedHttpError fires for any resource with an error status, not only the main page, so
    // each such resource shows its own toast.
    showError(message);
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // The spinner stops at once, even though the load is paused waiting on the dialog.
    stopRefreshing();

    // getPrimaryError gives the most severe error on the certificate. The text is the general SSL
    // string, " : ", then the specific reason.
    String message = context.getString(R.string.ssl_error) + " : "
        + sslErrorMessage(error.getPrimaryError());

    // The load stays paused until one of the dialog buttons calls proceed or cancel on the
    // handler; closing the dialog otherwise cancels it.
    showSslErrorDialog(message, handler);
  }


  /**
   * A new dialog is built on each call, so two SSL errors in a row show two dialogs, each holding
   * its own handler.
   */
  private void showSslErrorDialog(CharSequence message, SslErrorHandler handler) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
    alertDialog.setMessage(message);
    alertDialog.setPositiveButton(R.string.button_continue,
        (dialog, which) -> proceedOnSslError(handler, dialog, which));

    alertDialog.setNegativeButton(R.string.button_cancel,
        (dialog, which) -> cancelOnSslError(handler, dialog, which));
    alertDialog.setOnCancelListener(dialog -> handler.cancel());

    alertDialog.create().show();
  }

  private static void proceedOnSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
    // Proceeding lets the request continue with the certificate as presented.
    handler.proceed();
  }

  private static void cancelOnSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
    // Cancelling aborts the request that raised the SSL error.
    handler.cancel();
  }

  /**
   * Maps the five listed SslError codes to their strings. Any other code, for example SSL_EXPIRED,
   * returns "", so the dialog text ends with " : " and no reason.
   */
  private CharSequence sslErrorMessage(int reason) {
    switch (reason) {
      case SslError.SSL_IDMISMATCH:
        return context.getString(R.string.ssl_error_hostname_mismatch);
      case SslError.SSL_NOTYETVALID:
        return context.getString(R.string.ssl_error_cert_not_valid);
      case SslError.SSL_UNTRUSTED:
        return context.getString(R.string.ssl_error_certificate_auth_not_trusted);
      case SslError.SSL_INVALID:
        return context.getString(R.string.ssl_error_generic_error);
      case SslError.SSL_DATE_INVALID:
        return context.getString(R.string.ssl_error_cert_date_invalid);
      default:
        return "";
    }
  }

  private void showError(CharSequence msg) {
    // Toasts need a thread with a Looper; WebViewClient callbacks arrive on the UI thread, which
    // has one.
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
  }

}
