/*
 * Action that holds an SSL error message and its request, and shows the SSL certificate error
 * prompt for them when run against an activity.
 */
package valnorel;

import android.app.Activity;

public class ShowSslErrorAction implements ActivityAction
{
    private String message;
    private ServerRequest request;

    public ShowSslErrorAction(String message, ServerRequest request)
    {
        this.message = message;
        this.request = request;
    }

    @Override
    public void execute(Activity activity)
    {
        SslErrorHelper.showSslCertError(activity, message, request);
    }
}
