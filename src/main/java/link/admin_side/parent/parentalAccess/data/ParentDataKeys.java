/*
 * String keys for two parents' access to each section. Every section has a "p1_" key and a "p2_"
 * key, and the constant for the second parent ends in _2. Most suffixes match the field names in
 * Options.InnerOptions. The exceptions are temperatures and general_signature, whose keys carry a
 * "child_" prefix. PARENT_ON holds the value "on".
 */
package link.admin_side.parent.parentalAccess.data;

/**
 * Final and holding only static constants; nothing here creates an instance or changes state.
 */
public final class ParentDataKeys {

    /**
     * The keys come in p1/p2 pairs, so adding a section takes both constants to keep the pairing
     * complete.
     */
    public static final String PARENT_DIARY = "p1_diaries",
            PARENT_DIARY_2 = "p2_diaries",
            PARENT_PROGRESS = "p1_progress",
            PARENT_PROGRESS_2 = "p2_progress",
            PARENT_OBSERVE = "p1_observations",
            PARENT_OBSERVE_2 = "p2_observations",
            PARENT_NEXT_STEP = "p1_nextsteps",
            PARENT_NEXT_STEP_2 = "p2_nextsteps",
            PARENT_POLICIES = "p1_policies",
            PARENT_POLICIES_2 = "p2_policies",
            PARENT_PERMISSION = "p1_permissions",
            PARENT_PERMISSION_2 = "p2_permissions",
            PARENT_GALLERY = "p1_gallery",
            PARENT_GALLERY_2 = "p2_gallery",
            PARENT_MEDICAL = "p1_medical",
            PARENT_MEDICAL_2 = "p2_medical",
            PARENT_REGISTER = "p1_register",
            PARENT_REGISTER_2 = "p2_register",
            PARENT_BOOKKEEPING = "p1_bookkeeping",
            PARENT_BOOKKEEPING_2 = "p2_bookkeeping",
            PARENT_COMMUNICATE = "p1_communicate",
            PARENT_COMMUNICATE_2 = "p2_communicate",
            PARENT_MEAL = "p1_meal_planning",
            PARENT_MEAL_2 = "p2_meal_planning",
            PARENT_QUESTION = "p1_questionnaires",
            PARENT_QUESTION_2 = "p2_questionnaires",
            PARENT_NAPPIES = "p1_nappies",
            PARENT_NAPPIES_2 = "p2_nappies",
            PARENT_PLANNING = "p1_short_term_planning",
            PARENT_PLANNING_2 = "p2_short_term_planning",
            PARENT_CONTRACTS = "p1_contracts",
            PARENT_CONTRACTS_2 = "p2_contracts",
            PARENT_RISK = "p1_risk_assessments",
            PARENT_RISK_2 = "p2_risk_assessments",
            PARENT_BOTTLE = "p1_bottles",
            PARENT_BOTTLE_2 = "p2_bottles",
            PARENT_SLEEPING = "p1_sleeps",
            PARENT_SLEEPING_2 = "p2_sleeps",
            PARENT_DAILY = "p1_notes",
            PARENT_DAILY_2 = "p2_notes",
            PARENT_CALENDAR = "p1_calendar",
            PARENT_CALENDAR_2 = "p2_calendar",
            PARENT_LIVE_FEED = "p1_livefeed",
            PARENT_LIVE_FEED_2 = "p2_livefeed",
            PARENT_SUNCREAM = "p1_suncream",
            PARENT_SUNCREAM_2 = "p2_suncream",
            PARENT_START_POINT = "p1_starting",
            PARENT_START_POINT_2 = "p2_starting",
            PARENT_BODY_TEMPS = "p1_child_temperatures",
            PARENT_BODY_TEMPS_2 = "p2_child_temperatures",
            PARENT_GENERAL_SIGN = "p1_child_general_signature",
            PARENT_GENERAL_SIGN_2 = "p2_child_general_signature";
    /**
     * A text value, "on", kept separate from the keys above.
     */
    public static final String PARENT_ON = "on";
}
