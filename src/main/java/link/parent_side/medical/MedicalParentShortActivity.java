/*
 * Shows one short-term or long-term medication record to a parent and lets them sign for
 * permission and for completion. onCreate takes the record from one of three sources: a push
 * notification, a feed item, or the extras of a normal launch. The push path fetches the record
 * and the child's medication list in parallel and joins them through a one-count latch so that
 * birth and status are set before init() runs. init() builds the collapsible sections from the
 * doses model. A signature captured by MedSignActivity comes back through onActivityResult and is
 * posted by signMed. navigateToMain may first ask the injected presenter whether signatures are
 * still required.
 */
package link.parent_side.medical;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.communicate.private_msg.models.PrivateMsgManageModel;
import link.admin_side.diaries.view.model.DialogListAdapter;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.diary.ParentDiaryHomeActivity;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalParentShortActivity extends ActivityNavigateMoxy implements SignaturesRequiredCheckContract {
	private ImageView photo1, photo2;
	private SignatureView photo1_dub, photo2_dub;
	public LinearLayout layout, layout2;
	private TextView textViewPhotoAdd1, textViewPhotoAdd2;
	public RelativeLayout laySigned1, laySigned2;
	/**
	 * Signature bitmaps for the permission section (1) and the completion section (2). They are
	 * filled either from MedSignActivity or by downloading a signature that already exists.
	 */
	public static Bitmap bitmap1, bitmap2;
	/**
	 * Base64 forms of the same signatures. signMed sends them, and its success handler tests
	 * image64_1.
	 */
	private String image64_1, image64_2;
	private String id, status, birth;
	private Doses.ShortView doses;
	/**
	 * isLong chooses between the long-term and short-term endpoint, titles and extra fields.
	 */
	private boolean isLong, isClicked;
	/**
	 * Choices for the bottom dialog. Index 0 re-signs and index 1 cancels, which matches the
	 * positions handled in showDialogBottom.
	 */
	public String[] items;
	private ImageUtils imageUtils;
	EditText parentNameEdt;
	TextView fullNameTxt;
	private LinearLayout linearLayout1, linearLayout01, linearLayout2, linearLayout3, linearLayout5;
	private static final FilterUtils filterUtils = new FilterUtils();
	/**
	 * One-count latch. getAmicPush releases it and the medication request's parseResponse waits on
	 * it. It is used only on the push path.
	 */
	CountDownLatch countDownLatchPush;
	StickyScrollView stickyScrollView;
	@InjectPresenter
	SignaturesRequiredCheckPresenter signaturePresenter;
	private boolean isFeed;
	private String childId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops setup when the base class has already started finishing the activity.
		if (isFinishing()) return;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.medical_parent_sh);
		setTextToActionBar(getString(R.string.ps_medical_shortTerm_view_toolbar));
		// The feed path and the default path read differently named extras
		// ("itemId"/"doses"/"isLong" versus "id"/"dose"/"long"), so a caller must use the set for
		// the path it wants.
		isFeed = getIntent().getBooleanExtra("isFeed", false);
		// A new latch on each creation, so a recreated activity never sees a count left over from
		// an earlier run.
		countDownLatchPush = new CountDownLatch(1);
		stickyScrollView = findViewById(R.id.layoutScroll);
		try {
			isBlockingParentAccess=getIntent().getBooleanExtra("isBlockingParentAccess", false);
			// Push path: the record arrives later from the network, and init() is called from the
			// medication response rather than here.
			if (pushModel != null) {
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The notification is cancelled with its message id parsed as an int, so a
				// non-numeric id throws and is reported by the catch below.
				if (pushModel.getMessageId() != null)
					mNotificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));

				id = pushModel.getOption().getMedical_id();

				// If the type contains neither "short" nor "long", isLong keeps its default of
				// false and the short-term endpoint is used.
				if (pushModel.getType().toLowerCase().contains("short"))
					isLong = false;
				else if (pushModel.getType().toLowerCase().contains("long"))
					isLong = true;

				getMedicationPush(id, isLong);
				// This request counts the latch down when it finishes, whether it succeeds, fails
				// or is incomplete, so the medication request's parseResponse can continue.
				getAmicPush(pushModel.getOption().getChildId());

			} else if (isFeed) {
				id = getIntent().getStringExtra("itemId");
				status = getIntent().getStringExtra("status");
				birth = getIntent().getStringExtra("birth");
				isLong = getIntent().getBooleanExtra("isLong", false);
				childId = getIntent().getStringExtra("childId");
				doses = (Doses.ShortView) getIntent().getSerializableExtra("doses");
				init();
			} else {
				// Default path: the record is passed in whole, so init() can run at once with no
				// network call.
				doses = (Doses.ShortView) getIntent().getSerializableExtra("dose");
				isLong = getIntent().getBooleanExtra("long", false);
				status = getIntent().getStringExtra("status");
				birth = getIntent().getStringExtra("birth");
				id = getIntent().getStringExtra("id");
				LogApp.debug("medical", "isLong " + isLong + " doses " + doses.medicShort);
				init();
			}
		} catch (Exception e) {
			// Any exception during setup, such as a missing extra, shows an alert with its message
			// instead of closing the activity.
			Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
		}

		// On the push path isLong is already set at this point, because it is derived from the
		// type before any request completes.
		if (isLong)
			setTextToActionBar(getString(R.string.ps_medical_longTerm_view_toolbar));
	}

	/**
	 * Builds every section from doses, status and birth. On the push path it runs only after
	 * getAmicPush has set status and birth.
	 */
	public void init() {
		items = new String[]{getString(R.string.ps_medical_longTerm_view_button_signAgain)
				, getString(R.string.application_item_cancel)};

		imageUtils = new ImageUtils(this);

		ChildCardRightAvatar infoCellRight = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
		Doses.MedicShort medicModel = doses.medicShort;
		// The child card and status line are skipped when medicShort is null, but later steps
		// still read medicModel.
		if (medicModel != null) {
			infoCellRight.setChildRoom(medicModel.room_title);
			infoCellRight.setChildName(medicModel.getFirst_name(), medicModel.getLast_name());
			infoCellRight.setChildDOB(new DateFormat(birth).getCurrentDateFormat());
			infoCellRight.setChildAge(medicModel.age_month);
			infoCellRight.setAvatar(medicModel.image);

			ForegroundColorSpan spanColor = null;
			// The raw status is replaced by its localized string. The completion check further
			// down therefore compares against the localized "complete" string, not the raw value.
			// An unknown status keeps its raw text and gets no colour.
			if (status != null) {
				if (status.equalsIgnoreCase("Active")) {
					spanColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.greenCheck));
					status = getString(R.string.application_item_active);
				} else if (status.equalsIgnoreCase("Complete")) {
					spanColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.removeColor));
					status = getString(R.string.application_item_complete);
				} else if (status.equalsIgnoreCase("Pending")) {
					spanColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange));
					status = getString(R.string.application_item_pending);
				}
			}
			Spanned spanned = Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_medical_longTerm_view_infocell_android, status, medicModel.getFirst_name())));

			// The colour covers only the first occurrence of the localized status in the rendered
			// text. For example, if "Active" starts at index 10, the span runs from 10 to 16.
			if (spanColor != null) {
				int start = spanned.toString().indexOf(status);
				int end = start + status.length();

				Spannable word = new SpannableString(spanned);
				word.setSpan(spanColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				infoCellRight.setDescription(word);
			} else
				infoCellRight.setDescription(spanned);

		}

		linearLayout1 = findViewById(R.id.layoutForFragmentView1);
		linearLayout01 = findViewById(R.id.layoutForFragmentView01);
		linearLayout2 = findViewById(R.id.layoutForFragmentView2);
		linearLayout3 = findViewById(R.id.layoutForFragmentView3);
		linearLayout5 = findViewById(R.id.layoutForFragmentView5);


		final LeftIconSpoiler spoiler = findViewById(R.id.linearLay1);
		spoiler.setOnClickListener(view -> filterUtils.showHideItems(spoiler, linearLayout1));

		final LeftIconSpoiler spoiler01 = findViewById(R.id.linearLay01);
		spoiler01.setOnClickListener(view -> filterUtils.showHideItems(spoiler01, linearLayout01));
		// The training section appears only for long-term records.
		if (!isLong)
			spoiler01.setVisibility(View.GONE);


		final LeftIconSpoiler spoiler2 = findViewById(R.id.linearLay2);
		spoiler2.setOnClickListener(view -> filterUtils.showHideItems(spoiler2, linearLayout2));

		final LeftIconSpoiler spoiler3 = findViewById(R.id.linearLay3);
		spoiler3.setOnClickListener(view -> filterUtils.showHideItems(spoiler3, linearLayout3));

		final LeftIconSpoiler spoiler5 = findViewById(R.id.linearLay5);

		LogApp.debug("status", status);
		// The completion signature section is built only for completed records. Otherwise its
		// spoiler is hidden and its tag is cleared.
		if (status != null && status.equalsIgnoreCase(getString(R.string.application_item_complete))) {
			spoiler5.setOnClickListener(view -> filterUtils.showHideItems(spoiler5, linearLayout5));
			// The completion section reuses the signature layout. Its fields go into the "2"
			// members and request code 701.
			final View view5 = View.inflate(this, R.layout.view_parent_short_sign, null);

			view5.findViewById(R.id.layoutWithText0).setVisibility(View.VISIBLE);
			layout2 = view5.findViewById(R.id.layoutWithText);
			photo2 = view5.findViewById(R.id.photo1);
			photo2_dub = view5.findViewById(R.id.photo1_dub);
			textViewPhotoAdd2 = view5.findViewById(R.id.textViewPhotoAdd1);
			laySigned2 = view5.findViewById(R.id.laySigned1);
			parentNameEdt = view5.findViewById(R.id.parentNameEdt);
			fullNameTxt = view5.findViewById(R.id.fullNameTxt);
			parentNameEdt.setText(String.format("%1$s %2$s", TotalApp.FirstName, TotalApp.LastName));
			// Opens the signature screen only when parentNameEdt holds a name. parentNameEdt is
			// reassigned further down to the permission section's field.
			photo2.setOnClickListener(view -> {
				if (parentNameEdt.getText() == null || parentNameEdt.getText().length() == 0)
					showAlertDialog(String.format("%1$s " + "\n" + "%2$s", getString(R.string.warning_not_all_fields), getString(R.string.accidentForm_view_edittext_fullName)));
				else
					startActivityForResult(new Intent(this, MedSignActivity.class), 701);
			});

			// Tapping an existing signature opens the bottom dialog with 701, so re-signing
			// returns to the completion section.
			photo2_dub.setOnClickListener(v -> showDialogBottom(701));

			// A completion signature already exists when the first signed_complete entry has an
			// image. The signed view is then shown and any saved name replaces the default.
			if (doses.signed_complete.size() > 0 && doses.signed_complete.get(0).signature_image != null) {
				laySigned2.setVisibility(View.VISIBLE);
				photo2.setVisibility(View.GONE);
				textViewPhotoAdd2.setVisibility(View.GONE);
				if (!android.text.TextUtils.isEmpty(doses.signed_complete.get(0).signature_name))
					parentNameEdt.setText(doses.signed_complete.get(0).signature_name);
				photo2_dub.loadSignature(doses.signed_complete.get(0).signature_image);
				LogApp.debug("shoMed", "SIGNED COMPLETE signature_image " + TotalApp.getBaseUrl() + "/" + doses.signed_complete.get(0).signature_image);
				// Downloads the same image in the background, which fills bitmap2 and image64_2
				// for a later signMed(true).
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... voids) {
						bitmap2 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + doses.signed_complete.get(0).signature_image);
						if (bitmap2 != null)
							image64_2 = imageUtils.convertToBase64FromBitmap(bitmap2);
						return null;
					}
				}.execute();
			}

			InfocellView infocellView0 = view5.findViewById(R.id.textViewBody0);
			infocellView0.setText(getString(R.string.ps_medical_longTerm_view_spoiler_parentSignature_infocell_android, doses.medicShort.getFirst_name(), doses.medicShort.name));
			InfocellView infocellView = view5.findViewById(R.id.textViewBody);
			infocellView.setText(getString(R.string.ps_medical_longTerm_view_spoiler_parentSignature_infocell_confirm_android, doses.medicShort.getFirst_name(), doses.medicShort.name));
			spoiler5.setExpanded(true);

			linearLayout5.addView(view5);
			linearLayout5.setVisibility(View.VISIBLE);
		} else {
			spoiler5.setVisibility(View.GONE);
			spoiler5.setTag(null);
		}

		// Long-term records use the long-term icon on all five spoilers.
		if (isLong) {
			spoiler.setIconDrawable(R.drawable.j3_spoiler_longterm_);
			spoiler2.setIconDrawable(R.drawable.j3_spoiler_longterm_);
			spoiler01.setIconDrawable(R.drawable.j3_spoiler_longterm_);
			spoiler3.setIconDrawable(R.drawable.j3_spoiler_longterm_);
			spoiler5.setIconDrawable(R.drawable.j3_spoiler_longterm_);
		}

		View view = View.inflate(this, R.layout.medical_record_2, null);
		initViewFirst(view, medicModel);

		linearLayout1.addView(view);
		linearLayout1.setVisibility(View.VISIBLE);
		spoiler.setExpanded(true);

		// A non-empty training administrator adds the training card for long-term records only.
		// Short-term records already have this spoiler hidden above.
		if (!(medicModel.training_administrator == null || medicModel.training_administrator.equals(""))) {
			View view01 = View.inflate(this, R.layout.medical_parent_ln, null);
			if (isLong) {
				initViewThird(view01, medicModel);
				linearLayout01.addView(view01);
				linearLayout01.setVisibility(View.VISIBLE);
				spoiler01.setExpanded(true);
			}
		} else {
			spoiler01.setVisibility(View.GONE);
			spoiler01.setTag(null);
		}

		// The given-doses section appears only when at least one dose exists.
		if (doses.doses.size() > 0) {
			View view2 = View.inflate(this, R.layout.medical_fragment_item, null);
			InfocellView infocellView = view2.findViewById(R.id.textViewBody);
			infocellView.setText(getString(R.string.medical_parent_prev_dose, doses.medicShort.name, (doses.medicShort.getFirst_name())));

			initViewSecond(doses.doses, view2.findViewById(R.id.forFragment));

			linearLayout2.addView(view2);
			linearLayout2.setVisibility(View.VISIBLE);
			spoiler2.setExpanded(true);
		} else {
			spoiler2.setVisibility(View.GONE);
			spoiler2.setTag(null);
		}

		// The permission signature section always inflates its layout. It is attached only when
		// permission is required.
		View view3 = View.inflate(this, R.layout.view_parent_short_sign, null);
		layout = view3.findViewById(R.id.layoutWithText);
		photo1 = view3.findViewById(R.id.photo1);
		photo1_dub = view3.findViewById(R.id.photo1_dub);
		textViewPhotoAdd1 = view3.findViewById(R.id.textViewPhotoAdd1);
		laySigned1 = view3.findViewById(R.id.laySigned1);
		// Overwrites parentNameEdt from the completion section, so this field and signMed(false)
		// use the permission section's name box from here on.
		parentNameEdt = view3.findViewById(R.id.parentNameEdt);
		fullNameTxt = view3.findViewById(R.id.fullNameTxt);
		parentNameEdt.setText(String.format("%1$s %2$s", TotalApp.FirstName, TotalApp.LastName));

		final InfocellView infocellViewSign = view3.findViewById(R.id.textViewBody);
		infocellViewSign.setText(getString(R.string.ps_medical_longTerm_view_spoiler_parentSignature_infocell_android, medicModel.getFirst_name(), medicModel.name));

		// Same name rule as the completion section, but uses request code 700.
		photo1.setOnClickListener(v -> {
			if (parentNameEdt.getText() == null || parentNameEdt.getText().length() == 0)
				showAlertDialog(String.format("%1$s " + "\n" + "%2$s", getString(R.string.warning_not_all_fields), getString(R.string.accidentForm_view_edittext_fullName)));
			else
				startActivityForResult(new Intent(MedicalParentShortActivity.this, MedSignActivity.class), 700);
		});

		photo1_dub.setOnClickListener(v -> showDialogBottom(700));

		// The permission section is shown only when permission_required is exactly "1".
		if ("1".equals(medicModel.permission_required)) {
			if (!isLong)
				infocellViewSign.setText(getString(R.string.medical_perm_sign1, medicModel.name, medicModel.getFirst_name() + " " + medicModel.getLast_name(), medicModel.getFirst_name(), "Long Term"));
			else
				infocellViewSign.setText(getString(R.string.medical_perm_sign1, medicModel.name, medicModel.getFirst_name() + " " + medicModel.getLast_name(), medicModel.getFirst_name(), "Short Term"));
			// Mirrors the completion case: an existing permission signature is shown and then
			// downloaded into bitmap1 and image64_1.
			if (doses.signed.size() > 0 && doses.signed.get(0).signature_image != null) {
				laySigned1.setVisibility(View.VISIBLE);
				photo1.setVisibility(View.GONE);
				textViewPhotoAdd1.setVisibility(View.GONE);
				if (!android.text.TextUtils.isEmpty(doses.signed.get(0).signature_name))
					parentNameEdt.setText(doses.signed.get(0).signature_name);
				photo1_dub.loadSignature(doses.signed.get(0).signature_image);
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... voids) {
						bitmap1 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + doses.signed.get(0).signature_image);
						if (bitmap1 != null)
							image64_1 = imageUtils.convertToBase64FromBitmap(bitmap1);
						return null;
					}
				}.execute();
			}

			linearLayout3.addView(view3);
			linearLayout3.setVisibility(View.VISIBLE);
			spoiler3.setExpanded(true);
		} else {
			spoiler3.setVisibility(View.GONE);
			spoiler3.setTag(null);
		}

	}

	/**
	 * Fills the medication cards. Every empty field shows the n_a string instead of being left
	 * out.
	 */
	void initViewFirst(View view, Doses.MedicShort medicModel) {
		String ns = getString(R.string.n_a);

		String nameOfMedication = !android.text.TextUtils.isEmpty(medicModel.name) ? medicModel.name : ns;
		String batchCode = !android.text.TextUtils.isEmpty(medicModel.code_batch) ? medicModel.code_batch : ns;
		String reason = !android.text.TextUtils.isEmpty(medicModel.reason) ? medicModel.reason : ns;
		String singleDose = !android.text.TextUtils.isEmpty(medicModel.dose) ? medicModel.dose : ns;
		String dosageFrequency = !android.text.TextUtils.isEmpty(medicModel.frequency_dose) ? medicModel.frequency_dose : ns;
		String medicationStart = !android.text.TextUtils.isEmpty(medicModel.start_date) ? new DateFormat(medicModel.start_date).getCurrentDateFormat() : ns;
		String estimatedCompletionDate = !android.text.TextUtils.isEmpty(medicModel.completion_date_estimated) ? new DateFormat(medicModel.completion_date_estimated).getCurrentDateFormat() : ns;
		// The actual completion date uses a validity check rather than an emptiness check, so a
		// present but invalid date also shows n_a.
		String actualCompletionDate = DateUtils.isValidDate(medicModel.completion_date) ?
				new DateFormat(DateUtils.getRightDate(medicModel.completion_date)).getCurrentDateFormat() : ns;

		String additionalNotes = !android.text.TextUtils.isEmpty(medicModel.notes) ? medicModel.notes : ns;

		String treatment_routine = !android.text.TextUtils.isEmpty(medicModel.treatment_routine) ? medicModel.treatment_routine : ns;
		String treatment_emergency = !android.text.TextUtils.isEmpty(medicModel.treatment_emergency) ? medicModel.treatment_emergency : ns;

		ViewCard topCard = view.findViewById(R.id.medical_record_2_view_card);
		topCard.setShowDividers(1);
		topCard.showRightImage();
		if (!android.text.TextUtils.isEmpty(doses.medicShort.medicationPhoto))
			topCard.loadAvatarRight(doses.medicShort.medicationPhoto);
		topCard.addSpannedTitle(R.string.shortTerm_view_item_nameOfMedication, false);
		topCard.addSpannedText(nameOfMedication);
		topCard.addSpannedTitle(R.string.shortTerm_view_item_batchCode);
		topCard.addSpannedText(batchCode);

		ViewCard bottomCard = view.findViewById(R.id.medical_record_2_view_card_wide);
		bottomCard.setShowDividers(4);
		bottomCard.removeTopCardPadding();
		bottomCard.addSpannedTitle(R.string.shortTerm_view_item_reason, false);
		bottomCard.addSpannedText(reason);
		bottomCard.addSpannedTitle(R.string.shortTerm_view_item_singleDose);
		bottomCard.addSpannedText(singleDose);
		bottomCard.addSpannedTitle(R.string.shortTerm_view_item_dosageFrequency);
		bottomCard.addSpannedText(dosageFrequency);
		bottomCard.addSpannedTitle(R.string.shortTerm_view_item_medicationStart);
		bottomCard.addSpannedText(medicationStart);
		bottomCard.addSpannedTitle(R.string.shortTerm_view_item_estimatedCompletionDate);
		bottomCard.addSpannedText(estimatedCompletionDate);
		// Actual completion date, routine treatment and emergency treatment are listed only for
		// long-term records.
		if (isLong) {
			bottomCard.addSpannedTitle(R.string.shortTerm_view_item_actualCompletionDate);
			bottomCard.addSpannedText(actualCompletionDate);
			bottomCard.addSpannedTitle(R.string.medical_recd_f11);
			bottomCard.addSpannedText(treatment_routine);
			bottomCard.addSpannedTitle(R.string.medical_recd_f12);
			bottomCard.addSpannedText(treatment_emergency);
		}
		bottomCard.addSpannedTitle(R.string.shortTerm_view_item_additionalNotes, true);
		bottomCard.addSpannedText(additionalNotes);
	}

	/**
	 * Adds one card per given dose, in list order, to the given layout. An empty list adds
	 * nothing.
	 */
	void initViewSecond(List<Doses.GivenDose> doses, LinearLayout linearLayout) {
		String ns = getString(R.string.n_a);

		for (int i = 0; i < doses.size(); i++) {
			Doses.GivenDose dose = doses.get(i);
			View view = View.inflate(this, R.layout.medical_parent_sh_2, null);
			// The date cell needs both date and time, and is rendered as "<formatted date>,
			// <time>". If either part is empty, the cell shows n_a.
			String dosedDate = !android.text.TextUtils.isEmpty(dose.date) && !android.text.TextUtils.isEmpty(dose.time) ?
					new DateFormat(DateUtils.getRightDate(dose.date)).getCurrentDateFormat() + ", " + dose.time : ns;
			String dosedDateDose = !android.text.TextUtils.isEmpty(dose.dosage_given) ? dose.dosage_given.trim() : ns;
			String givenBy = !android.text.TextUtils.isEmpty(dose.given_by) ? dose.given_by.trim() : ns;
			String name = !android.text.TextUtils.isEmpty(dose.given_by_name) ? dose.given_by_name.trim() : ns;
			String additionalNotes = !android.text.TextUtils.isEmpty(dose.additional_notes) ? dose.additional_notes.trim() : ns;

			ViewCard viewCard = view.findViewById(R.id.medical_parent_sh_2_card);
			viewCard.addTitleAndValue(R.string.medical_acc_date, dosedDate);
			viewCard.addTitleAndValue(R.string.medical_dose, dosedDateDose);
			viewCard.addTitleAndValue(R.string.medical_given_by, givenBy);
			viewCard.addTitleAndValue(R.string.medical_name, name);
			viewCard.addSpannedTitle(R.string.medical_notes);
			viewCard.addSpannedText(additionalNotes);
			linearLayout.addView(view);
		}
	}

	/**
	 * Builds the training card. The administrator's name is filled in later by getAdminData.
	 */
	void initViewThird(View view01, Doses.MedicShort medicModel) {
		ViewCard card = view01.findViewById(R.id.training_card);
		TextView tvAdmin = card.addTitleForStringValue(R.string.medical_trained);
		TextView tvAdminProof = card.addTitleForStringValue(R.string.medical_trained2);
		getAdminData(tvAdmin, medicModel.training_administrator);
		// Empty training_for and training_by values are replaced by "N/A" in the model itself, not
		// only in the displayed text.
		if (medicModel.training_for.equals("")) {
			medicModel.training_for = "N/A";
		}
		if (medicModel.training_by.equals("")) {
			medicModel.training_by = "N/A";
		}
		tvAdminProof.setText("for " + medicModel.training_for + " by " + medicModel.training_by + " (" + new DateFormat(DateUtils.getRightDate(medicModel.training_date)).getCurrentDateFormat() + ")");
	}

	/**
	 * Handles results from MedSignActivity. It reads the captured signature from MedSignActivity's
	 * static bitmap and img64, not from the result Intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are cancelled, or OK but without a bitmap, change nothing and send nothing.
		if (resultCode == Activity.RESULT_OK) {
			// Code 700 is the permission signature and is sent with signMed(false). Code 701 is
			// the completion signature and is sent with signMed(true).
			if (requestCode == 700) {
				if (MedSignActivity.bitmap != null) {
					bitmap1 = MedSignActivity.bitmap;
					photo1_dub.setImageBitmap(MedSignActivity.bitmap);
					photo1.setVisibility(View.GONE);
					image64_1 = MedSignActivity.img64;
					laySigned1.setVisibility(View.VISIBLE);
					textViewPhotoAdd1.setVisibility(View.GONE);

					signMed(false);
				}

			} else if (requestCode == 701)
				if (MedSignActivity.bitmap != null) {
					bitmap2 = MedSignActivity.bitmap;
					photo2_dub.setImageBitmap(MedSignActivity.bitmap);
					photo2.setVisibility(View.GONE);
					image64_2 = MedSignActivity.img64;
					laySigned2.setVisibility(View.VISIBLE);
					textViewPhotoAdd2.setVisibility(View.GONE);

					signMed(true);
				}

		}
	}

	/**
	 * Shows the items list as a bottom dialog. Choosing index 0 opens the signature screen again
	 * with the reqCode passed in, so the result goes back to the same section.
	 */
	public void showDialogBottom(int reqCode) {
		final Dialog noteDialog = new Dialog(this, R.style.AppCompatDiaryDialog);
		noteDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wmlp = noteDialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.AppCompatDiaryDialog;

		View popup = View.inflate(this, R.layout.popup_list, null);
		listView = popup.findViewById(R.id.listView);
		popup.findViewById(R.id.textPopup).setVisibility(View.GONE);
		popup.findViewById(R.id.viewLine).setVisibility(View.GONE);

		listView.setOnItemClickListener((adapterView, view, position, l) -> {
			if (position == 0) {
				startActivityForResult(new Intent(this, MedSignActivity.class), reqCode);
				noteDialog.dismiss();
			} else if (position == 1) {
				noteDialog.dismiss();
			}
		});

		DialogListAdapter adapter = new DialogListAdapter(this, items);
		listView.setAdapter(adapter);

		noteDialog.setContentView(popup);

		// Gravity is set on the window attributes after the content view, which anchors the dialog
		// to the bottom edge.
		WindowManager.LayoutParams wmlp1 = noteDialog.getWindow().getAttributes();
		wmlp1.gravity = Gravity.BOTTOM;
		noteDialog.show();
	}

	/**
	 * Posts a signature for record id. sign=true sends the completion signature and sign=false
	 * sends the permission signature, each under its own canvas key.
	 */
	public void signMed(final boolean sign) {
		AsyncHttpClient ah = NetworkUtils.getAsyncHttp(this);
		RequestParams rp = new RequestParams();
		rp.add("id", id);
		if (sign) {
			// The name typed in the section's field is sent. The name stored with the earlier
			// signature is sent only when that field is empty.
			if (doses.signed_complete.size() > 0 && doses.signed_complete.get(0) != null && doses.signed_complete.get(0).signature_name != null)
				if (!android.text.TextUtils.isEmpty(doses.signed_complete.get(0).signature_name))
					rp.put("parent_1_name", doses.signed_complete.get(0).signature_name);
			EditText completeNameEdt = linearLayout5.findViewById(R.id.parentNameEdt);
			if (!android.text.TextUtils.isEmpty(completeNameEdt.getText()))
				rp.put("parent_1_name", completeNameEdt.getText().toString());
			if (image64_2 != null)
				rp.add("ctlSignature_data_canvas", image64_2);
			rp.add("parent_1_sig_clear", "1");
		} else {
			// As in the completion branch, a typed name overwrites the stored name because put
			// replaces the earlier parent_1_name.
			if (doses.signed.size() > 0 && doses.signed.get(0) != null && doses.signed.get(0).signature_name != null)
				if (!android.text.TextUtils.isEmpty(doses.signed.get(0).signature_name))
					rp.put("parent_1_name", doses.signed.get(0).signature_name);
			if (!android.text.TextUtils.isEmpty(parentNameEdt.getText()))
				rp.put("parent_1_name", parentNameEdt.getText().toString());
			// The image is omitted when no base64 is held, and the request is still sent with the
			// name and clear flag.
			if (image64_1 != null)
				rp.add("ctlSignature_data3_canvas", image64_1);
			rp.add("parent_1_sig_clear", "1");
		}

		LogApp.debug("shoMed", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + "medical"
				+ "&task=medicationSignatureSig" + "&" + rp);

		ah.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + "medical"
				+ "&task=medicationSignatureSig" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Boolean>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
				super.onSuccess(statusCode, headers, rawJsonResponse, complete);
				// On a complete response, delete is true only when no permission image is held,
				// whichever section was signed. It hides the permission layout and is broadcast
				// with the "del" extra.
				if (complete) {
					boolean delete = image64_1 == null;
					if (delete)
						layout.setVisibility(View.GONE);
					LocalBroadcastManager.getInstance(MedicalParentShortActivity.this).sendBroadcast(new Intent("baby_accid_sign").putExtra("del", delete));
					// Also tells the parent diary that its contents changed.
					LocalBroadcastManager.getInstance(MedicalParentShortActivity.this).sendBroadcast(new Intent(ParentDiaryHomeActivity.PARENT_DIARY_CHANGED));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("shoMed", " rawJsonData " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
				return jsonObject.getBoolean("complete");
			}
		});
	}

	/**
	 * Loads the pushed record from the long or short view task. Its parse step waits on the latch,
	 * so init() runs only after getAmicPush has finished.
	 */
	private void getMedicationPush(final String notificationMedicationId, final boolean isLong) {
		AsyncHttpClient ah = NetworkUtils.getAsyncHttp(this);
		String task = isLong ? "longview" : "shortview";
		RequestParams rp = new RequestParams("id", notificationMedicationId);
		LogApp.debug("MedShort", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + "medical"
				+ "&task=" + task + "&" + rp);
		ah.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + "medical"
				+ "&task=" + task + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opened here is closed by this request's onSuccess or by
				// getAmicPush's callbacks.
				showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
				super.onSuccess(statusCode, headers, rawJsonResponse, complete);
				disProgressDialog();
				if (complete) {
					LogApp.debug("short1", rawJsonResponse);
					JSONObject jsonResult = null;
					try {
						JSONObject jsonObject = new JSONObject(rawJsonResponse);
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						jsonResult = jsonObject2.getJSONObject("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// data.result is mapped onto the same Doses.ShortView model that the non-push
					// paths receive as an extra.
					doses = gson.fromJson(jsonResult.toString(), Doses.ShortView.class);
					init();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
				LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// wait until the medication status from getAmicPush is known before init() runs
				countDownLatchPush.await();
				LogApp.debug("shoMed", " rawGet " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
				return jsonObject.getBoolean("complete");
			}
		});
	}


	/**
	 * Fetches the admin list and writes the name of the admin whose uid matches into tvAdmin. The
	 * uid is used only for matching on the device. It is not sent.
	 */
	public void getAdminData(final TextView tvAdmin, String uid) {
		AsyncHttpClient ah = NetworkUtils.getAsyncHttp(this);
		RequestParams rp = new RequestParams();
		// The request body is streamed as JSON with no parameters.
		rp.setContentEncoding("application/json");
		rp.setUseJsonStreamer(true);
		LogApp.debug("shoMed", "getPrivateMsgData Request " + TotalApp.getBaseUrl()
				+ "/index.php?option=com_sted_parent_mobile&controller=pm&task=newDialog");

		ah.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=newDialog"
				+ TotalApp.getAuthToken(), rp, new BaseResponseHandler<String>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String complete) {
				super.onSuccess(statusCode, headers, rawJsonResponse, complete);
				// Here complete is the string from data.complete, so only the exact text "true" is
				// accepted.
				if (complete.equals("true")) {
					PrivateMsgManageModel manageModel = null;
					try {
						JSONObject jsonObject = new JSONObject(rawJsonResponse);
						JSONObject jsonObjectResult = null;
						if (!jsonObject.isNull("data")) {
							jsonObjectResult = jsonObject.getJSONObject("data");
							manageModel = new GsonBuilder().create().fromJson(jsonObjectResult.toString(), PrivateMsgManageModel.class);
						}
					} catch (JSONException e) {
						LogApp.debug("shoMed", "e " + e.getMessage());
						e.printStackTrace();
					}
					LogApp.debug("shoMed", "manageModel " + manageModel);
					if (manageModel != null) {
						// Stops at the first uid match. If nothing matches, tvAdmin keeps its
						// current text.
						for (PrivateMsgManageModel.PrivateMsgAdmin privateMsgAdmin : manageModel.getResult()) {
							LogApp.debug("shoMed", "getUid " + privateMsgAdmin.getUid() + " / " + uid);
							if (privateMsgAdmin.getUid().equals(uid)) {
								tvAdmin.setText(privateMsgAdmin.getFirst_name() + " " + privateMsgAdmin.getLast_name());
								break;
							}
						}
					}
				}
			}

			@Override
			protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("shoMed", "getPrivateMsgData Response " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				JSONObject jsonObjectData = jsonObject.getJSONObject("data");
				return jsonObjectData.getString("complete");
			}
		});
	}

	/**
	 * Sets birth and status for the pushed record and then releases countDownLatchPush. The
	 * release also happens when the response fails or is incomplete.
	 */
	public void getAmicPush(String childId) {
		AsyncHttpClient ah = NetworkUtils.getAsyncHttp(this);
		RequestParams rp = new RequestParams();
		rp.add("chid", childId);

		ah.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + "medical"
				+ "&task=individual" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Boolean>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
				super.onSuccess(statusCode, headers, rawJsonResponse, complete);
				disProgressDialog();
				if (complete) {
					JSONObject jsonResult = null;
					try {
						JSONObject jsonObject = new JSONObject(rawJsonResponse);
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						jsonResult = jsonObject2.getJSONObject("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// birth always comes from the child record. status comes from the medication
					// whose id matches the pushed record.
					AMICs.AMIC amic = gson.fromJson(jsonResult.toString(), AMICs.AMIC.class);
					birth = amic.medChild.birth;
					// Short-term matching needs pushModel. Long-term matching falls back to the
					// activity's id when pushModel is null. Without a match, status keeps its
					// earlier value.
					if (!isLong) {
						for (int i = 0; i < amic.shortMeds.size(); i++) {
							if (pushModel != null) {
								if (pushModel.getOption().getMedical_id().equals(String.valueOf(amic.shortMeds.get(i).id))) {
									status = amic.shortMeds.get(i).status;
									break;
								}
							}
						}

					} else {
						for (int i = 0; i < amic.longMeds.size(); i++) {
							if (pushModel != null) {
								LogApp.debug("PushBaby", "pushModel.getOption().getMedical_id() " + pushModel.getOption().getMedical_id() + " / " + amic.longMeds.get(i).id);
								if (pushModel.getOption().getMedical_id().equals(String.valueOf(amic.longMeds.get(i).id))) {
									status = amic.longMeds.get(i).status;
									break;
								}
							} else {
								if (id.equals(String.valueOf(amic.longMeds.get(i).id))) {
									status = amic.longMeds.get(i).status;
									break;
								}
							}
						}
					}

				}
				countDownLatchPush.countDown();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
				disProgressDialog();
				LogApp.debug("medical", "rawJsonData " + rawJsonData);
				countDownLatchPush.countDown();
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("medical", "rawJsonData " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
				return jsonObject.getBoolean("complete");
			}
		});
	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void hideProgress() {
		disProgressDialog();
	}

	/**
	 * A failed signature check leaves the screen through the back action.
	 */
	@Override
	public void showSignaturesError(String message) {
		onBackPressed();
	}

	/**
	 * Handles the presenter's answer to navigateToMain. A non-null result updates the global flag.
	 * While parent signatures are still required the activity goes back; otherwise it continues to
	 * the base navigation.
	 */
	@Override
	public void showSignaturesResult(ChildSignaturesData data) {
		if (data!=null)TotalApp.areSignaturesRequired = data.getAmountFromParents() > 0;
		if (TotalApp.areSignaturesRequired)
			onBackPressed();
		else
			super.navigateToMain();
	}

	@Override
	public void navigateToMain() {
		// When parent access is blocked, navigation waits for the presenter, whose answer arrives
		// in showSignaturesResult or showSignaturesError.
		if(isBlockingParentAccess)signaturePresenter.areRequiredSignatures();
		else super.navigateToMain();
	}
}
