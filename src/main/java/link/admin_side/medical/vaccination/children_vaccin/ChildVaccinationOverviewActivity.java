/*
 * Lists children grouped by room for the vaccination overview, with the list loaded through
 * ChildVaccinationPresenter and filtered from a search box. onCreate builds the RecyclerView with
 * a scrollable header and then asks the presenter for the list. The presenter then calls
 * showProgress, showResult or showError, and hideProgress on this view. showResult parses the raw
 * JSON with Gson and replaces the adapter data with one expandable item per room, holding one item
 * per child. Confirming a network error dialog sends the request again.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.vaccination.children_vaccin.models.ChildVaccinationOverviewHead;
import link.admin_side.medical.vaccination.children_vaccin.models.ChildVaccinationOverviewItem;
import link.admin_side.medical.vaccination.data.ChildVaccinationModelsDto;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Activity for children vaccination overview
 */

public class ChildVaccinationOverviewActivity extends ActivityNavigateMoxy implements ChildVaccinationView, SearchBinder, FooterButtonActionable {

    private final Gson gson = new GsonBuilder().create();
    /**
     * Holds the last parsed response; it is not reset before each new parse.
     */
    private ChildVaccinationModelsDto vaccinationModelsDto;
    private RecyclerView rvList;
    private FlexibleAdapter flexibleAdapter;
    private ChildVaccinationOverviewHead listHeader;
    private BaseOverviewFooter listFooter;

    @InjectPresenter
    ChildVaccinationPresenter vaccinationPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout or request if the base class is already finishing this activity.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.layout_base_list);
        setTextToActionBar(getString(R.string.childrensVaccinations_overview_toolbar));

        LogApp.debug("BottlesOverviewPresenter", "onCreate ");

        initUI();
        // This must follow initUI, because the presenter's callbacks use listHeader and
        // flexibleAdapter, which stay null until initUI has run.
        vaccinationPresenter.showList();
    }

    @ProvidePresenter
    public ChildVaccinationPresenter providePresenter() {
        return new ChildVaccinationPresenter(NetworkUtils.getAsyncHttp(ChildVaccinationOverviewActivity.this));
    }


    private void initUI() {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        // The adapter starts empty; rows arrive only through updateDataSet in showResult.
        flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList<AbstractFlexibleItem>(), this);
        listHeader = new ChildVaccinationOverviewHead(this, this);
        // The header scrolls with the list and gets its in-progress flag from showProgress,
        // hideProgress and showError.
        flexibleAdapter.addScrollableHeader(listHeader);

        listFooter = new BaseOverviewFooter(getString((R.string.vaccinations_overview_button)), this);

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
        listHeader.setRequestInProgress(true);
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
        listHeader.setRequestInProgress(false);
    }

    @Override
    public void showError(String message) {
        // A null or empty message shows no failure notice, but the header's progress flag is still
        // cleared and redrawn below.
        if (message != null) {
            if (!TextUtils.isEmpty(message)) {
                CroutonUtils.showMsgFailure(this, message);
            }
        }
        listHeader.setRequestInProgress(false);
        // updateItem rebinds the header so the cleared flag is drawn; showProgress and
        // hideProgress set the flag without this rebind.
        flexibleAdapter.updateItem(listHeader);
    }

    @Override
    public void showResult(String rawJsonData) {
        try {
            // If parsing throws, the exception is only logged and vaccinationModelsDto keeps the
            // value from any earlier response, which the check below then applies again.
            vaccinationModelsDto = gson.fromJson(rawJsonData, ChildVaccinationModelsDto.class);
        } catch (Exception e) {
            LogApp.debug("BottlesOverviewPresenter", "e " + e.getMessage());
        }
        // A response with no vaccinations list leaves the current rows unchanged.
        if (vaccinationModelsDto != null && (vaccinationModelsDto.getVaccinations() != null)) {
            flexibleAdapter.updateDataSet(createFlexibleList(vaccinationModelsDto.getVaccinations()));
        }
    }

    /**
     * Override of SearchBinder
     */
    @Override
    public void onSearchBind(EditText viewInput) {
        viewInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // hasNewSearchText skips text equal to the current filter, so repeated events do
                // not filter again; filterItems runs the filter after a 300 ms delay.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    listHeader.setTitle(s.toString());
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Reloads the list after a network error dialog is confirmed
     */
    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType mAlertType) {
        super.onAlertDialogBtnPositiveClick(mAlertType);
        // Only the network-connection alert triggers a new request; other alert types get only the
        // base handling.
        switch (mAlertType) {
            case NETWORK_CONNECTION:
                vaccinationPresenter.showList();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one expandable item per room, keyed by room index (ExpandableRoomItem0,
     * ExpandableRoomItem1, and so on), with that room's children as sub-items.
     */
    private List<AbstractFlexibleItem> createFlexibleList(List<ChildVaccinationModelsDto.ChildVaccinationDto> dataDto) {

        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();

        if (dataDto != null) {
            for (int i = 0; i < dataDto.size(); i++) {
                // Every room entry needs a non-null room, since its image and title are read
                // without a check.
                ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem(("ExpandableRoomItem" + i), dataDto.get(i).getRoom().getImage());
                expandableRoomItem.setTitle(dataDto.get(i).getRoom().getTitle());
                expandableRoomItem.setImage(dataDto.get(i).getRoom().getImage());
                if (dataDto.get(i).getChildren() != null) {
                    for (int j = 0; j < dataDto.get(i).getChildren().size(); j++) {
                        ChildVaccinationOverviewItem item = new ChildVaccinationOverviewItem(this, dataDto.get(i).getChildren().get(j));
                        // A null first or last name shows up as the text null in the title.
                        item.setTitle(dataDto.get(i).getChildren().get(j).getFirst_name() + " " + dataDto.get(i).getChildren().get(j).getLast_name());
                        // The id joins room and child index; for example, room 2, child 0 gives "2
                        // / 0", so ids are unique across the whole list.
                        item.setId(i + " / " + j);
                        item.setHeader(expandableRoomItem);
                        expandableRoomItem.addSubItem(item);
                    }
                }
                // Rooms whose children are null or empty are dropped; for example, rooms with 3, 0
                // and 1 children produce two groups.
                if ((expandableRoomItem.getSubItems() != null) && (expandableRoomItem.getSubItems().size() > 0)) {
                    flexibleItems.add(expandableRoomItem);
                }
            }
        }
        return flexibleItems;
    }

    /**
     * Override of FooterButtonActionable
     */
    @Override
    public void onFooterButtonClick() {

    }
}
