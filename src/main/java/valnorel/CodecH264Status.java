/*
 * Maps each status transition of the H264 codec product onto its toggle, passing along whether the
 * last synced status makes this a change to record.
 */
package valnorel;

public final class CodecH264Status extends ProductStatus
{
	CodecH264Status(StatusToggle toggle)
	{
		super(toggle);
	}

	@Override protected void onValid()
	{
		boolean shouldLog = wasNotValid();
		getToggle().setActive(shouldLog);
	}

	@Override protected void onInvalid()
	{
		boolean shouldLog = wasValid();
		getToggle().setInactive(shouldLog);
	}

	@Override protected void onLocked()
	{
		// True unless the product was already locked before this lock.
		boolean shouldLog = wasUsable();
		getToggle().setInactive(shouldLog);
	}

	@Override protected String getStatusKey()
	{
		return "h2";
	}
}
