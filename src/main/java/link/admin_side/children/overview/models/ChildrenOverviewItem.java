/*
 * Builds one row of the children overview list for the FlexibleAdapter, in one of three states set
 * by the constructor flags: active, archived or deleted. The flags pick the layout, the card the
 * view holder looks up and which action buttons get listeners when a row is bound. Each button
 * either calls the presenter directly or first opens a non-cancelable confirmation dialog, whose
 * OK button calls the presenter with a fresh async HTTP client from the stored context. The item
 * also carries a section header and matches text filters against its title.
 */
package link.admin_side.children.overview.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.DateFormatter;
import link.admin_side.children.data.Child;
import link.admin_side.children.overview.ChildrenOverviewPresenter;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

public class ChildrenOverviewItem extends AbstractItem<ChildrenOverviewItem.DailyFoodSubViewHolder> implements IFilterable, ISectionable<ChildrenOverviewItem.DailyFoodSubViewHolder, IHeader> {
	/**
	 * getLayoutRes tests isActive first, then isArchived, and falls back to the deleted layout
	 * when neither is set.
	 */
	final boolean isActive;
	final boolean isArchived;
	final boolean isDeleted;
	final Context context;
	final ChildrenOverviewPresenter presenter;
	final Child child;
	/**
	 * Section header assigned by the adapter through setHeader and returned by getHeader.
	 */
	IHeader header;

	public ChildrenOverviewItem(Context context, String title, ChildrenOverviewPresenter presenter,  Child child,boolean isActive, boolean isArchived, boolean isDeleted) {
		super(title);
		this.context = context;
		this.presenter = presenter;
		this.child = child;
		this.isActive = isActive;
		this.isArchived = isArchived;
		this.isDeleted = isDeleted;
	}


	@Override
	public int getLayoutRes() {
		if (isActive) {
			return R.layout.layout_children_overview_item;
		} else if (isArchived) {
			return R.layout.layout_children_overview_item_archive;
		} else {
			return R.layout.layout_children_overview_item_deleted;
		}
	}


