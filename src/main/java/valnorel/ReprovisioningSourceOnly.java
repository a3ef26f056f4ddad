package valnorel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only retention: absent from compiled classes and invisible to reflection.
 */
@Retention(value = RetentionPolicy.SOURCE)
public @interface ReprovisioningSourceOnly
{
}
