/*
 * A portrait-only screen that shows one medical concern. It reads the concern and child data from
 * intent extras and fills a child info cell from whichever child extra is present. Below that, a
 * card shows the concern's title, date and description.
 */
package link.admin_side.medical.medical_sections.concern.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.ViewCard;
import link.general.utils.AgeInMonth;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.TextUtils;

public class MedicalConcernView extends ActivityNavigateMoxy {
	
	private AMICs.MedChild child;
	private Child childMan;
	private AMICs.Concern concern;
	private Children children;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base activity is already finishing after super.onCreate, setup is skipped.
		if(isFinishing()) {
			return;
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.mecical_concern_view);
		setTextToActionBar(getString(R.string.children_concerns_view_toolbar));
		
		// The keys match those written by the concern overview row. Only one of "child" or
		// "childMan" is expected to carry a value, which decides which branch of init runs.
		concern = (AMICs.Concern) getIntent().getSerializableExtra("con");
		child = (AMICs.MedChild) getIntent().getSerializableExtra("child");
		childMan = (Child) getIntent().getSerializableExtra("childMan");
		children = (Children) getIntent().getSerializableExtra("children");
		init();
	}
	
	/**
	 * concern is used in every path, so it must not be null. If neither child extra is set, the
	 * info cell stays empty but the concern card is still filled.
	 */
	public void init() {
		ChildCardRightAvatar infoCell = findViewById(R.id.info_cell_right_avatar);
		
		if(childMan != null) {

			// The birth string is split on its first and last dots as day.month.year, so
			// "05.03.2019" gives day 5, month 3, year 2019 for AgeInMonth.getAge. A date without
			// two dots or with non-numeric parts throws.
			String day = childMan.getBirth().substring(0, childMan.getBirth().indexOf("."));
			String month = childMan.getBirth().substring(childMan.getBirth().indexOf(".") + 1, childMan.getBirth().lastIndexOf("."));
			String year = childMan.getBirth().substring(childMan.getBirth().lastIndexOf(".") + 1);

			infoCell.setAvatar(childMan.getImage());
			infoCell.setChildAge(AgeInMonth.getAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)));
			infoCell.setChildRoom(childMan.room_title);
			infoCell.setChildName(childMan.getFirst_name(), childMan.getLast_name());
			infoCell.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
			// Paragraph characters in the formatted string are replaced before Html.fromHtml
			// parses it. The string is filled with the concern title and the child's full name.
			infoCell.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getResources()
					.getString(R.string.children_concerns_view_infocell_title_android, concern.title, childMan.getFirst_name() + " " + childMan.getLast_name()))));

		} else if( child != null) {
			infoCell.setAvatar(child.image);
			infoCell.setChildAge(child.age_month);

			// children must be non-null here. The child's string id is compared with each numeric
			// id turned to text; the first match sets the date of birth, and with no match no date
			// is set.
			for (int i = 0; i < children.getChildList().size(); i++) {
				if (child.id.equals(String.valueOf(children.getChildList().get(i).getId()))) {
					infoCell.setChildDOB(new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth())).getCurrentDateFormat());
					break;
				}
			}

			infoCell.setChildName(child.getFirst_name(), child.getLast_name());
			infoCell.setChildRoom(child.room_title);
			infoCell.setDescription(getString(R.string.medical_concern_View,
					concern.title,
					child.getFirst_name() + " " + child.getLast_name()));
		}

		String na = getString(R.string.n_a);
		ViewCard cellRoom = findViewById(R.id.medical_concern_view_card);
		// An empty title is shown as the N/A string.
		cellRoom.addTitleAndValue(R.string.children_concerns_view_item_title_android, !TextUtils.isEmpty(concern.title) ? concern.title : na);
		cellRoom.addTitleAndValue(R.string.children_concerns_view_item_date_android, new DateFormat(DateUtils.getRightDate(concern.date)).getCurrentDateFormat());
		cellRoom.addSpannedTitle(R.string.children_concerns_view_infocell_description_android);
		cellRoom.addSpannedText(concern.description);
	}
}
