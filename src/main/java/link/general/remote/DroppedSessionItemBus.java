/*
 * Event carrying the raw response body of a reply that signalled an expired session.
 */
package link.general.remote;

public class DroppedSessionItemBus {
    private String message;

    public DroppedSessionItemBus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
