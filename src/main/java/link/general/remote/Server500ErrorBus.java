/*
 * Event carrying the raw response body of a reply with HTTP status 500.
 */
package link.general.remote;

public class Server500ErrorBus {
    private String message;

    public Server500ErrorBus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
