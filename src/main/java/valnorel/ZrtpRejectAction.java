package valnorel;

/**
 * The user rejects the security method of the call.
 */
public class ZrtpRejectAction implements Runnable {

    private final PhoneEvent phoneEvent;

    public ZrtpRejectAction(PhoneEvent phoneEvent) {
        this.phoneEvent = phoneEvent;
    }

    @Override
    public void run() {
        phoneEvent.rejectZrtp();
    }

}
