/*
 * Named keys for the parent main menu, grouped by comments into children, child care, gallery,
 * progress and other sections. Each constant passes a string to the constructor. Several strings
 * differ from the constant names, such as feeds with "livefeed".
 */
package link.parent_side.manage.data

enum class MainMenuItemKey(value:String) {
    //children
    profile("profile"),
    existingChild("existingChild"),
    departedChild("departedChild"),

    medical("medical"),

    //child care
    diary("diary"),
    notes("notes"),
    /**
     * Calling name() on this constant gives "feeds", not its string "livefeed".
     */
    feeds("livefeed"),
    bottles("bottles"),
    nappies("nappies"),
    sleeps("sleeps"),
    suncream("suncream"),
    /**
     * The constant name foodMenu and its string "meal_planning" differ.
     */
    foodMenu("meal_planning"),
    temperatures("temperatures"),

    //gallery
    photo("photo"),
    video("video"),
    upload("upload"),

    //progress
    progress("progress"),
    observations("observations"),
    nextsteps("nextsteps"),
    shortterm("shortterm"),
    starting_points("starting_points"),
    checkpoints("checkpoints"),
    progressTrackers("progressTrackers"),
    termly_reports("termly_reports"),

    contracts("contracts"),
    policies("policies"),
    permissions("permissions"),
    authChild("authChild"),
    /**
     * The constant name invoice and its string "bookkeeping" differ.
     */
    invoice("bookkeeping"),
    register("register"),
    risk_assessments("risk_assessments"),

    //others
    calendar("calendar"),
    documents("documents"),
    messages("messages"),
    compliments("compliments"),
    questionnaires("questionnaires"),
    /**
     * The constant name is plural here, but its string "general_signature" is singular.
     */
    general_signatures("general_signature"),
    ;
}
