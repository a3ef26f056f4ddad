/*
 * Recomputes one status line on each update: the active session's SIP account counts as registered
 * only in READY state, and the same RemoteViews goes to every widget id passed in.
 */
package com.valnorel.android.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.Account2;
import valnorel.SipAccount;

/**
 * Home-screen widget: shows whether the default account is registered.
 */
public class ValnorelWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Account2 session = ValnorelApp.getInstance().settingsStore.getActiveSession();
        // A null session, or any state other than READY such as REGISTERING, shows the
        // not-registered text.
        boolean registered = session != null
                && session.getSipAccount().getRegistrationState() == SipAccount.RegistrationState.READY;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.valnorel_widget);
        views.setTextViewText(R.id.widget_status, context.getString(
                registered ? R.string.widget_registered : R.string.widget_not_registered));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

}
