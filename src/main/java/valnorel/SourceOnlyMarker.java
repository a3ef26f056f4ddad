package valnorel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation used to mark elements that shall be used on source level only.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker {
}
