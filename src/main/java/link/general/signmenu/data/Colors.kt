/*
 * Plain holder for an optional header background color string.
 */
package link.general.signmenu.data

data class Colors(@JvmField val headerBackground: String?)
