/*
 * Looks up the ids of every placed widget of the provider and broadcasts the standard widget
 * update action to the provider with those ids, so each instance redraws.
 */
package valnorel;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valnorel.android.ui.ValnorelWidgetProvider;

/**
 * Tells the home-screen widget that an account's state changed, so it shows the current one.
 */
public final class UserStateNotifier {

    private UserStateNotifier() {
    }

    public static void update(Context context) {
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, ValnorelWidgetProvider.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, ValnorelWidgetProvider.class);
        // The provider's update handling reads the ids from this extra to know which instances to
        // refresh.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

}
