package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.hayo.android.app.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.phone.ValnorelApp;

/**
 * The app's icons (by resource id, resource name or file) and the premium screens that locked
 * items lead to.
 */
public final class IconLoader {

    private IconLoader() {
    }

    /**
     * An icon given as a drawable resource id or name; null when there is none.
     */
    public static Drawable findDrawable(String icon) {
        Context context = ValnorelApp.getContext();
        if (icon == null || icon.isEmpty()) {
            return null;
        }
        int id;
        try {
            id = Integer.parseInt(icon);
        } catch (NumberFormatException e) {
            id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        }
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * An icon given as a file path; null when it can't be read.
     */
    public static Drawable loadDrawable(String path) {
        return path == null ? null : Drawable.createFromPath(path);
    }

    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static void openSubscriptionScreen(Context context) {
        context.startActivity(new Intent(context, PremiumFeaturesActivity.class));
    }

    public static void showPremiumScreen(Activity activity) {
        openSubscriptionScreen(activity);
    }

    public static void showPremiumInfo(Context context) {
        Toast.makeText(context, R.string.message_prevent_use, Toast.LENGTH_LONG).show();
    }

    public static void showRestrictedAccountInfo(Context context) {
        Toast.makeText(context, R.string.restricted_account_info, Toast.LENGTH_LONG).show();
    }

}
