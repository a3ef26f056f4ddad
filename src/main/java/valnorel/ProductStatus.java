/*
 * Tracks one product's state as not valid, valid or locked. The state is persisted as an integer
 * in preferences under the subclass key and loaded at construction. Each transition writes the new
 * state, runs the subclass hook and then broadcasts an update. The hooks compare against
 * cachedStatus, which keeps the state from before the change until the broadcast step copies the
 * new one in.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public abstract class ProductStatus
{
	private static final int STATUS_NOT_VALID = 1;

	private static final int STATUS_VALID = 2;

	private static final int STATUS_LOCKED = 3;

	private final StatusToggle toggle;

	private int status;

	/**
	 * Status as of the last completed transition; the was* checks read it while the hooks run.
	 */
	private int cachedStatus;

	public ProductStatus(StatusToggle toggle) {
		this.toggle = toggle;
		try {
			// getStatusKey runs here, in the superclass constructor before subclass fields are
			// set, so overrides must not depend on those fields. A missing stored value reads as
			// not valid.
			cachedStatus = status = (int) new IntegerPreferenceValue(ValnorelApp.getInstance().getPrefs(),
					getStatusKey()).getValue(STATUS_NOT_VALID);
		}
		catch (PrefException e) {
			status = STATUS_NOT_VALID;
			cachedStatus = STATUS_NOT_VALID;
		}
	}

	protected StatusToggle getToggle() {
		return toggle;
	}

	protected abstract String getStatusKey();

	public boolean isValid() {
		return status == ProductStatus.STATUS_VALID;
	}

	public boolean isLocked() {
		return status == ProductStatus.STATUS_LOCKED;
	}

	public boolean isNotValid() {
		return status == ProductStatus.STATUS_NOT_VALID;
	}

	public void markNotValid() {
		if(StateChecks.isActiveState()) {
			Logger.log("ProductStatus", "setNotValid - current status : " + this);
		}
		// A locked product can leave that state only through unlock.
		if(status == STATUS_LOCKED) return;
		persistStatus(STATUS_NOT_VALID);
		onInvalid();
		syncStatus();
	}

	public void markValid() {
		if(StateChecks.isActiveState()) {
			Logger.log("ProductStatus", "setValid - current status : " + this);
		}
		if(status == STATUS_LOCKED) return;
		applyValid();
		syncStatus();
	}

	public void lock() {
		if(StateChecks.isActiveState()) {
			Logger.log("ProductStatus", "lock - current status : " + this);
		}
		// Locking applies from any state, and the hook still runs when the product is already
		// locked.
		persistStatus(STATUS_LOCKED);
		onLocked();
		syncStatus();
	}

	public void unlock() {
		if(StateChecks.isActiveState()) {
			Logger.log("ProductStatus", "unlock - current status : " + this);
		}
		// Unlock sets the status to valid from any state, not only from locked.
		applyValid();
		syncStatus();
	}

	/**
	 * For example, after an unlock from locked, cachedStatus is still 3 while onValid runs, so
	 * this returns false and the codec toggles do not record a purchase.
	 */
	boolean wasNotValid() {
		return cachedStatus == STATUS_NOT_VALID;
	}

	boolean wasValid() {
		return cachedStatus == STATUS_VALID;
	}

	boolean wasUsable() {
		// True for not valid or valid, that is, for any state except locked.
		return cachedStatus == STATUS_VALID || cachedStatus == STATUS_NOT_VALID;
	}

	protected abstract void onValid();

	protected abstract void onInvalid();

	protected abstract void onLocked();

	private void syncStatus() {
		// The broadcast goes out first and then cachedStatus catches up, after the hooks have
		// already run against the old value.
		ProductUpdateReceiver.broadcastUpdate();
		cachedStatus = status;
	}

	@Override
	public String toString() {
		return status == STATUS_LOCKED ? "LOCKED" :
				status == STATUS_NOT_VALID ? "NOT VALID" :
						status == STATUS_VALID ? "VALID" :
								"Unknown status";
	}

	private void applyValid() {
		persistStatus(STATUS_VALID);
		onValid();
	}

	private void persistStatus(int newStatus) {
		// An unchanged status is not written again. The in-memory status changes only after a
		// successful write. On a preference error the callers still run their hook and broadcast
		// with the old status.
		if(status == newStatus) return;

		try {
			new IntegerPreferenceValue(ValnorelApp.getInstance().getPrefs(), getStatusKey()).setValue(newStatus);
			status = newStatus;
		}
		catch (PrefException e) {
			return;
		}
	}
}
