package valnorel;

/**
 * The user accepts the security method of the call.
 */
public class ZrtpAcceptAction implements Runnable {

    private final PhoneEvent phoneEvent;

    public ZrtpAcceptAction(PhoneEvent phoneEvent) {
        this.phoneEvent = phoneEvent;
    }

    @Override
    public void run() {
        phoneEvent.acceptZrtp();
    }

}
