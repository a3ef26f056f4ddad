/*
 * Every overload ends in showToast(Context, CharSequence, int), which builds and shows the toast
 * on the main thread, either at once or by posting to it. The other overloads only resolve a
 * string resource, pick the short or long duration, or supply the application context.
 */
package valnorel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Shows toasts from any thread: off the main thread the toast is posted to the main looper.
 * Without a context the application context is used.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        // The lambda captures context, text and duration, so the same work can run inline or later
        // on the main looper unchanged.
        Runnable show = () -> Toast.makeText(context, text, duration).show();
        // Comparing the caller's looper with the main one tells whether this is the main thread;
        // there the toast is shown synchronously, before the method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showToastRes(Context context, int resId, int duration) {
        // The string is resolved on the calling thread with the given context, before any posting
        // happens.
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, int resId) {
        showToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        show(ValnorelApp.getContext(), text);
    }

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void show(int resId) {
        showToast(ValnorelApp.getContext(), resId);
    }

    /**
     * Differs from show(int) only in using Toast.LENGTH_LONG instead of the short duration.
     */
    public static void showWarning(int resId) {
        showToastRes(ValnorelApp.getContext(), resId, Toast.LENGTH_LONG);
    }

}
