/*
 * Fragment form of the children vaccination overview. The base overview fragment supplies the
 * list, adapter, Gson instance and setup; this class provides the toolbar title, header, footer,
 * first request and the mapping from JSON to room groups. initData asks the presenter for the
 * list, and the presenter reports back through showResult and the view's other callbacks.
 * Confirming a network error dialog repeats the request.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.vaccination.children_vaccin.models.ChildVaccinationOverviewHead;
import link.admin_side.medical.vaccination.children_vaccin.models.ChildVaccinationOverviewItem;
import link.admin_side.medical.vaccination.data.ChildVaccinationModelsDto;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Fragment for children vaccination overview
 */

public class ChildVaccinationOverviewFragment extends BaseOverviewFragment implements ChildVaccinationView {

    /**
     * Holds the last parsed response and is not reset before each new parse.
     */
    private ChildVaccinationModelsDto vaccinationModelsDto;

    @InjectPresenter
    ChildVaccinationPresenter vaccinationPresenter;

    @ProvidePresenter
    public ChildVaccinationPresenter providePresenter() {
        // The HTTP client is built from the base fragment's applicationContext rather than the
        // hosting activity.
        return new ChildVaccinationPresenter(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.childrensVaccinations_overview_toolbar;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        // A new header object is built each time the base asks for one.
        return new ChildVaccinationOverviewHead(this, this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        BaseOverviewFooter footer = new BaseOverviewFooter(getString((R.string.vaccinations_overview_button)), this);
        return footer;
    }


    @Override
    public void initData() {
        // Each call sends a new request through the presenter.
        vaccinationPresenter.showList();
    }

    @Override
    public void showResult(String rawJsonData) {
        try {
            // If parsing throws, the exception is only logged and the field keeps any earlier
            // response, which is then applied again below.
            vaccinationModelsDto = gson.fromJson(rawJsonData, ChildVaccinationModelsDto.class);
        } catch (Exception e) {
            LogApp.debug("BottlesOverviewPresenter", "e " + e.getMessage());
        }
        // A response with no vaccinations list leaves the current rows unchanged.
        if (vaccinationModelsDto != null && vaccinationModelsDto.getVaccinations() != null) {
            flexibleAdapter.updateDataSet(createFlexibleList(vaccinationModelsDto.getVaccinations()));
        }
    }

    /**
     * Reloads the list after a network error dialog is confirmed
     */
    @Override
    public void onAlertDialogBtnPositiveClick(AlertType mAlertType) {
        super.onAlertDialogBtnPositiveClick(mAlertType);
        // Only the network-connection alert retries the request; other types get only the base
        // handling.
        switch (mAlertType) {
            case NETWORK_CONNECTION:
                vaccinationPresenter.showList();
                break;
            default:
                break;
        }
    }

    /**
     * Footer button callback
     */
    @Override
    public void onFooterButtonClick() {

    }

    /**
     * Uses the same grouping as the activity version: one item per room keyed by room index,
     * children as sub-items with ids such as "1 / 3", and rooms without children dropped.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<ChildVaccinationModelsDto.ChildVaccinationDto> dataDto) {

        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        if (dataDto != null) {
            for (int i = 0; i < dataDto.size(); i++) {
                // Each room entry needs a non-null room, since its image and title are read
                // without a check.
                ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem(("ExpandableRoomItem" + i), dataDto.get(i).getRoom().getImage());
                expandableRoomItem.setTitle(dataDto.get(i).getRoom().getTitle());
                expandableRoomItem.setImage(dataDto.get(i).getRoom().getImage());
                if (dataDto.get(i).getChildren() != null) {
                    for (int j = 0; j < dataDto.get(i).getChildren().size(); j++) {
                        // getActivity() returns null while the fragment is detached, and the items
                        // would then get a null context.
                        ChildVaccinationOverviewItem item = new ChildVaccinationOverviewItem(getActivity(), dataDto.get(i).getChildren().get(j));
                        item.setTitle(dataDto.get(i).getChildren().get(j).getFirst_name() + " " + dataDto.get(i).getChildren().get(j).getLast_name());
                        item.setId(i + " / " + j);
                        item.setHeader(expandableRoomItem);
                        expandableRoomItem.addSubItem(item);
                    }
                }
                // Rooms with null or empty children lists are left out of the result.
                if ((expandableRoomItem.getSubItems() != null) && (expandableRoomItem.getSubItems().size() > 0)) {
                    flexibleItems.add(expandableRoomItem);
                }
            }
        }
        return flexibleItems;
    }

}