	@Override
	public DailyFoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new DailyFoodSubViewHolder(view, adapter, isActive, isDeleted);
	}


	@Override
	public void bindViewHolder(FlexibleAdapter adapter, DailyFoodSubViewHolder holder, int position, List payloads) {
		// Age text is the number from DateUtils.getAge, then a space, then the localized months
		// string, so an age of 14 gives "14 " followed by that string.
		holder.childCard.loadAvatar(child.getImage())
				.setFirstName(child.getFirst_name())
				.setLastName(child.getLast_name())
				.setDOB(new DateFormat(child.getBirth()).getCurrentDateFormat())
				.setAge(DateUtils.getAge(child.getBirth()) + " " + holder.getContentView().getContext().getString(R.string.months));

		final TitleValueActionButtons actionButtons = holder.childCard.getActionButtons();
		// Active rows wire five buttons: the first two open the child view with modes 1 and 2, the
		// third requests children access, the fourth confirms archiving and the fifth confirms
		// removal.
		if (isActive) {
			actionButtons.getButton1View().setOnClickListener(view -> this.presenter.getChildView(NetworkUtils.getAsyncHttp(this.context), String.valueOf(child.getId()), 1, child));
			actionButtons.getButton2View().setOnClickListener(view -> this.presenter.getChildView(NetworkUtils.getAsyncHttp(this.context), String.valueOf(child.getId()), 2, child));
			actionButtons.getButton3View().setOnClickListener(view -> this.presenter.getChildrenAccess(NetworkUtils.getAsyncHttp(this.context), true, child));
			actionButtons.getButton4View().setOnClickListener(view -> showDialogMoving(R.string.children_allChildren_overview_alert_archive, this.child.getId()));
			actionButtons.getButton5View().setOnClickListener(view -> showDialogRemove(this.child.getId()));
		} else if (isArchived) {
			// Archived rows use only the first button, to confirm unarchiving. showDialogMoving
			// picks the action name from isActive, so here it sends unarchiveChild.
			actionButtons.getButton1View().setOnClickListener(view -> showDialogMoving(R.string.children_allChildren_overview_alert_unArchive, this.child.getId()));
		} else if (isDeleted) {
			// Only deleted rows have the room-name and deleted-date views, which the holder adds
			// when isDeleted is set; tvDeletedDateValue is null in the other states.
			holder.childCard.setRoomName(child.getRoom_title());
			holder.tvDeletedDateValue.setText(DateFormatter.getDateConverted(child.getDeletedDate()));
			actionButtons.getButton1View().setOnClickListener(view -> showDialogRestore(this.child.getId()));
		}
	}


	@Override
	public boolean filter(String constraint) {
		// Matches when the constraint, used as given, occurs in the lowercased, trimmed title: the
		// title "Anna Smith" matches "anna" but not "Anna", and a null title never matches.
		return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
	}


	/**
	 * Finds the card for the row's state and adds the date-of-birth and age views, so they exist
	 * before any bind sets them.
	 */
	static final class DailyFoodSubViewHolder extends BaseFlexibleViewHolder {
		final ChildCardLeftAvatar childCard;
		final TextView tvDeletedDateValue;


		DailyFoodSubViewHolder(View view, FlexibleAdapter adapter, boolean isActive, boolean isDeleted) {
			super(view, adapter);
			if (isActive) {
				childCard = view.findViewById(R.id.children_overview_card);
			} else {
				if (isDeleted) {
					childCard = view.findViewById(R.id.children_overview_deleted_card);
				} else {
					childCard = view.findViewById(R.id.children_overview_archived_card);
				}
			}
			childCard.addDOBView();
			childCard.addAgeView();
			// Deleted cards also get a room-name view and a titled deleted-date value, which is
			// kept so bindViewHolder can fill it.
			if (isDeleted) {
				childCard.addRoomNameView();
				tvDeletedDateValue = childCard.addTitleForStringValue(R.string.children_allChildren_overview_item_deleted_date);
			} else {
				tvDeletedDateValue = null;
			}
		}
	}


	@Override
	public String toString() {
		return "ChildrenOverviewItem[" + super.toString() + "]";
	}

	@Override
	public IHeader getHeader() {
		return header;
	}

	@Override
	public void setHeader(IHeader header) {
		this.header = header;
	}

	@Override
	public String getBubbleText(int position) {
		// Returns the same text for every position.
		return "ChildrenOverviewItem";
	}

	public void showDialogRemove(long id) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		// Together, setCancelable(false) and setCanceledOnTouchOutside(false) leave the OK and
		// Cancel buttons as the only ways to close the dialog.
		alertDialog.setCancelable(false)
				.setPositiveButton(R.string.application_alert_action_ok, (dialog, which) -> {
					// OK dismisses the dialog first, then asks the presenter to remove the child
					// by id.
					dialog.dismiss();
					presenter.removeChild(NetworkUtils.getAsyncHttp(context), id);
				})
				.setNegativeButton(R.string.application_alert_action_cancel, (dialog, which) -> dialog.dismiss());
		AlertDialog alert = alertDialog.create();
		alert.setTitle(R.string.application_alert_warning);
		alert.setMessage(context.getString(R.string.children_allChildren_overview_alert_delete));
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	private void showDialogMoving(int message, long id) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setCancelable(false)
				.setPositiveButton(R.string.application_alert_action_ok, (dialog, which) -> {
					dialog.dismiss();
					// Decided when OK is pressed: an active item archives, and any other item
					// unarchives.
					final String actionName = isActive ? "archiveChild" : "unarchiveChild";
					presenter.moveChildTo(NetworkUtils.getAsyncHttp(context), id, actionName);
				})
				.setNegativeButton(R.string.application_alert_action_cancel, (dialog, which) -> dialog.dismiss());
		AlertDialog alert = alertDialog.create();
		alert.setTitle(R.string.application_alert_warning);
		alert.setMessage(context.getString(message));
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	private void showDialogRestore(long id) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setCancelable(false)
				.setPositiveButton(R.string.application_alert_action_ok, (dialog, which) -> {
					dialog.dismiss();
					// The restore request goes out only after OK; Cancel just dismisses.
					presenter.restoreChild(NetworkUtils.getAsyncHttp(context), id);
				})
				.setNegativeButton(R.string.application_alert_action_cancel, (dialog, which) -> dialog.dismiss());
		AlertDialog alert = alertDialog.create();
		alert.setTitle(R.string.application_alert_warning);
		alert.setMessage(context.getString(R.string.children_allChildren_overview_alert_restore));
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
}
