/*
 * Holds the string keys used across the feed overview, such as feed section names, actions like
 * add, edit and delete, and the six reaction keys that FeedOverviewPopupEmoji hands to its
 * listener. Fields of an interface are implicitly public, static and final, and each is a
 * compile-time constant, so its value is inlined into callers' code and any change requires
 * recompiling them. Most field names equal their values; the exceptions, such as suncream,
 * medication_, medical_ and location_, must be looked up by field name, while the string is what
 * gets compared.
 */
package link.admin_side.feed.overview;

public interface FeedOverviewKeys {
    String general_notes = "general_notes";
    String calendar = "calendar";
    String planning = "planning";
    String short_planning = "short_planning";
    String room = "room";
    String global_settings = "global_settings";
    String meal_planning = "meal_planning";
    /**
     * Field name and value differ: the value is "sun_cream".
     */
    String suncream = "sun_cream";
    String permissions = "permissions";
    String candc = "candc";
    String parental_access = "parental_access";
    String accesstimes = "accesstimes";
    String administrators = "administrators";
    String newsletters = "newsletters";
    String policies = "policies";
    String quickmessage = "quickmessage";
    String tracker = "tracker";
    String assistants = "assistants";
    String cpdl = "cpdl";
    String collections = "collections";
    String documents = "documents";
    /**
     * One of the six reaction keys, paired with index 4 in the emoji popup.
     */
    String surprised = "surprised";
    String sef = "sef";
    String fire_drill = "fire_drill";
    String fire_plan = "fire_plan";
    String first_aid_boxes = "first_aid_boxes";
    String bookkeeping = "bookkeeping";
    String isign = "isign";
    String staff_isign = "staff_isign";
    String staff_policies = "staff_policies";
    String staff_accident = "staff_accident";
    String add_invoice = "add_invoice";
    String edit_invoice = "edit_invoice";
    String paid_invoice = "paid_invoice";
    String questionnaires = "questionnaires";
    String vaccinations = "vaccinations";
    String general_signature = "general_signature";
    /**
     * Reaction keys sad, thanks, like, laugh and love sit together here; the popup gives them
     * indexes 1, 3, 2, 6 and 5.
     */
    String sad = "sad";
    String thanks = "thanks";
    String like = "like";
    String laugh = "laugh";
    String love = "love";
    String register = "register";
    String daily_risk = "daily_risk";
    String waiting = "waiting";
    String in = "in";
    String included = "included";
    String moving = "moving";
    String sleeping = "sleeping";
    String accident = "accident";
    /**
     * Trailing underscore only in the field name; the value is "medication", and medical_ is
     * "medical" the same way.
     */
    String medication_ = "medication";
    String medical_ = "medical";
    String medicalshort = "medicalshort";
    String medicallong = "medicallong";
    String checkpoints = "checkpoints";
    String contract = "contract";
    String ilp = "ilp";
    String next_steps = "next_steps";
    String next_steps_list = "next_steps_list";
    String feed_menu_helpers = "feed_menu_helpers";
    String food_menu_helpers = "food_menu_helpers";
    String bottles = "bottles";
    String observation = "observation";
    String add = "add";
    String dailynote = "dailynote";
    String risk = "risk";
    String delete = "delete";
    String edit = "edit";
    /**
     * The value is "location", without the underscore in the field name.
     */
    String location_ = "location";
    String login = "login";
    String logout = "logout";
    String starting = "starting";
    String termly = "termly";
    String archived = "archived";
    String unarchived = "unarchived";
    String nappies = "nappies";
    String departing = "departing";
    String regular_visitors = "regular_visitors";
    String concerns = "concerns";
    String personalise = "personalise";
    String visitors = "visitors";
    String feednote = "feednote";
    String child_register = "child_register";
    String child_temperatures = "child_temperatures";
    String child_profile = "child_profile";
    String children = "children";
    /**
     * temperatures and templeratures are separate constants with different values, so they never
     * match each other.
     */
    String temperatures = "temperatures";
    String data_audit = "data_audit";
    String twoyear = "twoyear";
    String galleries = "galleries";
    String gallery = "gallery";
    String video = "video";
    /**
     * Different string from temperatures; a key compared against one will not match the other.
     */
    String templeratures = "templeratures";




}
