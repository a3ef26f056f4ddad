/*
 * Status for a product persisted under the "ss_monthly" preference key, with its behaviour
 * inherited from StatusBase.
 */
package valnorel;

public class SsMonthlyStatus extends StatusBase
{
	SsMonthlyStatus(StatusToggle toggle) {
		super(toggle);
	}

	@Override
	protected String getStatusKey() {
		return "ss_monthly";
	}
}
