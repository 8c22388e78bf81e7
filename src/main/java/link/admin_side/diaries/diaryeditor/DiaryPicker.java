/*
 * Callback that receives the chosen diary's id, with its year and month as text.
 */
package link.admin_side.diaries.diaryeditor;

public interface  DiaryPicker {
    void onDiaryPick(String idPick, String currYearPick, String currMonthPick);
}
