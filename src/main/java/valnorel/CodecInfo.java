package valnorel;

/**
 * A codec as the account store keeps it: its row id and account id, 0 and -1 while not stored.
 * Sorts by order.
 */
public class CodecInfo extends CodecConfig implements Comparable<CodecInfo> {
    public int id;
    public int accountId = -1;

    @Override
    public int compareTo(CodecInfo other) {
        return Integer.compare(order, other.order);
    }
}
