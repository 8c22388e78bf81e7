/*
 * Empty class that declares no fields, methods or constructors.
 */
package link.general.models;

public class OutcomeTabsInfo {
}
