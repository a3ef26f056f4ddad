/*
 * Receives SMS Retriever broadcasts and forwards their outcome to a WebView through one
 * JavascriptExecutor, created in the constructor. On success, messageTarget and the message text
 * go to execute. On timeout, only timeoutTarget goes to execute. Any other action, missing extras,
 * missing status or other status code ends the call without reaching the page.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsCodeReceiver extends BroadcastReceiver {

  private final WebView webView;
  private final String messageTarget;
  private final String timeoutTarget;
  /**
   * Wraps the same WebView passed to the constructor, and both callbacks send through it.
   */
  private final JavascriptExecutor bridge;

  public SmsCodeReceiver(WebView view,
      String messageTarget,
      String timeoutTarget) {
    this.webView = view;
    this.messageTarget = messageTarget;
    this.timeoutTarget = timeoutTarget;
    this.bridge = new JavascriptExecutor(this.webView);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
      Bundle extras = intent.getExtras();
      if (extras == null) {
        return;
      }

      // The status is read before the message, because the message extra is only used when the
      // status is SUCCESS.
      Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
      if (status == null) {
        return;
      }

      int statusCode = status.getStatusCode();
      // Status codes other than SUCCESS and TIMEOUT match no case, so nothing is sent to the page
      // for them.
      switch (statusCode) {
        case CommonStatusCodes.SUCCESS:
          // The message is whatever the extra holds, null included, and it is passed on unchanged.
          String smsMessage = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
          onSmsReceived(smsMessage);
          break;
        case CommonStatusCodes.TIMEOUT:
          onSmsTimeout();
          // Only the log line depends on StateChecks.isActiveState; the timeout callback above has
          // already run either way. Five minutes is the SMS Retriever's wait time.
          if (StateChecks.isActiveState()) {
            Log.d("SmsBroadcastReceiver", "Sms timeout : 5 minutes");
          }
          break;
      }
    }
  }

  private void onSmsTimeout() {
    bridge.execute(this.timeoutTarget);
  }

  private void onSmsReceived(String smsMessage) {
    bridge.execute(this.messageTarget, smsMessage);
  }

}
