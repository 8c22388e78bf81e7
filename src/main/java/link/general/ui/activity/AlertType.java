/*
 * Lists two alert kinds: a network connection problem and any other case.
 */
package link.general.ui.activity;

public enum AlertType {
    NETWORK_CONNECTION,
    OTHER
}
