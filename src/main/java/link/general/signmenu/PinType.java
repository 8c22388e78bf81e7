/*
 * Names the two PIN steps: entering a PIN and confirming it.
 */
package link.general.signmenu;

enum PinType {
    Enter,
    Confirm
}
