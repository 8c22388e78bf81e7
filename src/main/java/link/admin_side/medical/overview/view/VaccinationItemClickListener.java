/*
 * Click listener that captures a vaccination item, its flag array and three indices when it is
 * created, and on each click forwards them with the clicked view to a handler on the
 * OverviewVaccination instance.
 */
package link.admin_side.medical.overview.view;

import android.view.View;

import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto;

public final class VaccinationItemClickListener implements View.OnClickListener {
    private final OverviewVaccination overview;
    private final boolean[] flags;
    private final StatusVaccinationModelsDto.VaccinationModelItemDto item;
    private final int firstIndex;
    private final int secondIndex;
    private final int thirdIndex;

    public VaccinationItemClickListener(OverviewVaccination vaccination, boolean[] itemFlags, StatusVaccinationModelsDto.VaccinationModelItemDto dto, int first, int second, int third) {
        overview = vaccination;
        flags = itemFlags;
        item = dto;
        firstIndex = first;
        secondIndex = second;
        thirdIndex = third;
    }

    /**
     * The same flags array reference is passed on every click, so changes the handler makes to it
     * are seen by later clicks.
     */
    public final void onClick(View view) {
        overview._lambda$initViewItem$1$OverviewVaccination(flags, item, firstIndex, secondIndex, thirdIndex, view);
    }
}
