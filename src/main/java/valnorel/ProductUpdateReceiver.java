/*
 * Notifies parts of the app when any product status changes, using an in-process
 * LocalBroadcastManager broadcast with one fixed action. Callers register a listener and keep the
 * returned receiver so they can unregister it later. ProductStatus calls broadcastUpdate after
 * every transition. The listener is held weakly, so the receiver does not keep it alive.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.ValnorelApp;

import java.lang.ref.WeakReference;

public class ProductUpdateReceiver extends BroadcastReceiver
{
	private static final String BROADCAST_ACTION = "com.valnorel.android.billing.v3.product.ProductUpdatedReceiver";

	public interface StatusChangeListener
	{
		void onProductUpdated();
	}

	/**
	 * Once the listener has been garbage collected, received broadcasts are ignored.
	 */
	private WeakReference<StatusChangeListener> listener;

	public ProductUpdateReceiver(StatusChangeListener listener) {
		this.listener = new WeakReference<>(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StatusChangeListener statusListener = listener.get();
		if(statusListener != null) {
			statusListener.onProductUpdated();
		}
	}

	public static void unregisterReceiver(BroadcastReceiver receiver) {
		// Accepts null, so callers can unregister without checking first.
		if(receiver == null) return;
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ValnorelApp.getContext());
		broadcastManager.unregisterReceiver(receiver);
	}

	/**
	 * Each call makes a new receiver. The caller owns it and must pass it to unregisterReceiver to
	 * stop delivery.
	 */
	public static BroadcastReceiver registerReceiver(Context context, ProductUpdateReceiver.StatusChangeListener listener) {
		ProductUpdateReceiver receiver = new ProductUpdateReceiver(listener);
		IntentFilter filter = new IntentFilter(ProductUpdateReceiver.BROADCAST_ACTION);

		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		broadcastManager.registerReceiver(receiver, filter);

		return receiver;
	}

	public static void broadcastUpdate() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ValnorelApp.getContext());
		Intent intent = new Intent(ProductUpdateReceiver.BROADCAST_ACTION);
		// Only receivers registered through LocalBroadcastManager in this process get the update.
		broadcastManager.sendBroadcast(intent);
	}

}
