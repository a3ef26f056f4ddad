package valnorel;

/**
 * Marker interface for enums used as type parameter of {@link EnumKeyMap}.
 */
public interface EnumMarker {
}
