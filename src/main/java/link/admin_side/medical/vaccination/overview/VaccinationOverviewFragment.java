/*
 * Shows the same vaccination list as the activity, inside a BaseOverviewFragment. The base class
 * provides the adapter, gson, localBroadcastManager, broadcastReceiver and applicationContext used
 * here. This class hands it the header, the footer, the receiver, the toolbar title and the first
 * load. Results arrive as raw JSON and are parsed into modelsDto, then turned into items keyed by
 * their position. Search text filters the adapter, and both the network-alert retry and a
 * "vaccination" broadcast reload the list from the server.
 */
package link.admin_side.medical.vaccination.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.vaccination.data.VaccinationModelsDto;
import link.admin_side.medical.vaccination.manage.VaccinationManageActivity;
import link.admin_side.medical.vaccination.overview.models.VaccinationOverviewHead;
import link.admin_side.medical.vaccination.overview.models.VaccinationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class VaccinationOverviewFragment extends BaseOverviewFragment implements VaccinationView {
  public static String VACCINATION_CHANGE = "vaccination";
  @InjectPresenter
  VaccinationPresenter vaccinationPresenter;
  private EditText editText;
  private VaccinationModelsDto modelsDto;

  @ProvidePresenter
  public VaccinationPresenter providePresenter() {
    // The HTTP client is built from the base class's applicationContext, not from the hosting
    // activity.
    return new VaccinationPresenter(NetworkUtils.getAsyncHttp(applicationContext));
  }

  @Override
  public void initBroadcastReceiver() {
    // The receiver is stored in the base class's field, and every matching broadcast triggers a
    // full reload.
    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        vaccinationPresenter.showList();
      }
    };
    localBroadcastManager.registerReceiver(broadcastReceiver,
      new IntentFilter(VACCINATION_CHANGE));
  }

  @Override
  public void initData() {
    vaccinationPresenter.showList();
  }

  @Override
  public BaseFlexibleHeader getHeader() {
    // Each call makes a new header.
    return new VaccinationOverviewHead(this, this);
  }

  @Override
  public AbstractItem<?> getFooter() {
    return new BaseOverviewFooter(getString(R.string.vaccinations_overview_button), this);
  }

  /**
   * Unlike the activity, nothing is caught here, so a parse failure throws; an empty response
   * leaves the list as it is.
   * Whether the footer is shown is decided by manageFooter.
   */
  @Override
  public void showResult(String response) {
    VaccinationModelsDto parsed = gson.fromJson(response, VaccinationModelsDto.class);
    if (parsed == null) {
      return;
    }
    modelsDto = parsed;
    // modelsDto has to be assigned before createFlexibleList, because that method writes the list
    // back into it.
    updateAdapter(createFlexibleList(modelsDto.getVaccinations()));
    manageFooter();
  }
  @Override
  public void deleteItem(String errorHandlFailureMessage, String id) {
    LogApp.debug("BottlesOverviewPresenter", "id " + id);
    // The list is reloaded, not edited locally. The size logged next is that of the list before
    // the reload, since the request is asynchronous.
    vaccinationPresenter.showList();
    LogApp.debug("BottlesOverviewPresenter", "deleteItem BEFORE " + " / " + modelsDto.getVaccinations().size());
  }

  @Override
  public void onSearchBind(EditText editText) {
    this.editText = editText;
    this.editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Repeated callbacks with unchanged text do not refilter.
        if (flexibleAdapter.hasNewSearchText(s.toString())) {
          flexibleAdapter.setSearchText(s.toString());
          flexibleAdapter.filterItems(300);
        }
      }
    });
  }

  @Override
  public void onAlertDialogBtnPositiveClick(AlertType alertType) {
    super.onAlertDialogBtnPositiveClick(alertType);
    if (alertType == AlertType.NETWORK_CONNECTION) {
      // A positive answer to the network-connection alert retries the list request.
      vaccinationPresenter.showList();
    }
  }

  private List<AbstractItem<?>> createFlexibleList(List<VaccinationModelsDto.VaccinationModelItemDto> vaccinations) {
    List<AbstractItem<?>> items = new ArrayList<>();
    // A null list gives no items, and null is stored back into modelsDto.
    if (vaccinations != null) {
      for (int i = 0; i < vaccinations.size(); i++) {
        VaccinationOverviewItem item = new VaccinationOverviewItem(getActivity(), vaccinationPresenter, vaccinations.get(i));
        // Concatenation writes a null field as "null". Example: "A", "B" and "C" become the title
        // "A B C".
        item.setTitle(vaccinations.get(i).getName() + " " + vaccinations.get(i).getPrevents() + " " + vaccinations.get(i).getFrom_text());
        // The index-based key, such as "1/VaccinationOverviewItem" for the second entry, is set on
        // both the item and its DTO. It changes whenever the server's order changes.
        item.setId(i + "/VaccinationOverviewItem");
        vaccinations.get(i).setIdInner(i + "/VaccinationOverviewItem");
        LogApp.debug("BottlesOverviewPresenter", "ID " + i + "/VaccinationOverviewItem");
        items.add(item);
      }
    }
    modelsDto.setVaccinations(vaccinations);
    return items;
  }

  @Override
  public void onFooterButtonClick() {
    // The manage screen is opened from the hosting activity, with no extras.
    startActivity(new Intent(getActivity(), VaccinationManageActivity.class));
  }

  @Override
  public int getToolbarTitleRes() {
    // The base class uses this string resource as the toolbar title.
    return R.string.vaccinations_overview_toolbar;
  }
}
