/*
 * Two constants whose name() values are lowercase: british and scottish.
 */
package link.general.models;

public enum Region {
    british,
    scottish
}
