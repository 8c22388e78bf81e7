/*
 * Callbacks for taps on each section of the diary brief.
 */
package link.parent_side.diary;

public interface ParentDiaryBriefListener {
    void onDailyNotesClicked();

    void onMediaClicked();

    void onAttentionClicked();

    void onRequiredClicked();

    void onMedicalClicked();
}
