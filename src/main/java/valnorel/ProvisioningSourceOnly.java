/*
 * Annotation kept only in source; the compiler discards it.
 */
package valnorel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
public @interface ProvisioningSourceOnly
{
}
