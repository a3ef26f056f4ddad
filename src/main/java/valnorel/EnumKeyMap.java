package valnorel;

/**
 * @param <V> enum type implementing {@link EnumMarker}
 */
public class EnumKeyMap<V extends Enum<V> & EnumMarker> {

}
