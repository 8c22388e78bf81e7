/*
 * A FlexibleAdapter row for one medical concern of a child, shown under a header and listing the
 * concern's date, short title and author on a card. Its three card buttons open the concern
 * read-only, open it for editing with a result expected, or ask before deleting it through the
 * presenter. The edit and view buttons pass the concern, the whole children list and the child as
 * intent extras under the keys "con", "children" and "childMan". MedicalConcernView reads those
 * same keys, so the keys on both sides must stay in step.
 */
package link.admin_side.medical.medical_sections.concern.overview.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAdd;
import link.admin_side.medical.medical_sections.concern.overview.ConcernMedicalOverviewPresenter;
import link.admin_side.medical.medical_sections.concern.view.MedicalConcernView;
import link.admin_side.medical.medical_sections.data.Concerns;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

public class ConcernMedicalOverviewSubItem extends AbstractItem<ConcernMedicalOverviewSubItem.ConcernViewHolder>
		implements ISectionable<ConcernMedicalOverviewSubItem.ConcernViewHolder, IHeader>, IFilterable {
	
	/**
	 * Set by the adapter through setHeader. getHeader returns it so the item can be grouped under
	 * its section.
	 */
	IHeader header;
	private ConcernMedicalOverviewPresenter presenter;
	private Concerns.Concern concern;
	private Child child;
	/**
	 * Passed on to the opened screens so they can look up other children.
	 */
	private Children children;
	
	public ConcernMedicalOverviewSubItem(String title, ConcernMedicalOverviewPresenter presenter, Concerns.Concern concern,
										 Child child, Children children) {
		super(title);
		this.presenter = presenter;
		
		this.concern = concern;
		this.child = child;
		this.children = children;
	}
	
	@Override
	public boolean filter(String constraint) {
		return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
	}
	
	@Override
	public int getLayoutRes() {
		return R.layout.layout_medical_concern_overview_item;
	}
	
	@Override
	public ConcernViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ConcernViewHolder(view, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, ConcernViewHolder holder, int position, List payloads) {

		holder.tvDate.setText(new DateFormat(DateUtils.getRightDate(concern.date)).getCurrentDateFormat());
		holder.tvShortTitle.setText(concern.title);
		holder.tvAddedBy.setText(concern.created_by);

		// Listeners are set again on every bind, so a recycled holder always acts on the concern
		// now bound. The edit path casts the view's context to Activity to call
		// startActivityForResult with request code 614; a context that is not an Activity throws
		// ClassCastException.
		holder.btnEdit.setOnClickListener(view -> {
			Intent intent = new Intent(holder.getContentView().getContext(), MedicalConcernAdd.class);

			intent.putExtra("con", concern)
					.putExtra("children", children)
					.putExtra("childMan", child);

			((Activity) holder.getContentView().getContext()).startActivityForResult(intent, 614);
		});

		// Opens the read-only screen with plain startActivity, so no result comes back.
		holder.btnView.setOnClickListener(view -> {
			Intent intent = new Intent(holder.getContentView().getContext(), MedicalConcernView.class);

			intent.putExtra("con", concern)
					.putExtra("children", children)
					.putExtra("childMan", child);

			holder.getContentView().getContext().startActivity(intent);
		});

		// The delete button only opens a confirmation; nothing is removed until the positive
		// button is pressed.
		holder.btnDelete.setOnClickListener(view ->
				showDialogRemove(holder.getContentView().getContext(), concern.id)
		);
	}
	
	/**
	 * The dialog cannot be cancelled by the back key or by touching outside it, so it closes only
	 * through its two buttons. Only the positive button calls presenter.deleteConcern, passing a
	 * client from NetworkUtils.getAsyncHttp and the concern id.
	 */
	void showDialogRemove(Context context, String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_delete), (d, n)-> {
			presenter.deleteConcern(NetworkUtils.getAsyncHttp(context), id);
			d.dismiss();
		}).setNegativeButton(context.getString(R.string.application_item_cancel), (d, n)-> d.dismiss());
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(context.getString(R.string.application_alert_warning));
		alertDialog.setMessage(context.getString(R.string.application_alert_deleting));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	
	@Override
	public String toString() {
		return "ConcernMedicalOverviewSubItem[" + super.toString() + "]";
	}
	
	@Override
	public IHeader getHeader() {
		return header;
	}
	
	@Override
	public void setHeader(IHeader header) {
		this.header = header;
	}
	
	public Child getChild() {
		return child;
	}
	
	public void setChild(Child child) {
		this.child = child;
	}
	
	/**
	 * Has no matching getter; the field is only read when building the intents.
	 */
	public void setChildren(Children children) {
		this.children = children;
	}
	
	@Override
	public String getBubbleText(int i) {
		return "ItemChildrenOverview";
	}
	
	static final class ConcernViewHolder extends BaseFlexibleViewHolder {
		
		final TitleValueCard card;
		
		final TextView tvDate;
		final TextView tvShortTitle;
		final TextView tvAddedBy;

		final View btnView;
		final View btnEdit;
		final View btnDelete;
		
		ConcernViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
			card = view.findViewById(R.id.medical_concern_overview_item_card);
			// The order of these calls sets the order of the rows on the card: date, then title,
			// then author.
			tvDate = card.addTitleForStringValue(R.string.children_concerns_overview_item_date);
			tvShortTitle = card.addTitleForStringValue(R.string.children_concerns_overview_item_title);
			tvAddedBy = card.addTitleForStringValue(R.string.children_concerns_overview_item_admin);

			// Buttons 1, 2 and 3 of the card's action bar are the view, edit and delete buttons
			// used in bindViewHolder.
			btnView = card.getActionButtons().getButton1View();
			btnEdit = card.getActionButtons().getButton2View();
			btnDelete = card.getActionButtons().getButton3View();
		}
	}
}
