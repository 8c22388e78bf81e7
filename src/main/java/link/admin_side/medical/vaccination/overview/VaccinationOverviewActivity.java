/*
 * Shows the vaccination list on its own screen. onCreate builds a RecyclerView with a header, asks
 * the presenter for the list, and listens for local broadcasts that trigger a reload. The
 * presenter sends back the raw JSON body. showResult parses it with Gson into a
 * VaccinationModelsDto and turns each entry into an item keyed by its position. The footer button,
 * which opens the manage screen, is attached only when there are at least three entries. Text from
 * the bound search field filters the adapter, and a retry on the network alert reloads the list.
 */
package link.admin_side.medical.vaccination.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.vaccination.data.VaccinationModelsDto;
import link.admin_side.medical.vaccination.manage.VaccinationManageActivity;
import link.admin_side.medical.vaccination.overview.models.VaccinationOverviewHead;
import link.admin_side.medical.vaccination.overview.models.VaccinationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class VaccinationOverviewActivity extends ActivityNavigateMoxy implements VaccinationView, SearchBinder, FooterButtonActionable {
  /**
   * The action string the receiver listens for. Any local broadcast with this action makes the
   * list reload from the server.
   */
  public static String VACCINATION_CHANGE = "vaccination";
  private final Gson gson = new GsonBuilder().create();
  private RecyclerView rvList;
  private BaseFlexibleAdapter flexibleAdapter;
  private VaccinationOverviewHead listHeader;
  private BaseOverviewFooter listFooter;
  @InjectPresenter
  VaccinationPresenter vaccinationPresenter;
  private EditText editText;
  private VaccinationModelsDto modelsDto;
  private LocalBroadcastManager broadcastManager;
  /**
   * Each matching broadcast causes a full reload; the intent's extras are ignored.
   */
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      vaccinationPresenter.showList();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A finishing activity skips all setup, so no views are built and no receiver is registered.
    if (isFinishing()) {
      return;
    }

    setContentView(R.layout.layout_base_list);
    setTextToActionBar(getString(R.string.vaccinations_overview_toolbar));
    LogApp.debug("BottlesOverviewPresenter", "onCreate ");
    // initUI has to run before showList, because the progress, error and result callbacks use
    // listHeader, flexibleAdapter and listFooter.
    initUI();
    vaccinationPresenter.showList();

    broadcastManager = LocalBroadcastManager.getInstance(this);
    broadcastManager.registerReceiver(receiver,
      new IntentFilter(VaccinationOverviewActivity.VACCINATION_CHANGE));
  }

  @ProvidePresenter
  public VaccinationPresenter providePresenter() {
    return new VaccinationPresenter(NetworkUtils.getAsyncHttp(VaccinationOverviewActivity.this));
  }

  private void initUI() {
    rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);

    // The adapter starts empty and gets its items only in showResult.
    flexibleAdapter = new BaseFlexibleAdapter(new ArrayList(), this);

    listHeader = new VaccinationOverviewHead(this, this);
    // listHeader is the header whose request-in-progress flag the progress and error callbacks
    // switch.
    flexibleAdapter.addScrollableHeader(listHeader);

    // The footer is created once here; showResult only attaches it to the adapter or detaches it.
    listFooter = new BaseOverviewFooter(getString(R.string.vaccinations_overview_button), this);
    FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
    rvList.setAdapter(flexibleAdapter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // An early return on isFinishing in onCreate leaves broadcastManager null, with nothing
    // registered.
    if (broadcastManager != null) {
      broadcastManager.unregisterReceiver(receiver);
    }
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
  public void showError(String errorHandlFailureMessage) {
    // A null or empty message shows no crouton, but the header is still reset below.
    if (errorHandlFailureMessage != null && !TextUtils.isEmpty(errorHandlFailureMessage)) {
      CroutonUtils.showMsgFailure(this, errorHandlFailureMessage);
    }
    listHeader.setRequestInProgress(false);
    // Without updateItem the header row keeps drawing its in-progress state after the flag is
    // cleared.
    flexibleAdapter.updateItem(listHeader);
  }

  @Override
  public void showResult(String response) {
    try {
      // modelsDto is set before createFlexibleList, which writes the list back into it. Any
      // exception is only logged. A body that won't parse leaves the list and footer as they were.
      // A null vaccinations list first empties the adapter and then throws at the size check, so
      // the footer stays as it was.
      modelsDto = gson.fromJson(response, VaccinationModelsDto.class);
      flexibleAdapter.updateDataSet(createFlexibleList(modelsDto.getVaccinations()));
      // Example: with 2 entries the footer is removed; with 3 or more it is added.
      if (modelsDto.getVaccinations().size() >= 3) {
        flexibleAdapter.addScrollableFooter(listFooter);
      } else {
        flexibleAdapter.removeScrollableFooter(listFooter);
      }
    } catch (Exception e) {
      LogApp.debug("BottlesOverviewPresenter", "e " + e.getMessage());
    }
  }

  @Override
  public void deleteItem(String errorHandlFailureMessage, String id) {
    LogApp.debug("BottlesOverviewPresenter", "id " + id);
    // No item is removed locally; the whole list is fetched again. The size logged next comes from
    // the old list, because the request is asynchronous.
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
        // Filtering runs only when the text differs from the current search text, so repeated
        // callbacks with the same text do nothing.
        if (flexibleAdapter.hasNewSearchText(s.toString())) {
          flexibleAdapter.setSearchText(s.toString());
          flexibleAdapter.filterItems(300);
        }
      }
    });
  }

  @Override
  protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
    super.onAlertDialogBtnPositiveClick(alertType);
    // The positive button of the network-connection alert acts as a retry for the list request.
    if (alertType == AlertType.NETWORK_CONNECTION) {
      vaccinationPresenter.showList();
    }
  }

  private List<AbstractItem> createFlexibleList(List<VaccinationModelsDto.VaccinationModelItemDto> vaccinations) {
    List<AbstractItem> items = new ArrayList<>();
    // A null list gives no items, and null is stored back into modelsDto.
    if (vaccinations != null) {
      for (int i = 0; i < vaccinations.size(); i++) {
        VaccinationOverviewItem item = new VaccinationOverviewItem(this, vaccinationPresenter, vaccinations.get(i));
        // Java string concatenation turns a null field into the text "null". Example: name "A",
        // prevents "B" and from_text "C" give the title "A B C".
        item.setTitle(vaccinations.get(i).getName() + " " + vaccinations.get(i).getPrevents() + " " + vaccinations.get(i).getFrom_text());
        // IDs come from the position, for example index 0 gives "0/VaccinationOverviewItem". The
        // same key is stored on the DTO, so the item and its entry match. The keys are reassigned
        // on every load and follow the server's order.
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
    // The manage screen opens with no extras.
    startActivity(new Intent(VaccinationOverviewActivity.this, VaccinationManageActivity.class));
  }
}
