package link.general.signmenu.data

/**
 * The header colour value may be null when the server sends none.
 */
data class Colors(val headerBackground: String?)
