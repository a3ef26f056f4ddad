/*
 * A ProductStateBase with status key "ss" that adds no behaviour of its own.
 */
package valnorel;

public class StandardProductState extends ProductStateBase {
    StandardProductState(StatusToggle statusToggle) {
        super(statusToggle);
    }

    @Override
    protected String getStatusKey() {
        return "ss";
    }
}
