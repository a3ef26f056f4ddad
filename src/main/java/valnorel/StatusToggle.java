/*
 * Applies a product's activation state; shouldLog tells whether the previous status makes this a
 * change worth recording.
 */
package valnorel;

public interface StatusToggle
{
	void setActive(boolean shouldLog);

	void setInactive(boolean shouldLog);
}
