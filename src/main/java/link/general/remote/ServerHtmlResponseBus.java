/*
 * Event carrying the raw response body of a reply that looked like a PHP error or HTML page.
 */
package link.general.remote;

public class ServerHtmlResponseBus {
    private String message;

    public ServerHtmlResponseBus(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
