package link.general.ui.interfaces;

/**
 * class listing broadcast filters and actions available to the android app
 */
public interface BroadcastActionFilters {
    //broadcast action for notifying changes for the feed
    String APP_CHANGES_FOR_FEED = "changes_happened";

    //broadcast action for when the invoice of a parent has changed
    String PARENT_INVOICE_CHANGED = "babys_parent_invoice_changed";

    //broadcast action for when the photo gallery has changed
    String PHOTO_GALLERY = "babys_photo_gallery";

    //broadcast action for when the register has changed
    String REGISTER_CHANGED="filter_register_baby";

    //broadcast action for notifying change in an action
    String ACTION_CHANGED = "actionChanged";

    //broadcast action for pending photos that were uploaded
    String PHOTOS_UPLOADED = "pending_photo_uploaded";

    /**
     * Broadcast action asking for the daily checklist to be loaded.
     */
    String GET_DAILY_CHECKLIST = "getDailyCheckList";

    //broadcast action for a room change
    String ROOM_CHANGED = "roomChanged";

    /**
     * The action string does not share this constant's name, so senders and receivers must use the
     * constant, not a literal.
     */
    String PROGRESS_CHANGED = "progress_create";

    String MENU_CHANGED = "menuChanged";

    String SECTION_CHANGED = "sectionChanged";

    String NOTES_CHANGED = "notesChanged";

    String TEMPERATURE_CHANGED = "temperatureChanged";

    String DAILY_CHANGED = "dailyChanged";

    String CHILD_CHANGED = "childChanged";

    String ADMIN_CHANGED = "adminChanged";

    String PARENTAL_CHANGED = "parentalChanged";

    String BOTTLE_CHANGED = "bottleChanged";

    /**
     * Each value below must match exactly between sender and receiver; changing one breaks any
     * registered filter that still uses the old string.
     */
    String NAPPY_CHANGED = "nappyChildChanged";

    String AUTH_CHANGED = "authChildChanged";

    String SLEEP_CHANGED = "sleepingChanged";

    String SUNCREAM_CHANGED = "suncreamChanged";

    String VISITOR_CHANGED = "visitor_changed";

    String NEXT_STEPS_CHANGED = "next_steps_changed";

    String MEDICAL_CHANGED =  "medical_changed";

    //broadcast action for when a video has changed
    String INTENT_VIDEO_CHANGE = "video_change";

    //broadcast action to upload a video
    String INTENT_VIDEO_UPLOAD = "baby_video_upload";

    //broadcast action to edit a video
    String INTENT_VIDEO_EDIT = "video_edit";

    //broadcast action to load a video
    String INTENT_VIDEO_LOAD = "video_load";

    //Start new message
    String PM_NEW="pm_dialog_new";
}
