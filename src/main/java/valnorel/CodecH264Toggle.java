/*
 * Turns the H264 codec on or off in account settings; activation can also record the purchase, and
 * it then resyncs accounts.
 */
package valnorel;

public class CodecH264Toggle implements StatusToggle
{
	@Override public void setActive(boolean shouldLog)
	{
		AccountManager3.getInstance().setCodecH264Active(true);
		if (shouldLog) {
			AccountManager3.getInstance().setCodecH264Purchased(true);
		}
		PhoneUtils.syncAccounts();
	}

	@Override public void setInactive(boolean shouldLog)
	{
		// The codec stays active whenever this feature flag returns true.
		if (!FeatureFlags.isProFeatureJ()) {
			AccountManager3.getInstance().setCodecH264Active(false);
		}
	}
}
