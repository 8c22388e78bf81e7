/*
 * Models the expanded row under a child's header, with eight section checkboxes plus a check-all
 * box. The row keeps each section as a "1"/"0" string copied from the child and turns these
 * strings into booleans on bind. Every tap sends the new state through
 * IncludedManagerApi.changeIncluded, keyed by the child's chid and passed along with num. The new
 * strings are written back into the fields, so a later rebind shows the state the user chose.
 */
package link.admin_side.children.included.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.included.IncludedManagerApi;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IncludedOverviewItemChild extends AbstractItem<IncludedOverviewItemChild.BottleViewHolderChild> implements IFilterable, ISectionable<IncludedOverviewItemChild.BottleViewHolderChild, IHeader> {

	/**
	 * These keys are the same names as the section fields of IncludedObject.IncludeChild, so
	 * updates are sent under the response's own field names.
	 */
	private static final String API_KEY_BOTTLE = "bottle";
	private static final String API_KEY_SUN_CREAM = "suncream";
	private static final String API_KEY_NAPPIES = "in_nappies";
	private static final String API_KEY_SLEEPS = "sleeps";
	private static final String API_KEY_FOOD = "food";
	private static final String API_KEY_REGISTER = "register";
	private static final String API_KEY_PROGRESS = "progress";
	private static final String API_KEY_DAILY_NOTES = "dailynotes";

	final IncludedObject.IncludeChild includeChild;
	final IncludedManagerApi includedManagerApi;
	private final Context context;
	/**
	 * isChecked1 to isChecked8 map, in order, to bottle, nappies, sleeps, food, register,
	 * progress, suncream and daily notes. This is the same order as cbIncluded1 to cbIncluded8 and
	 * as the summary in IncludedOverviewItem.
	 */
	boolean isChecked1, isChecked2, isChecked3, isChecked4, isChecked5, isChecked6, isChecked7, isChecked8;
	boolean isCheckedAll;
	String sBottle;
	String sSuncream;
	String sNappies;
	String sSleep;
	String sFood;
	String sRegister;
	String sProgress;
	String sDailynotes;
	final int num;
	/**
	 * Section header, assigned by the adapter through setHeader.
	 */
	IHeader header;

	public IncludedOverviewItemChild(Context context, IncludedObject.IncludeChild includeChild,
									 IncludedManagerApi includedManagerApi, int num) {
		super("");
		this.context = context;
		this.includeChild = includeChild;
		this.includedManagerApi = includedManagerApi;
		this.num = num;
		this.sBottle = includeChild.getBottle();
		this.sRegister = includeChild.getRegister();
		this.sNappies = includeChild.getIn_nappies();
		this.sProgress = includeChild.getProgress();
		this.sSleep = includeChild.getSleeps();
		this.sFood = includeChild.getFood();
		this.sSuncream = includeChild.getSuncream();
		this.sDailynotes = includeChild.getDailynotes();
	}

	@Override
	public BottleViewHolderChild createViewHolder(View view, FlexibleAdapter adapter) {
		return new BottleViewHolderChild(view, adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindViewHolder(FlexibleAdapter adapter, BottleViewHolderChild holder, int position, List payloads) {

		// The flags are rebuilt from the strings on every bind, so the strings, not the booleans,
		// carry the lasting state. A null value, or anything other than "1", reads as unchecked.
		isChecked1 = sBottle != null && sBottle.equals("1");
		isChecked2 = sNappies != null && sNappies.equals("1");
		isChecked3 = sSleep != null && sSleep.equals("1");
		isChecked4 = sFood != null && sFood.equals("1");
		isChecked5 = sRegister != null && sRegister.equals("1");
		isChecked6 = sProgress != null && sProgress.equals("1");
		isChecked7 = sSuncream != null && sSuncream.equals("1");
		isChecked8 = sDailynotes != null && sDailynotes.equals("1");

		setCheckActions(holder);
	}

	/**
	 * Each checkbox is set from its flag before its listener is attached. A rebound recycled
	 * holder therefore shows this row's state, and its old listeners are replaced.
	 */
	private void setCheckActions(final BottleViewHolderChild holder) {
		holder.cbIncluded1.setChecked(isChecked1);
		holder.cbIncluded1.setOnClickListener(v1 -> {
					// Clicking a CheckBox already flips its own checked state, so the flag is
					// flipped to match rather than read from the view. Example: with bottle at
					// "0", a tap makes isChecked1 true, sends {chid: {bottle: "1"}} and stores "1"
					// in sBottle.
					isChecked1 = !isChecked1;
					sBottle = makeActionOnCheck(isChecked1, holder, API_KEY_BOTTLE);
				}
		);
		holder.cbIncluded2.setChecked(isChecked2);
		holder.cbIncluded2.setOnClickListener(v1 -> {
					isChecked2 = !isChecked2;
					sNappies = makeActionOnCheck(isChecked2, holder, API_KEY_NAPPIES);
				}
		);
		holder.cbIncluded3.setChecked(isChecked3);
		holder.cbIncluded3.setOnClickListener(v1 -> {
					isChecked3 = !isChecked3;
					sSleep = makeActionOnCheck(isChecked3, holder, API_KEY_SLEEPS);
				}
		);
		holder.cbIncluded4.setChecked(isChecked4);
		holder.cbIncluded4.setOnClickListener(v1 -> {
					isChecked4 = !isChecked4;
					sFood = makeActionOnCheck(isChecked4, holder, API_KEY_FOOD);
				}
		);
		holder.cbIncluded5.setChecked(isChecked5);
		holder.cbIncluded5.setOnClickListener(v1 -> {
					isChecked5 = !isChecked5;
					sRegister = makeActionOnCheck(isChecked5, holder, API_KEY_REGISTER);
				}
		);
		holder.cbIncluded6.setChecked(isChecked6);
		holder.cbIncluded6.setOnClickListener(v1 -> {
					isChecked6 = !isChecked6;
					sProgress = makeActionOnCheck(isChecked6, holder, API_KEY_PROGRESS);
				}
		);
		holder.cbIncluded7.setChecked(isChecked7);
		holder.cbIncluded7.setOnClickListener(v1 -> {
					isChecked7 = !isChecked7;
					sSuncream = makeActionOnCheck(isChecked7, holder, API_KEY_SUN_CREAM);
				}
		);
		holder.cbIncluded8.setChecked(isChecked8);
		holder.cbIncluded8.setOnClickListener(v1 -> {
					isChecked8 = !isChecked8;
					sDailynotes = makeActionOnCheck(isChecked8, holder, API_KEY_DAILY_NOTES);
				}
		);

		// The all box is checked only when all eight flags are true.
		isCheckedAll = isChecked1 && isChecked2 && isChecked3 && isChecked4 && isChecked5
				&& isChecked6 && isChecked7 && isChecked8;
		holder.cbIncludedAll.setChecked(isCheckedAll);
		holder.cbIncludedAll.setOnClickListener(v1 -> {
					// Check-all sets every flag to the toggled value, so turning it on from a
					// partly checked row makes all eight "1". All eight keys are then sent in one
					// request.
					isCheckedAll = !isCheckedAll;
					isChecked1 = isChecked2 = isChecked3 = isChecked4 = isChecked5 = isChecked6 = isChecked7
							= isChecked8 = isCheckedAll;
					sBottle = isChecked1 ? "1" : "0";
					sNappies = isChecked2 ? "1" : "0";
					sSleep = isChecked3 ? "1" : "0";
					sFood = isChecked4 ? "1" : "0";
					sRegister = isChecked5 ? "1" : "0";
					sProgress = isChecked6 ? "1" : "0";
					sSuncream = isChecked7 ? "1" : "0";
					sDailynotes = isChecked8 ? "1" : "0";
					JSONObject includesObjAll = new JSONObject();
					JSONObject childIncludes = new JSONObject();
					try {
						includesObjAll.put(API_KEY_BOTTLE, isChecked1 ? "1" : "0");
						includesObjAll.put(API_KEY_NAPPIES, isChecked2 ? "1" : "0");
						includesObjAll.put(API_KEY_SLEEPS, isChecked3 ? "1" : "0");
						includesObjAll.put(API_KEY_FOOD, isChecked4 ? "1" : "0");
						includesObjAll.put(API_KEY_REGISTER, isChecked5 ? "1" : "0");
						includesObjAll.put(API_KEY_PROGRESS, isChecked6 ? "1" : "0");
						includesObjAll.put(API_KEY_SUN_CREAM, isChecked7 ? "1" : "0");
						includesObjAll.put(API_KEY_DAILY_NOTES, isChecked8 ? "1" : "0");
						childIncludes.put(includeChild.getChid(), includesObjAll);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					includedManagerApi.changeIncluded(NetworkUtils.getAsyncHttp(context), childIncludes, num);
					// Calling setCheckActions again pushes the new flags onto all eight boxes and
					// the all box, and re-registers the listeners.
					setCheckActions(holder);
				}
		);
	}

	/**
	 * Builds a one-key update {chid: {apiKey: "1" or "0"}}, sends it, then recomputes the all box
	 * from the current flags. The caller stores the returned string in its section field.
	 */
	private String makeActionOnCheck(boolean isChecked, BottleViewHolderChild holder, String apiKey) {
		String sCheckNum = isChecked ? "1" : "0";
		JSONObject includesObj = new JSONObject();
		JSONObject childIncludes = new JSONObject();
		try {
			includesObj.put(apiKey, sCheckNum);
			childIncludes.put(includeChild.getChid(), includesObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent before the all box is updated, and nothing here waits for or checks
		// its result.
		includedManagerApi.changeIncluded(NetworkUtils.getAsyncHttp(context), childIncludes, num);
		isCheckedAll = isChecked1 && isChecked2 && isChecked3 && isChecked4 && isChecked5
				&& isChecked6 && isChecked7 && isChecked8;
		holder.cbIncludedAll.setChecked(isCheckedAll);
		return sCheckNum;
	}

	@Override
	public boolean filter(String constraint) {
		// As in the header row, only the title is lowercased, so the constraint must already be
		// lowercase to match.
		return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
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
	public String toString() {
		return "IncludedOverviewItemChild[" + super.toString() + "]";
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_included_item_child;
	}

	@Override
	public String getBubbleText(int position) {
		return "ItemChildrenOverview";
	}

	static final class BottleViewHolderChild extends BaseFlexibleViewHolder {
		final TextView progressTitle;
		final CheckBox cbIncluded1, cbIncluded2, cbIncluded3, cbIncluded4, cbIncluded5, cbIncluded6, cbIncluded7, cbIncluded8, cbIncludedAll;

		BottleViewHolderChild(View view, FlexibleAdapter adapter) {
			super(view, adapter);
			progressTitle = view.findViewById(R.id.tvIncluded6);
			cbIncluded1 = view.findViewById(R.id.cbIncluded1);
			cbIncluded2 = view.findViewById(R.id.cbIncluded2);
			cbIncluded3 = view.findViewById(R.id.cbIncluded3);
			cbIncluded4 = view.findViewById(R.id.cbIncluded4);
			cbIncluded5 = view.findViewById(R.id.cbIncluded5);
			cbIncluded6 = view.findViewById(R.id.cbIncluded6);
			cbIncluded7 = view.findViewById(R.id.cbIncluded7);
			cbIncluded8 = view.findViewById(R.id.cbIncluded8);
			cbIncludedAll = view.findViewById(R.id.checkBoxAll);
			// In the Scottish region, the sixth section's label and icon switch to the wellbeing
			// versions, matching the summary text in IncludedOverviewItem.
			if (TotalApp.isRegionScottish()) {
				progressTitle.setText(R.string.main_wellbeing_title);
				ImageView ivProgressIcon = view.findViewById(R.id.ivIncluded6);
				Drawable drawableSpoilerWellbeing = view.getResources().getDrawable(R.drawable.j3_spoiler_wellbeing);
				ivProgressIcon.setImageDrawable(drawableSpoilerWellbeing);
			}
		}
	}
}
