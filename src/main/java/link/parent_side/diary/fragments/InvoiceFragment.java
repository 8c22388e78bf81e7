/*
 * Shows the latest invoice in a child's diary as a one-row list, or an empty-state message when
 * there is none. The invoice is stored through setLatestInvoice and replayed by onViewCreated once
 * the views are bound. setData can also be called later to refresh the screen. setData builds at
 * most one item and hands it to showData, which installs a new adapter on the list.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellView;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryInvoiceItem;
import link.parent_side.diary.models.ParentDiaryInvoiceItem;

public class InvoiceFragment extends Fragment {

    RecyclerView rvList;

    InfocellView infoCellStateEmpty;

    BaseFlexibleAdapter flexibleAdapter;

    private Child child;
    /**
     * Read only by onViewCreated; setData uses its own argument and leaves this field unchanged.
     */
    private DiaryInvoiceItem.DiaryInvoiceElement latestInvoice;

    /**
     * No data goes into the arguments bundle; the setters supply it instead.
     */
    public static InvoiceFragment getInstance() {
        Bundle args = new Bundle();
        InvoiceFragment fragment = new InvoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_list_with_empty_item, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = (RecyclerView) view.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        infoCellStateEmpty = (InfocellView) view.findViewById(R.id.icEmptyList);

        infoCellStateEmpty.setText(this.getString(R.string.parent_diary_invoice_empty_msg));

        if (latestInvoice != null)
            setData(latestInvoice);
    }

    public void setData(DiaryInvoiceItem.DiaryInvoiceElement latestInvoice) {
        // Skips the update while the fragment is not added, since the views are bound only after
        // it is attached.
        if (isDetached() || !isAdded())
            return;

        List<AbstractFlexibleItem> invoiceList = new ArrayList<>();

        if (latestInvoice != null) {
            // The single row is both the first and the last, so both flags are true.
            ParentDiaryInvoiceItem invoiceItem = new ParentDiaryInvoiceItem("ParentDiaryInvoiceItem ",
                    true, true, latestInvoice);
            invoiceList.add(invoiceItem);
        }

        // The list holds one item exactly when latestInvoice was non-null; otherwise the empty
        // message replaces the list.
        if (invoiceList.size() > 0) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);

            showData(invoiceList);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> notesList) {
        // Without an activity, the appearance helper has no context, so nothing is installed.
        if (getActivity() != null) {

            flexibleAdapter = new BaseFlexibleAdapter<>(notesList);

            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);

            rvList.setAdapter(flexibleAdapter);
        }
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public DiaryInvoiceItem.DiaryInvoiceElement getLatestInvoice() {
        return latestInvoice;
    }

    public void setLatestInvoice(DiaryInvoiceItem.DiaryInvoiceElement latestInvoice) {
        this.latestInvoice = latestInvoice;
    }
}
