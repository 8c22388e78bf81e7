/*
 * Callbacks the manage presenter makes for progress, add or edit results, and errors.
 */
package link.admin_side.medical.vaccination.manage;

public interface VaccinationManageView {
    void showProgress();

    void hideProgress();

    void showResult(String rawJsonData);

    void showEdited(String rawJsonData);

    void showError(String error);
}
