/*
 * Screen for creating a new administrator (adminId extra 0) or editing an existing one, collecting
 * profile fields, a photo, a room, an access level and per-section permission lists. Each section
 * is one inflated row in llLevelTypes whose check frame carries the chosen option strings as its
 * tag; presets from the access picker, the server record in showAdmin and results from
 * AdminManageItemsActivity all rewrite those tags. AdminManagePresenter does the network work and
 * calls back showRooms, showAdmin, showError and addAdmin(String). On save, addAdmin validates the
 * form, gathers every row's tag into a JSON object keyed by section, and sends it with the form
 * fields and acl, asking for two confirmations first when the staff list grants administrators.
 */
package link.admin_side.staff.administartors.manage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.ucrop.UCrop;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.admin_side.children.DateFormatter;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.AdminManageDto;
import link.admin_side.staff.administartors.Admins;
import link.admin_side.staff.administartors.view.AdministratorViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.managers.photomanager.crop.FileCropModel;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminManageActivity extends ActivityNavigateMoxy implements AdminManageContract, View.OnClickListener
{

	/**
	 * Injected by the generated presenter binder; every request goes through it with a client from
	 * NetworkUtils.getAsyncHttp.
	 */
	@InjectPresenter
	AdminManagePresenter  adminManagePresenter;
	/**
	 * Stays null when adding and is filled by showAdmin when editing; addAdmin uses null to demand
	 * a password, and addAdmin(String) uses non-null to update the local database copy.
	 */
	AdminManageDto        adminManageDto;
	InfocellView    tvBody;
	private View            adminInfoContent;
	private LeftIconSpoiler adminInfoSpoiler;
	private View            adminAdditionslInfoContent;
	private LeftIconSpoiler adminAdditionslInfoSpoiler;
	private View            adminLevelContent;
	private LeftIconSpoiler adminLevelSpoiler;
	private View            photoContent;
	private LeftIconSpoiler photoSpoiler;
	ImageUtils     imageUtils;
	private Button saveChangesBtn;

	private EditText editUserName, editJobTitle,
			editFirstName,
			editLastName, editEmail,
			editPassword, editVerifyPassword,
			etAccess, etRoom;

	private EditText editAddress, editTelephone, editMobile, editShifts, editWages, editMedicalInfo,
			editEmergency, editFirstAid, editDbs, editDateOfBirth;

	CircleImageView      imageView;
	/**
	 * Container for the permission rows built by fillItem; each child's text view tag holds the
	 * section key and its check frame tag holds the selected option list.
	 */
	LinearLayout         llLevelTypes;
	/**
	 * acl defaults to 2, which is non-master, until showAdmin loads the server value or the
	 * access picker sets the picked level's.
	 */
	int adminId, acl = 2;
	Admins               adminsList;
	/**
	 * Set from the admin intent extra, then replaced in init by the entry of the admins list whose
	 * id equals adminId; its acl and room drive the room picker and showRooms.
	 */
	Admins.Administrator administratorIn = null;
	private FilterUtils             filterUtils;
	private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
	/**
	 * Base64 photo produced by AsyncAdminTask on a background thread; null until a photo has been
	 * cropped, and passed as is on save.
	 */
	private String imageBase64;
	/**
	 * Level labels in picker order; the position picked maps to acl and to a preset, so this order
	 * must match the listener in init.
	 */
	private String[] admins;
	private String ADMIN_ROOM,
			ADMIN_BOOKKEEPING,
			ADMIN_MASTER,
			ADMIN_SUPER,ADMIN_GENERAL;
	/**
	 * Created in onActivityResult for the photo picker's result and read by AsyncAdminTask after
	 * the crop returns, so it must be set before a crop result arrives.
	 */
	FileCropModel        fileCropModel;
	/**
	 * Passed unchanged to AdminManageItemsActivity as the adminType extra.
	 */
	String adminType = "default";
	/**
	 * Null until showRooms parses the server reply.
	 */
	RoomList             roomList;
	/**
	 * Row being edited in AdminManageItemsActivity, recorded by the row's click listener so the
	 * request code 100 result can update its checkbox, frame tag and full-count threshold.
	 */
	CheckBox             currCheckBox;
	FrameLayout          currFrameLayout;
	int                  currSize;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The base class may already have finished the activity during super.onCreate; the
		// remaining setup would then touch views that setContentView never inflated.
		if (isFinishing())
			return;

		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_manage_admin);

		// This order fixes picker positions 0 to 3 as master, super, room and bookkeeping.
		admins = new String[]{
				getString(R.string.administrators_addEdit_helper_master),
				getString(R.string.administrators_addEdit_helper_super),
				getString(R.string.administrators_addEdit_helper_room),
				getString(R.string.administrators_addEdit_helper_bookkeeping)};

		ADMIN_ROOM = getString(R.string.administrators_addEdit_helper_room);
		ADMIN_BOOKKEEPING = getString(R.string.administrators_addEdit_helper_bookkeeping);
		ADMIN_MASTER = getString(R.string.administrators_addEdit_helper_master);
		ADMIN_SUPER = getString(R.string.administrators_addEdit_helper_super);
		ADMIN_GENERAL = getString(R.string.administrators_addEdit_helper_super);

		setTextToActionBar(getString(R.string.administrators_add_toolbar));
		adminId = getIntent().getIntExtra("adminId", 0);
		// Both extras may be absent; init tolerates a null list and then keeps whatever admin
		// extra came in.
		adminsList = (Admins) getIntent().getSerializableExtra("admins");
		administratorIn = (Admins.Administrator) getIntent().getSerializableExtra("admin");
		// init runs before the presenter calls because their callbacks write into the views it
		// looks up.
		init();
		adminManagePresenter.getRoomsNames(NetworkUtils.getAsyncHttp(this));
		LogApp.debug("ShowAdmin", "adminId  / " + adminId + " / "+TotalApp.ACL);
		// A nonzero id switches to edit mode: the server record is fetched and showAdmin builds
		// the permission rows, so init builds none.
		if (adminId != 0)
		{
			adminManagePresenter.showAdmin(NetworkUtils.getAsyncHttp(this), String.valueOf(adminId));
			saveChangesBtn.setText(getString(R.string.administrators_edit_button_save));
			setTextToActionBar(getString(R.string.administrators_edit_toolbar));
		}
		else
			tvBody.setText(getString(R.string.administrators_add_infocell));
	}

	/**
	 * Full option keys of the system section; like the other fill lists it returns a new mutable
	 * list on each call, so presets can remove entries without affecting other callers.
	 */
	private List<String> fillSystem()
	{
		List<String> list = new ArrayList<>();
		list.add("account");
		list.add("global");
		list.add("bulk");
		list.add("personalise_homepage");
		list.add("personalise_colours");
		list.add("login");
		return list;
	}

	private List<String> fillManage()
	{
		List<String> list = new ArrayList<>();
		list.add("rooms");
		list.add("occupancy");
		list.add("food");
		list.add("profile");
		return list;
	}

	private List<String> fillSettings()
	{
		List<String> list = new ArrayList<>();
		list.add("notes");
		list.add("documents");
		list.add("data_audit");
		list.add("cpdl");
		list.add("visitors");
		list.add("fire");
		list.add("fireplan");
		list.add("risk");
		list.add("sef");
		list.add("calendar");
		return list;
	}

	private List<String> fillDaily()
	{
		List<String> list = new ArrayList<>();
		list.add("notes");
		list.add("actions");
		list.add("bottles");
		list.add("nappy");
		list.add("sleeping");
		list.add("suncream");
		list.add("temperatures");
		list.add("food");
		list.add("checklist");
		list.add("register");
		return list;
	}

	private List<String> fillChildren()
	{
		List<String> list = new ArrayList<>();
		list.add("children");
		list.add("concerns");
		list.add("included");
		list.add("moving");
		list.add("waiting");
		list.add("departing");
		list.add("birthdays");
		return list;
	}

	private List<String> fillParents()
	{
		List<String> list = new ArrayList<>();
		list.add("access");
		list.add("isign");
		list.add("authorised");
		return list;
	}

	/**
	 * Eight staff keys; presets remove entries from this list, and the super preset adds solo
	 * variants in place of some of them.
	 */
	private List<String> fillStaff()
	{
		List<String> list = new ArrayList<>();
		list.add("profile");
		list.add("administrators");
		list.add("access");
		list.add("isign-full");
		list.add("register");
		list.add("regular");
		list.add("policies-full");
		list.add("accidents-full");
		return list;
	}

	/**
	 * Twelve progress keys; each preset that grants progress drops observations, and fillItem also
	 * drops it whenever pending is present.
	 */
	private List<String> fillProgress()
	{
		List<String> list = new ArrayList<>();
		list.add("overview");
		list.add("observations");
		list.add("pending");
		list.add("ilps");
		list.add("starting");
		list.add("tracker");
		list.add("stats");
		list.add("achievement_search");
		list.add("termly");
		list.add("twoyear");
		list.add("outcome_search");
		list.add("planning");
		return list;
	}

	private List<String> fillMedical()
	{
		List<String> list = new ArrayList<>();
		list.add("overview");
		list.add("vacinate");
		list.add("accidents");
		list.add("short");
		list.add("long");
		list.add("medicines");
		list.add("firstaid");
		list.add("child_temperatures");
		return list;
	}

	private List<String> fillLegal()
	{
		List<String> list = new ArrayList<>();
		list.add("bookkeeping");
		list.add("contracts");
		list.add("permissions");
		list.add("policies");
		list.add("signatures");
		return list;
	}

	private List<String> fillGallery()
	{
		List<String> list = new ArrayList<>();
		list.add("photo_duplicate");
		list.add("photo");
		list.add("photo_comments");
		list.add("photo_stats");
		list.add("bulk");
		list.add("video");
		list.add("video_comments");
		list.add("video_stats");
		return list;
	}

	private List<String> fillCommunicate()
	{
		List<String> list = new ArrayList<>();
		list.add("overview");
		list.add("compliments");
		list.add("newletters");
		list.add("questionnaires");
		list.add("quick");
		list.add("pm");
		return list;
	}


	/**
	 * Looks up views, wires the spoilers and the photo, date, access and room pickers, and for a
	 * new administrator builds the default permission rows. It must run after the intent extras
	 * are read, because it resolves administratorIn from adminsList by adminId.
	 */
	public void init()
	{
		filterUtils = new FilterUtils();
		tvBody = (InfocellView) findViewById(R.id.textViewBody);

		// A matching list entry overrides the admin extra; with no match the extra is kept.
		if (adminsList != null)
		{
			for (int i = 0; i < adminsList.getAdminList().size(); i++)
			{
				if (adminsList.getAdminList().get(i).getId() == adminId)
				{
					administratorIn = adminsList.getAdminList().get(i);
					break;
				}
			}
		}

		adminInfoContent = findViewById(R.id.llInfoContent);
		adminInfoSpoiler = (LeftIconSpoiler) findViewById(R.id.activity_manage_admin_lis);
		adminInfoSpoiler.setOnClickListener(this);
		// All four sections start expanded; onClick toggles them.
		adminInfoSpoiler.setExpanded(true);

		adminAdditionslInfoContent = findViewById(R.id.llAdditionalInfoContent);
		adminAdditionslInfoSpoiler = (LeftIconSpoiler) findViewById(R.id.activity_manage_admin_additional_info_lis);
		adminAdditionslInfoSpoiler.setOnClickListener(this);
		adminAdditionslInfoSpoiler.setExpanded(true);

		adminLevelContent = findViewById(R.id.llLevelContent);
		adminLevelSpoiler = (LeftIconSpoiler) findViewById(R.id.activity_manage_admin_level_lis);
		adminLevelSpoiler.setOnClickListener(this);
		adminLevelSpoiler.setExpanded(true);

		photoContent = findViewById(R.id.llPhotoContent);
		photoSpoiler = (LeftIconSpoiler) findViewById(R.id.activity_manage_admin_photo_lis);
		photoSpoiler.setOnClickListener(this);
		photoSpoiler.setExpanded(true);

		imageUtils = new ImageUtils(this);
		editUserName = (EditText) findViewById(R.id.editTextPos);
		editJobTitle = (EditText) findViewById(R.id.editTextJob);
		editFirstName = (EditText) findViewById(R.id.editTextPos2);
		editLastName = (EditText) findViewById(R.id.editTextPos3);
		editEmail = (EditText) findViewById(R.id.editTextPos4);
		editPassword = (EditText) findViewById(R.id.editTextPos5);
		editVerifyPassword = (EditText) findViewById(R.id.editTextPos6);
		etAccess = (EditText) findViewById(R.id.etAccess);
		etRoom = (EditText) findViewById(R.id.etRoom);
		llLevelTypes = (LinearLayout) findViewById(R.id.llLevelTypes);

		editAddress = (EditText) findViewById(R.id.editTextAddress);
		editTelephone = (EditText) findViewById(R.id.editTextTelephone);
		editMobile = (EditText) findViewById(R.id.editTextMobile);
		editShifts = (EditText) findViewById(R.id.editTextShifts);
		editWages = (EditText) findViewById(R.id.editTextWages);
		editMedicalInfo = (EditText) findViewById(R.id.editTextMedical);
		editEmergency = (EditText) findViewById(R.id.editTextEmergency);
		editFirstAid = (EditText) findViewById(R.id.editTextFirstAid);
		editDbs = (EditText) findViewById(R.id.editTextDbs);

		babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());


		editDateOfBirth = (EditText) findViewById(R.id.editTextDate);
		// addAdmin sends the date from this field's tag, not from its displayed text.
		editDateOfBirth.setOnClickListener(v -> DateUtils.showDateDialogAdmin(this, editDateOfBirth));


		saveChangesBtn = (Button) findViewById(R.id.buttonAddPos);
		// Validation and sending live in addAdmin(); addAdmin(String) is the server success
		// callback.
		saveChangesBtn.setOnClickListener(v -> addAdmin());
		imageView = (CircleImageView) findViewById(R.id.ivAvatar);
		imageView.setOnClickListener(v ->
		{
			// Opens the chooser only when requestPermissionsIfNeed returns true; the picked file
			// comes back through onActivityResult.
			if (OtherUtils.requestPermissionsIfNeed(this))
			{
				otherUtils.getChooser(this);
			}
		});


		etAccess = (EditText) findViewById(R.id.etAccess);

		etAccess.setOnClickListener(v ->
		{
			showPopup(new ArrayList(Arrays.asList(admins)), getString(R.string.administrators_addEdit_helper_titleAdmin));
			listView.setOnItemClickListener((parent, view, position, id) ->
			{
				etAccess.setText(Arrays.asList(admins).get(position));
				// Position to acl: 0 gives 1, 1 gives 2, 2 gives 3, and 3 (bookkeeping) gives 5;
				// for example picking room at position 2 stores acl 3.
				acl = position == 3 ? 5 : position + 1;

				// Each choice clears the rows first because fillItem only appends, then rebuilds
				// every section from that level's preset, discarding selections made so far.
				if (position == 3)
				{
					llLevelTypes.removeAllViews();
					fillDataFields(fillBookkeeping());
				}
				else if (position == 2)
				{
					llLevelTypes.removeAllViews();
					fillDataFields(fillRoom());
				}
				else if (position == 1)
				{
					llLevelTypes.removeAllViews();
					fillDataFields(fillSuper());
				}
				else if (position == 0)
				{
					llLevelTypes.removeAllViews();
					fillDataFields(fillMaster());
				}

				builder.dismiss();
			});

		});

		etRoom = (EditText) findViewById(R.id.etRoom);

		etRoom.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
		etRoom.setOnClickListener(v ->
		{
			// Entry 0 is always all rooms; an optional no-rooms entry follows, then one entry per
			// loaded room, so room indexes are offset by 1 or 2.
			List<String> list = new ArrayList();
			list.add(getString(R.string.administrators_addEdit_edittext_allRooms));

			// The no-rooms entry appears only for an existing admin with acl 2 or more whose
			// stored room id is nonzero but has no title.
			if (administratorIn != null && administratorIn.getAcl() >= 2 && administratorIn.getRoom() != 0 && administratorIn.getRoom_title() == null)
			{
				list.add(getString(R.string.administrators_addEdit_edittext_noRooms));
			}

			for (int i = 0; roomList != null && i < roomList.getRoomList().size(); i++)
			{
				list.add(roomList.getRoomList().get(i).toString());
			}

			// Until showRooms has loaded rooms, tapping the room field opens nothing.
			if (roomList != null)
			{
				showPopup(new ArrayList(list), getString(R.string.administrators_addEdit_helper_titleRooms), true);
				listView.setOnItemClickListener((parent, view, position, id) ->
				{
					etRoom.setText(list.get(position));
					if (administratorIn != null && administratorIn.getAcl() >= 2 && administratorIn.getRoom() != 0 && administratorIn.getRoom_title() == null)
					{
						// With the extra entry, position 3 maps to room index 1; without it,
						// position 3 maps to index 2. Picking the no-rooms entry at position 1
						// leaves the tag unchanged, and addAdmin refuses to save while that text
						// is shown.
						if (position >= 2)
						{
							etRoom.setTag(roomList.getRoomList().get(position - 2).getId());
						}
					}
					else
					{
						if (position >= 1)
						{
							etRoom.setTag(roomList.getRoomList().get(position - 1).getId());
						}
					}

					// A null tag makes addAdmin send an empty room id for all rooms.
					if (position == 0)	//all rooms
					{
						etRoom.setTag(null);
					}

					builder.dismiss();
				});
			}
		});

		// Edit mode waits for showAdmin to build the rows from the server record.
		if (adminId == 0)
			fillDataFields(fillDefault());
	}

	/**
	 * Bookkeeping preset (acl 5): only personalise_colours, staff profile and legal bookkeeping;
	 * every other section gets an empty list, so fillItem shows it unchecked.
	 */
	private AdminManageDto fillBookkeeping()
	{
		AdminManageDto               adminManageDto = new AdminManageDto();
		AdminManageDto.AdminInfoDto  adminInfoDto   = new AdminManageDto.AdminInfoDto();
		AdminManageDto.AdminOptionsDto        adminOptionsDto = new AdminManageDto.AdminOptionsDto();
		adminInfoDto.setOptions(adminOptionsDto);
		adminManageDto.setData(adminInfoDto);
		ArrayList<String> system = new ArrayList<>();
		system.add("personalise_colours");
		adminOptionsDto.setSystem(system);
		adminOptionsDto.setManage(new ArrayList<>());
		adminOptionsDto.setSetting(new ArrayList<>());
		adminOptionsDto.setDaily(new ArrayList<>());
		adminOptionsDto.setChildren(new ArrayList<>());
		adminOptionsDto.setParents(new ArrayList<>());

		ArrayList<String> staff = new ArrayList<>();
		staff.add("profile");
		adminOptionsDto.setStaff(staff);

		adminOptionsDto.setProgress(new ArrayList<>());
		adminOptionsDto.setMedical(new ArrayList<>());

		ArrayList<String> legal = new ArrayList<>();
		legal.add("bookkeeping");
		adminOptionsDto.setLegal(legal);

		adminOptionsDto.setGalleries(new ArrayList<>());
		adminOptionsDto.setCommunicate(new ArrayList<>());
		return adminManageDto;
	}

	/**
	 * Room preset: daily without checklist and register (8 of 10), progress without observations
	 * and pending (10), galleries without both stats entries and bulk (5), all medical, and
	 * hand-picked children, parents, staff and communicate entries.
	 */
	private AdminManageDto fillRoom()
	{
		AdminManageDto               adminManageDto = new AdminManageDto();
		AdminManageDto.AdminInfoDto  adminInfoDto   = new AdminManageDto.AdminInfoDto();
		AdminManageDto.AdminOptionsDto        adminOptionsDto = new AdminManageDto.AdminOptionsDto();
		adminInfoDto.setOptions(adminOptionsDto);
		adminManageDto.setData(adminInfoDto);
		ArrayList<String> system = new ArrayList<>();
		system.add("personalise_colours");
		adminOptionsDto.setSystem(system);
		adminOptionsDto.setManage(new ArrayList<>());
		adminOptionsDto.setSetting(new ArrayList<>());
		List daily = fillDaily();
		daily.remove("checklist");
		daily.remove("register");
		adminOptionsDto.setDaily(daily);
		ArrayList<String> children = new ArrayList<>();
		children.add("children");
		children.add("included");
		children.add("birthdays");
		adminOptionsDto.setChildren(children);
		ArrayList<String> parents = new ArrayList<>();
		parents.add("authorised");
		adminOptionsDto.setParents(parents);
		ArrayList<String> staff = new ArrayList<>();
		staff.add("profile");
		staff.add("isign-solo");
		staff.add("policies-solo");
		staff.add("accidents-solo");
		adminOptionsDto.setStaff(staff);

		List progress = fillProgress();
		progress.remove("observations");
		progress.remove("pending");
		adminOptionsDto.setProgress(progress);
		adminOptionsDto.setMedical(fillMedical());
		adminOptionsDto.setLegal(new ArrayList<>());

		List galleries = fillGallery();
		galleries.remove("photo_stats");
		galleries.remove("bulk");
		galleries.remove("video_stats");
		adminOptionsDto.setGalleries(galleries);

		ArrayList<String> communicate = new ArrayList<>();
		communicate.add("questionnaires");
		communicate.add("pm");
		adminOptionsDto.setCommunicate(communicate);
		return adminManageDto;
	}

	/**
	 * Master preset: every full list, except progress without observations (11 entries).
	 */
	private AdminManageDto fillMaster()
	{
		AdminManageDto               adminManageDto = new AdminManageDto();
		AdminManageDto.AdminInfoDto  adminInfoDto   = new AdminManageDto.AdminInfoDto();
		AdminManageDto.AdminOptionsDto        adminOptionsDto = new AdminManageDto.AdminOptionsDto();
		adminInfoDto.setOptions(adminOptionsDto);
		adminManageDto.setData(adminInfoDto);
		adminOptionsDto.setSystem(fillSystem());
		adminOptionsDto.setManage(fillManage());
		adminOptionsDto.setSetting(fillSettings());
		adminOptionsDto.setDaily(fillDaily());

		adminOptionsDto.setChildren(fillChildren());
		adminOptionsDto.setParents(fillParents());
		adminOptionsDto.setStaff(fillStaff());

		List progress = fillProgress();
		progress.remove("observations");
		adminOptionsDto.setProgress(progress);
		adminOptionsDto.setMedical(fillMedical());
		adminOptionsDto.setLegal(fillLegal());

		adminOptionsDto.setGalleries(fillGallery());

		adminOptionsDto.setCommunicate(fillCommunicate());
		return adminManageDto;
	}

	/**
	 * Super preset: system keeps bulk and the two personalise keys, staff swaps administrators,
	 * access, register and regular for three solo keys (7 entries), progress drops two keys (10),
	 * and legal drops bookkeeping and signatures (3).
	 */
	private AdminManageDto fillSuper()
	{
		AdminManageDto               adminManageDto = new AdminManageDto();
		AdminManageDto.AdminInfoDto  adminInfoDto   = new AdminManageDto.AdminInfoDto();
		AdminManageDto.AdminOptionsDto        adminOptionsDto = new AdminManageDto.AdminOptionsDto();
		adminInfoDto.setOptions(adminOptionsDto);
		adminManageDto.setData(adminInfoDto);
		List system = fillSystem();
		system.remove("login");
		system.remove("account");
		system.remove("global");
		List manage = fillManage();
		List setting = fillSettings();
		List daily = fillDaily();
		List children = fillChildren();
		List parents = fillParents();
		List staff = fillStaff();
		staff.remove("administrators");
		staff.remove("access");
		staff.remove("register");
		staff.remove("regular");
		staff.add("isign-solo");
		staff.add("policies-solo");
		staff.add("accidents-solo");
		List progress = fillProgress();
		progress.remove("observations");
		progress.remove("pending");
		List medical = fillMedical();
		List legal = fillLegal();
		legal.remove("bookkeeping");
		legal.remove("signatures");
		List galleries = fillGallery();
		List communicate = fillCommunicate();

		adminOptionsDto.setSystem(system);
		adminOptionsDto.setManage(manage);
		adminOptionsDto.setSetting(setting);
		adminOptionsDto.setDaily(daily);
		adminOptionsDto.setChildren(children);
		adminOptionsDto.setParents(parents);
		adminOptionsDto.setStaff(staff);
		adminOptionsDto.setProgress(progress);
		adminOptionsDto.setMedical(medical);
		adminOptionsDto.setLegal(legal);
		adminOptionsDto.setGalleries(galleries);
		adminOptionsDto.setCommunicate(communicate);
		return adminManageDto;
	}

	/**
	 * Starting rows for a new administrator before any level is picked: staff holds only profile
	 * and every other section is empty.
	 */
	private AdminManageDto fillDefault()
	{
		AdminManageDto               adminManageDto = new AdminManageDto();
		AdminManageDto.AdminInfoDto  adminInfoDto   = new AdminManageDto.AdminInfoDto();
		AdminManageDto.AdminOptionsDto        adminOptionsDto = new AdminManageDto.AdminOptionsDto();
		adminInfoDto.setOptions(adminOptionsDto);
		adminManageDto.setData(adminInfoDto);
		adminOptionsDto.setSystem(new ArrayList<>());
		adminOptionsDto.setManage(new ArrayList<>());
		adminOptionsDto.setSetting(new ArrayList<>());
		adminOptionsDto.setDaily(new ArrayList<>());
		adminOptionsDto.setChildren(new ArrayList<>());
		adminOptionsDto.setParents(new ArrayList<>());
		List staff = fillStaff();
		staff.remove("administrators");
		staff.remove("access");
		staff.remove("isign-full");
		staff.remove("register");
		staff.remove("regular");
		staff.remove("policies-full");
		staff.remove("accidents-full");
		adminOptionsDto.setStaff(staff);
		adminOptionsDto.setProgress(new ArrayList<>());
		adminOptionsDto.setMedical(new ArrayList<>());
		adminOptionsDto.setLegal(new ArrayList<>());
		adminOptionsDto.setGalleries(new ArrayList<>());
		adminOptionsDto.setCommunicate(new ArrayList<>());
		return adminManageDto;
	}

	/**
	 * Builds one row per section from a preset, in fixed order, always passing 1 as the checked
	 * extra along with each section's full-count threshold. The checkbox is then decided by list
	 * size against that threshold: the super preset's staff list of 7 against 8 shows partial,
	 * while the master progress list of 11 against 11 shows checked.
	 */
	private void fillDataFields(AdminManageDto adminManageDto)
	{
		fillItem(adminManageDto.getData().getOptions().getSystem(), getString(R.string.admin_manage_item_key_map_1), 1, getString(R.string.administrators_addEdit_selector_system), 1, 6);
		fillItem(adminManageDto.getData().getOptions().getManage(), getString(R.string.admin_manage_item_key_map_2), 2, getString(R.string.administrators_addEdit_selector_manage), 1, 4);

		fillItem(adminManageDto.getData().getOptions().getSetting(), getString(R.string.admin_manage_item_key_map_3), 3, getString(R.string.administrators_addEdit_selector_setting), 1, 10);

		fillItem(adminManageDto.getData().getOptions().getDaily(), getString(R.string.admin_manage_item_key_map_4), 4, getString(R.string.administrators_addEdit_selector_daily), 1, 9);

		fillItem(adminManageDto.getData().getOptions().getChildren(), getString(R.string.admin_manage_item_key_map_5), 5, getString(R.string.administrators_addEdit_selector_children), 1, 7);

		fillItem(adminManageDto.getData().getOptions().getParents(), getString(R.string.admin_manage_item_key_map_6), 6, getString(R.string.administrators_addEdit_selector_parents), 1, 3);

		fillItem(adminManageDto.getData().getOptions().getStaff(), getString(R.string.admin_manage_item_key_map_7), 7, getString(R.string.administrators_addEdit_selector_staff), 1, 8);

		// Scottish regions label the progress row with the wellbeing title; its key and threshold
		// are unchanged.
		if (TotalApp.isRegionScottish())
		{
			fillItem(adminManageDto.getData().getOptions().getProgress(), getString(R.string.admin_manage_item_key_map_8), 8, getString(R.string.main_wellbeing_title), 1, 11);
		}
		else
		{
			fillItem(adminManageDto.getData().getOptions().getProgress(), getString(R.string.admin_manage_item_key_map_8), 8, getString(R.string.administrators_addEdit_selector_progress), 1, 11);
		}

		fillItem(adminManageDto.getData().getOptions().getMedical(), getString(R.string.admin_manage_item_key_map_9), 9, getString(R.string.administrators_addEdit_selector_medical), 1, 7);

		fillItem(adminManageDto.getData().getOptions().getLegal(), getString(R.string.admin_manage_item_key_map_10), 10, getString(R.string.administrators_addEdit_selector_business), 1, 4);

		fillItem(adminManageDto.getData().getOptions().getGalleries(), getString(R.string.admin_manage_item_key_map_11), 11, getString(R.string.administrators_addEdit_selector_galleries), 1, 8);

		fillItem(adminManageDto.getData().getOptions().getCommunicate(), getString(R.string.admin_manage_item_key_map_12), 12, getString(R.string.administrators_addEdit_selector_communicate), 1, 6);
	}

	/**
	 * Adding admin
	 */
	private void addAdmin()
	{
		// Collects one line per missing required field, so a single dialog lists them all.
		String text = "";
		if (TextUtils.isEmpty(editUserName.getText().toString().trim()))
		{
			text += getString(R.string.administrators_addEdit_alert_emptyFields_userName) + "\n";
		}

		if (TextUtils.isEmpty(editJobTitle.getText().toString().trim()))
		{
			text += getString(R.string.administrators_addEdit_alert_emptyFields_jobTitle) + "\n";
		}

		if (editFirstName.getText().toString().trim().equals(""))
		{
			text += getString(R.string.administrators_addEdit_alert_emptyFields_firstName) + "\n";
		}

		if (editLastName.getText().toString().trim().equals(""))
		{
			text += getString(R.string.administrators_addEdit_alert_emptyFields_lastName) + "\n";
		}

		if (TextUtils.isEmpty(editDateOfBirth.getText().toString().trim()))
		{
			text += getString(R.string.administrators_addEdit_alert_emptyFields_dateOfBirth) + "\n";
		}

		if (TextUtils.isEmpty(editEmail.getText().toString().trim()))
		{
			text += getString(R.string.administrators_addEdit_alert_emptyFields_email) + "\n";
		}

		// A password is required only when creating; in edit mode adminManageDto is set and an
		// empty password is passed on.
		if (adminManageDto == null && TextUtils.isEmpty(editPassword.getText().toString()))
		{
			text += getString(R.string.administrators_addEdit_alert_emptyFields_password) + "\n";
		}

		if (!TextUtils.isEmpty(text))
		{
			showDialogNotAll(text);
		}
		else
		{

			// Format and length checks run only after all required fields are present, and each
			// failure stops at its own dialog.
			if (!TextUtils.isEmpty(editEmail.getText().toString()))
			{
				if (!FormatUtils.isEmailValid(editEmail.getText().toString()))
				{
					showAlertDialog(getString(R.string.application_alert_emailNotValid));
					return;
				}
			}

			if (!TextUtils.isEmpty(editPassword.getText().toString()))
			{
				// length() counts characters, so a three-character password is rejected.
				if (editPassword.length() < 4)
				{
					showAlertDialog(getString(R.string.administrators_add_alert_passwordLength));
					return;
				}
			}

			// A non-empty password needs an identical verify field; an empty password skips this
			// check.
			if (!TextUtils.isEmpty(editPassword.getText().toString())
					&& (TextUtils.isEmpty(editVerifyPassword.getText().toString()) || !editPassword.getText().toString().equals(editVerifyPassword.getText().toString())))
			{
				showAlertDialog(getString(R.string.administrators_add_alert_passwordNotMatch));
			}
			else
			{
				JSONObject jsonObject   = new JSONObject();
				boolean    isStaffSel = false;

				// Each row contributes its frame tag list under its text tag key; for example a
				// row keyed staff holding [profile, isign-solo] becomes staff:
				// ["profile","isign-solo"] in the object.
				for (int i = 0; i < llLevelTypes.getChildCount(); i++)
				{
					View        li = llLevelTypes.getChildAt(i);
					FrameLayout z  = li.findViewById(R.id.check);
					TextView    tv = li.findViewById(R.id.text);
					@SuppressWarnings("unchecked")
					ArrayList<String> chooses  = (ArrayList<String>) z.getTag();
					JSONArray         jsonArr  = new JSONArray();
					String            keyValue = (String) tv.getTag();
					for (int j = 0; j < chooses.size(); j++)
					{
						jsonArr.put(chooses.get(j));
					}

					try
					{
						jsonObject.put(keyValue, jsonArr);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Set whenever a row is keyed staff, even if its list is empty, which routes
					// saving through the administrators check below.
					if (keyValue.equals("staff"))
					{
						isStaffSel = true;
					}

				}
				LogApp.debug("Bugs", "jsonObject " + jsonObject);
				// A null room tag sends an empty id; showRooms may also set an empty-string tag,
				// with the same result.
				String roomId = "";
				if (etRoom.getTag() != null)
					roomId = etRoom.getTag().toString();
				// The no-rooms text blocks saving until a real room or all rooms is picked.
				if (!etRoom.getText().toString().equals(getString(R.string.administrators_addEdit_edittext_noRooms)))
				{
					if (!isStaffSel)
					{
						if (adminId == 0)
						{

							adminManagePresenter.saveAdmin(
									NetworkUtils.getAsyncHttp(this),
									editFirstName.getText().toString(),
									editLastName.getText().toString(),
									editUserName.getText().toString(),
									editEmail.getText().toString(),
									editPassword.getText().toString(),
									editVerifyPassword.getText().toString(),
									editJobTitle.getText().toString().trim(),
									editDateOfBirth.getTag().toString(),
									editAddress.getText().toString().trim(),
									editTelephone.getText().toString().trim(),
									editMobile.getText().toString().trim(),
									editShifts.getText().toString().trim(),
									editWages.getText().toString().trim(),
									editMedicalInfo.getText().toString().trim(),
									editEmergency.getText().toString().trim(),
									editFirstAid.getText().toString().trim(),
									editDbs.getText().toString().trim(),
									imageBase64,
									roomId,
									etAccess.getText().toString(),
									jsonObject,
							acl);

						}
						else
						{
							adminManagePresenter.editAdmin(
									NetworkUtils.getAsyncHttp(this),
									String.valueOf(adminId),
									editFirstName.getText().toString(),
									editLastName.getText().toString(),
									editUserName.getText().toString(),
									editEmail.getText().toString(),
									editPassword.getText().toString(),
									editVerifyPassword.getText().toString(),
									editJobTitle.getText().toString().trim(),
									editDateOfBirth.getTag().toString(),
									editAddress.getText().toString().trim(),
									editTelephone.getText().toString().trim(),
									editMobile.getText().toString().trim(),
									editShifts.getText().toString().trim(),
									editWages.getText().toString().trim(),
									editMedicalInfo.getText().toString().trim(),
									editEmergency.getText().toString().trim(),
									editFirstAid.getText().toString().trim(),
									editDbs.getText().toString().trim(),
									imageBase64,
									roomId,
									etAccess.getText().toString(),
									jsonObject,
							acl);
						}
					}
					else
					{
						// showAdmin hides the rows for a master (acl 1), so that case is sent
						// without confirmation.
						if (llLevelTypes.getVisibility() == View.VISIBLE)
						{
							try
							{
								JSONArray        jsonArray = jsonObject.getJSONArray("staff");
								ArrayList<String> list      = new ArrayList<>();
								for (int i = 0; i < jsonArray.length(); i++)
								{
									list.add(jsonArray.getString(i));
								}
								// Granting administrators in the staff list needs two
								// confirmations before the request; any other staff list is sent
								// at once.
								if (list.contains("administrators") || list.contains("administrators"))
								{

									showDialogAlert1(roomId, jsonObject);
								}
								else
								{
									makeRequest(roomId, jsonObject);
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							makeRequest(roomId, jsonObject);
						}
					}
				}
				else
				{
					Crouton.cancelAllCroutons();
					Crouton.makeText(this, getString(R.string.administrators_add_alert_selectRoom), Style.ALERT)
							.show();
				}
			}
		}
	}

	/**
	 * First of two confirmations; Yes opens the second dialog, and only its Yes sends. Neither
	 * dialog closes on back or outside taps, only through its buttons.
	 */
	public void showDialogAlert1(String roomId, JSONObject jsonObject)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_yes), (dialog, which) ->
		{

			showDialogAlert2(roomId, jsonObject);

		}).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) ->
		{

			dialog.dismiss();
		});

		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.application_alert_warning));
		alert.setMessage(getString(R.string.administrators_add_alert_manageAll));
		alert.setCanceledOnTouchOutside(false);
		alert.show();

	}

	public void showDialogAlert2(String roomId, JSONObject jsonObject)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_yes), (dialog, which) ->
		{
			dialog.dismiss();
			makeRequest(roomId, jsonObject);

		}).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) ->
		{

			dialog.dismiss();
		});

		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.administrators_add_alert_finalWarning));
		alert.setMessage(getString(R.string.administrators_add_alert_manageAllConfirm));
		alert.setCanceledOnTouchOutside(false);
		alert.show();

	}

	/**
	 * Sends the form as it stands, creating when adminId is 0 and editing otherwise, with the same
	 * argument order as the direct calls in addAdmin.
	 */
	private void makeRequest(String roomId, JSONObject jsonObject)
	{
		if (adminId == 0)
		{
			adminManagePresenter.saveAdmin(NetworkUtils.getAsyncHttp(this), editFirstName.getText().toString(), editLastName.getText().toString(), editUserName.getText().toString(), editEmail.getText().toString(), editPassword.getText().toString(), editVerifyPassword.getText().toString(), editJobTitle.getText().toString().trim(), editDateOfBirth.getTag().toString(), editAddress.getText().toString().trim(), editTelephone.getText().toString().trim(), editMobile.getText().toString().trim(), editShifts.getText().toString().trim(), editWages.getText().toString().trim(), editMedicalInfo.getText().toString().trim(), editEmergency.getText().toString().trim(), editFirstAid.getText().toString().trim(), editDbs.getText().toString().trim(), imageBase64, roomId, etAccess.getText().toString(), jsonObject, acl);
		}
		else
		{
			adminManagePresenter.editAdmin(NetworkUtils.getAsyncHttp(this), String.valueOf(adminId), editFirstName.getText().toString(), editLastName.getText().toString(), editUserName.getText().toString(), editEmail.getText().toString(), editPassword.getText().toString(), editVerifyPassword.getText().toString(), editJobTitle.getText().toString().trim(), editDateOfBirth.getTag().toString(), editAddress.getText().toString().trim(), editTelephone.getText().toString().trim(), editMobile.getText().toString().trim(), editShifts.getText().toString().trim(), editWages.getText().toString().trim(), editMedicalInfo.getText().toString().trim(), editEmergency.getText().toString().trim(), editFirstAid.getText().toString().trim(), editDbs.getText().toString().trim(), imageBase64, roomId, etAccess.getText().toString(), jsonObject, acl);
		}
	}

	@Override
	public void showProgress()
	{
		showProgressDialog();
	}

	@Override
	public void hideProgress()
	{
		disProgressDialog();
	}

	/**
	 * Extracts the readable message from the raw server reply before showing it.
	 */
	@Override
	public void showError(String result)
	{
		showAlertDialog(JsonUtils.getResultFullMessage(result));
	}

	/**
	 * Edit-mode callback: parses the record, loads the photo, fills the form and rebuilds every
	 * permission row from the server's option lists.
	 */
	@Override
	public void showAdmin(String result)
	{
		LogApp.debug("ShowAdmin", "result " + result);
		adminManageDto = gson.fromJson(result, AdminManageDto.class);
		// Integer.parseInt throws NumberFormatException if the record's acl is not a whole number;
		// acl must be set before the fillItem calls below, which read it.
		acl = Integer.parseInt(adminManageDto.getData().getAcl());
		LogApp.debug("acl", adminManageDto.getData().getAcl());

		if (adminManageDto != null)
		{
			// Both caches are bypassed, so an image just replaced on the server is fetched again;
			// the bitmap arrives in target.
			Picasso
					.get()
					.load(TotalApp.getBaseUrl() + "/" + adminManageDto.getData().getImage())
					.noFade()
					.placeholder(R.drawable.ic_profile_foto_loading)
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.priority(Picasso.Priority.HIGH)
					.into(target);
		}

		// The format receives the full name twice, the second time with a possessive suffix.
		tvBody.setText(
				getString(
						R.string.administrators_edit_infocell_android,
						adminManageDto.getData().getFirst_name() + " " + adminManageDto.getData().getLast_name(),
						adminManageDto.getData().getFirst_name() + " " + adminManageDto.getData().getLast_name() + "'s"));
		LogApp.debug("ShowAdmin", "acl / " + acl);
		AdminManageDto.AdminInfoDto adminInfoDto = adminManageDto.getData();

		editUserName.setText(adminInfoDto.getUsername());
		editFirstName.setText(adminInfoDto.getFirst_name());
		editLastName.setText(adminInfoDto.getLast_name());
		editEmail.setText(adminInfoDto.getEmail());
		editJobTitle.setText(adminInfoDto.getJobtitle());
		editDateOfBirth.setText(DateFormatter.getDateConverted(adminInfoDto.getDob()));
		// The user sees the converted date; the raw server date is kept in the tag because
		// addAdmin sends the tag.
		editDateOfBirth.setTag(adminInfoDto.getDob());

		// Optional fields are filled only when the server sent text, trimmed and with the first
		// letter upper-cased; empty ones keep whatever the field already holds.
		if (!TextUtils.isEmpty(adminInfoDto.getAddress()))
		{
			editAddress.setText(StringUtils.capitalize(adminInfoDto.getAddress().trim()));
		}

		if (!TextUtils.isEmpty(adminInfoDto.getTelephone()))
		{
			editTelephone.setText(adminInfoDto.getTelephone().trim());
		}

		if (!TextUtils.isEmpty(adminInfoDto.getMobile()))
		{
			editMobile.setText(adminInfoDto.getMobile().trim());
		}

		if (!TextUtils.isEmpty(adminInfoDto.getShifts()))
		{
			editShifts.setText(StringUtils.capitalize(adminInfoDto.getShifts().trim()));
		}

		if (!TextUtils.isEmpty(adminInfoDto.getWages()))
		{
			editWages.setText(StringUtils.capitalize(adminInfoDto.getWages().trim()));
		}

		if (!TextUtils.isEmpty(adminInfoDto.getMedical()))
		{
			editMedicalInfo.setText(StringUtils.capitalize(adminInfoDto.getMedical().trim()));
		}

		if (!TextUtils.isEmpty(adminInfoDto.getEmergency()))
		{
			editEmergency.setText(StringUtils.capitalize(adminInfoDto.getEmergency().trim()));
		}

		if (!TextUtils.isEmpty(adminInfoDto.getTraining()))
		{
			editFirstAid.setText(StringUtils.capitalize(adminInfoDto.getTraining().trim()));
		}

		if (!TextUtils.isEmpty(adminInfoDto.getDbs()))
		{
			editDbs.setText(StringUtils.capitalize(adminInfoDto.getDbs().trim()));
		}

		// A master record locks the access and room pickers and hides the permission rows and
		// their spoiler; addAdmin then skips the administrators confirmation.
		if (acl == 1)
		{
			etAccess.setText(ADMIN_MASTER);
			etAccess.setEnabled(false);
			etRoom.setEnabled(false);

			llLevelTypes.setVisibility(View.GONE);
			adminLevelContent.setVisibility(View.GONE);
			adminLevelSpoiler.setVisibility(View.GONE);
		}
		else
		{
			// Non-master records show the generic placeholder, not the level name, until a level
			// is picked.
			etAccess.setText(getString(R.string.administrators_addEdit_edittext_defaultAccessPlaceholder));
		}

		// Without an options object no rows are built. For each section a missing or empty list
		// becomes a new empty list, and getType turns its size into the state passed as the
		// checked extra.
		if (adminInfoDto.getOptions() != null)
		{
			List system = new ArrayList();
			if (adminInfoDto.getOptions().getSystem() != null && adminInfoDto.getOptions().getSystem().size() > 0)
			{
				system = adminInfoDto.getOptions().getSystem();
			}

			// Thresholds here: system 6, manage 4, settings 10, daily 9, children 7, parents 3,
			// staff 8, progress 11, medical 7, legal 5, galleries 8, communicate 6; for example 4
			// daily entries against 9 give state 2.
			fillItem(system, getString(R.string.admin_manage_item_key_map_1), 1, getString(R.string.administrators_setup_toolbar_system), getType(6, system), 6);
			List manage = new ArrayList();
			if (adminInfoDto.getOptions().getManage() != null && adminInfoDto.getOptions().getManage().size() > 0)
			{
				manage = adminInfoDto.getOptions().getManage();
			}
			fillItem(manage, getString(R.string.admin_manage_item_key_map_2), 2, getString(R.string.administrators_setup_toolbar_manage), getType(4, manage), 4);
			List settings = new ArrayList();
			if (adminInfoDto.getOptions().getSetting() != null && adminInfoDto.getOptions().getSetting().size() > 0)
			{
				settings = adminInfoDto.getOptions().getSetting();
			}
			fillItem(settings, getString(R.string.admin_manage_item_key_map_3), 3, getString(R.string.administrators_setup_toolbar_setting), getType(10, settings), 10);
			List daily = new ArrayList();
			if (adminInfoDto.getOptions().getDaily() != null && adminInfoDto.getOptions().getDaily().size() > 0)
			{
				daily = adminInfoDto.getOptions().getDaily();
			}
			fillItem(daily, getString(R.string.admin_manage_item_key_map_4), 4, getString(R.string.administrators_setup_toolbar_daily), getType(9, daily), 9);
			List children = new ArrayList();
			if (adminInfoDto.getOptions().getChildren() != null && adminInfoDto.getOptions().getChildren().size() > 0)
			{
				children = adminInfoDto.getOptions().getChildren();
			}
			fillItem(children, getString(R.string.admin_manage_item_key_map_5), 5, getString(R.string.administrators_setup_toolbar_children), getType(7, children), 7);
			List parents = new ArrayList();
			if (adminInfoDto.getOptions().getParents() != null && adminInfoDto.getOptions().getParents().size() > 0)
			{
				parents = adminInfoDto.getOptions().getParents();
			}
			fillItem(parents, getString(R.string.admin_manage_item_key_map_6), 6, getString(R.string.administrators_setup_toolbar_parents), getType(3, parents), 3);
			List staff = new ArrayList();
			if (adminInfoDto.getOptions().getStaff() != null && adminInfoDto.getOptions().getStaff().size() > 0)
			{
				staff = adminInfoDto.getOptions().getStaff();
			}

			fillItem(staff, getString(R.string.admin_manage_item_key_map_7), 7, getString(R.string.administrators_setup_toolbar_staff), getType(8, staff), 8);
			List progress = new ArrayList();
			if (adminInfoDto.getOptions().getProgress() != null && adminInfoDto.getOptions().getProgress().size() > 0)
			{
				progress = adminInfoDto.getOptions().getProgress();
			}

			// Only the progress row's title differs by region; the medical row is built the same
			// way in both branches.
			if (TotalApp.isRegionScottish())
			{
				fillItem(progress, getString(R.string.admin_manage_item_key_map_8), 8, getString(R.string.main_wellbeing_title), getType(11, progress), 11);
				List medical = new ArrayList();
				if (adminInfoDto.getOptions().getMedical() != null && adminInfoDto.getOptions().getMedical().size() > 0)
				{
					medical = adminInfoDto.getOptions().getMedical();
				}
				fillItem(medical, getString(R.string.admin_manage_item_key_map_9), 9, getString(R.string.administrators_setup_toolbar_medical), getType(7, medical), 7);
			}
			else
			{
				fillItem(progress, getString(R.string.admin_manage_item_key_map_8), 8, getString(R.string.administrators_setup_toolbar_progress), getType(11, progress), 11);
				List medical = new ArrayList();
				if (adminInfoDto.getOptions().getMedical() != null && adminInfoDto.getOptions().getMedical().size() > 0)
				{
					medical = adminInfoDto.getOptions().getMedical();
				}

				fillItem(medical, getString(R.string.admin_manage_item_key_map_9), 9, getString(R.string.administrators_setup_toolbar_medical), getType(7, medical), 7);

			}


			List legal = new ArrayList();
			if (adminInfoDto.getOptions().getLegal() != null && adminInfoDto.getOptions().getLegal().size() > 0)
			{
				legal = adminInfoDto.getOptions().getLegal();
			}

			fillItem(legal, getString(R.string.admin_manage_item_key_map_10), 10, getString(R.string.administrators_setup_toolbar_business), getType(5, legal), 5);
			List galleries = new ArrayList();
			if (adminInfoDto.getOptions().getGalleries() != null && adminInfoDto.getOptions().getGalleries().size() > 0)
			{
				galleries = adminInfoDto.getOptions().getGalleries();
			}
			fillItem(galleries, getString(R.string.admin_manage_item_key_map_11), 11, getString(R.string.administrators_setup_toolbar_galleries), getType(8, galleries), 8);
			List communicate = new ArrayList();
			if (adminInfoDto.getOptions().getCommunicate() != null && adminInfoDto.getOptions().getCommunicate().size() > 0)
			{
				communicate = adminInfoDto.getOptions().getCommunicate();
			}
			fillItem(communicate, getString(R.string.admin_manage_item_key_map_12), 12, getString(R.string.administrators_setup_toolbar_communicate), getType(6, communicate), 6);

		}
		hideProgress();
	}

	/**
	 * Picasso keeps only a weak reference to a Target, so this one is held in a field, and
	 * onDestroy cancels its request. Failures and the placeholder are ignored, so the avatar keeps
	 * what it showed before.
	 */
	private Target target = new Target()
	{
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
		{
			LogApp.debug("adminTag", "bitmap " + bitmap);
			imageView.setImageBitmap(bitmap);
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable)
		{
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable)
		{
		}
	};

	/**
	 * Rooms callback: stores the list for the room picker and, for an existing admin with acl 2 or
	 * more, shows that admin's room. The loop stops at the matching id; if it reaches the last
	 * room without a match, a stored room 0 shows all rooms with an empty-string tag and any other
	 * id shows no rooms with a null tag. For example ids [4, 7] with stored room 9 end on no
	 * rooms. An empty room list leaves the text that init set.
	 */
	@Override
	public void showRooms(String result)
	{
		Gson gson = new GsonBuilder().create();
		roomList = gson.fromJson(result, RoomList.class);

		if (administratorIn != null && administratorIn.getAcl() >= 2 && roomList != null)
		{
			for (int i = 0; i < roomList.getRoomList().size(); i++)
			{
				if (administratorIn.getRoom() == roomList.getRoomList().get(i).getId())
				{
					etRoom.setText(roomList.getRoomList().get(i).getTitle());
					etRoom.setTag(roomList.getRoomList().get(i).getId());
					// A matched room with an empty title falls back to no rooms, which blocks
					// saving until another room is picked.
					if (roomList.getRoomList().get(i) == null || TextUtils.isEmpty(roomList.getRoomList().get(i).getTitle()))
					{
						etRoom.setText(getString(R.string.administrators_addEdit_edittext_noRooms));
						etRoom.setTag(null);
						break;
					}
					break;
				}
				if(i == roomList.getRoomList().size()-1)
				{
					if(administratorIn.getRoom() == 0)
					{
						etRoom.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
						etRoom.setTag("");
					}
					else
					{
						etRoom.setText(getString(R.string.administrators_addEdit_edittext_noRooms));
						etRoom.setTag(null);
					}
				}
			}
		}
	}

	/**
	 * Maps a list to a row state: 1 when it reaches count, 0 when empty, 2 when partial; for
	 * example count 6 with 3 entries gives 2.
	 */
	private int getType(int count, List list)
	{
		return list.size() >= count ? 1 : list.size() == 0 ? 0 : 2;
	}

	/**
	 * Inflates one permission row and appends it to llLevelTypes, so callers must clear the
	 * container first to rebuild. type is the section number 1 to 12 and selects the icon and
	 * items-screen title, color is the state handed to the items screen, and count is the size at
	 * which the checkbox shows as fully checked. The list itself becomes the check frame's tag,
	 * which addAdmin reads and onActivityResult replaces.
	 */
	private void fillItem(List photo_list, String key, int type, String name, int color, int count)
	{
		View view = View.inflate(this, R.layout.layout_admin_manage_item, null);
		view.setTag(key);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(name);
		textView.setTag(key);

		// For progress, observations is removed from the passed list itself whenever pending is
		// present, so the two never stay together.
		if (type == 8)
		{
			if (photo_list.contains("pending"))
			{
				photo_list.remove("observations");
			}
		}
		LogApp.debug("ShowAdmin", "fillItem itemsPhoto " + photo_list);

		CheckBox cb = view.findViewById(R.id.cbItems);
		// Checkbox state: at least count entries checks it, some entries give the partial
		// background plus a note tag of 1, and none leaves it unchecked; for example 3 staff
		// entries against 8 show partial.
		if (count <= photo_list.size())
		{
			cb.setChecked(true);
		}
		else if (photo_list.size() > 0)
		{
			cb.setBackground(getResources().getDrawable(R.drawable.checkbox_ch_2));
			cb.setTag(R.id.note, "1");
		}
		else
		{
			cb.setChecked(false);
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.image);

		String toolbarName;
		switch (type)
		{
			case 1:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_systemcogs));
				toolbarName = getString(R.string.administrators_setup_toolbar_system);
				break;
			case 2:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_manage_));
				toolbarName = getString(R.string.administrators_setup_toolbar_manage);
				break;
			case 3:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_settings_));
				toolbarName = getString(R.string.administrators_setup_toolbar_setting);
				break;
			case 4:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_rooms));
				toolbarName = getString(R.string.administrators_setup_toolbar_daily);
				break;
			case 5:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_children_));
				toolbarName = getString(R.string.administrators_setup_toolbar_children);
				break;
			case 6:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_parentalaccess));
				toolbarName = getString(R.string.administrators_setup_toolbar_parents);
				break;
			case 7:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_myprofile));
				toolbarName = getString(R.string.administrators_setup_toolbar_staff);
				break;
			// Outside the British region the progress row gets the wellbeing icon and an empty
			// items-screen title.
			case 8:
				if (TotalApp.isRegionBritish())
				{
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_progress));
					toolbarName = getString(R.string.administrators_setup_toolbar_progress);
					break;
				}
				else
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_wellbeing));
				toolbarName = "";
				break;
			case 9:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_medical_));
				toolbarName = getString(R.string.administrators_setup_toolbar_medical);
				break;
			case 10:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_legal));
				toolbarName = getString(R.string.administrators_setup_toolbar_business);
				break;
			case 11:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_galleries_));
				toolbarName = getString(R.string.administrators_setup_toolbar_galleries);
				break;
			case 12:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_communicate));
				toolbarName = getString(R.string.administrators_setup_toolbar_communicate);
				break;
			default:
				toolbarName = "";
				break;
		}
		boolean temp = false;
		String  finalName     = toolbarName;
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.check);
		frameLayout.setTag(photo_list);
		// The checkbox only displays state; taps go to the surrounding frame.
		cb.setEnabled(false);
		// Rows open the items screen only when acl is not 1, judged when the row is built; a
		// master's rows stay inert.
		if (acl != 1)
		{

			frameLayout.setOnClickListener(v ->
			{
				// Each tap overwrites these three, so a result for request code 100 always updates
				// the last row launched.
				currCheckBox = cb;
				currFrameLayout = frameLayout;
				currSize = count;
				Intent i = new Intent(this, AdminManageItemsActivity.class);
				i.putStringArrayListExtra("itemsPhoto", (ArrayList<String>) frameLayout.getTag());
				i.putExtra("type", type);
				i.putExtra("checked", color);
				i.putExtra("name", name);
				i.putExtra("adminType", adminType);
				i.putExtra("manageItemToolbar", finalName);

				// temp is always false, so the types extra is added whenever this row's checkbox
				// tag holds a list from an earlier result.
				if(!temp)
				{
					if(currCheckBox != null && currCheckBox.getTag()!= null)
					{
						i.putStringArrayListExtra("types", (ArrayList<String>) currCheckBox.getTag());
					}
				}
				startActivityForResult(i, 100);
			});
		}
		else
		{
			frameLayout.setEnabled(false);
			cb.setEnabled(false);
		}
		llLevelTypes.addView(view);
	}

	/**
	 * Save success callback: in edit mode it updates the local database row by uid with the new
	 * names and, if a new photo was cropped, with its PNG bytes; it then broadcasts two local
	 * refresh intents and closes the screen. A new administrator gets no local database write
	 * here.
	 */
	@Override
	public void addAdmin(String result)
	{
		if (adminManageDto != null)
		{
			babysDataBaseQueryHandler.updateAdmin(adminManageDto.getData().getUid(),
					editUserName.getText().toString(),
					editFirstName.getText().toString(),
					editLastName.getText().toString());

			// Only AsyncAdminTask sets the image view tag, so a photo that was merely loaded from
			// the server is not written back.
			if (imageView.getTag() != null)
			{
				Bitmap tag = (Bitmap) imageView.getTag();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument of 100 has no effect.
				tag.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				babysDataBaseQueryHandler.updateImageAdmin(adminManageDto.getData().getUid(), TotalApp.getDomain(), byteArray);
			}
		}

		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AdministratorViewActivity.ADMINMANAGE));
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
		AdminManageActivity.this.finish();
	}

	/**
	 * Turns a cropped photo into the base64 upload string and a preview bitmap off the main
	 * thread, under the progress dialog.
	 */
	private class AsyncAdminTask extends AsyncTask<Void, Void, Bitmap>
	{
		private Uri resultUri;
		private int requestCode;
		OtherUtils otherUtils;

		AsyncAdminTask(Uri resultUri, int requestCode)
		{
			this.resultUri = resultUri;
			this.requestCode = requestCode;
			otherUtils = new OtherUtils();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{

			// Only a crop result encodes a new photo; for any other code the task decodes whatever
			// imageBase64 already holds.
			if (requestCode == UCrop.REQUEST_CROP)
			{
				String    realPath  = fileCropModel.fileNew.getPath();
				LogApp.debug("adminTag", "realPath "+realPath);

				ExifInterface ei = null;
				try
				{
					ei = new ExifInterface(realPath);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				// imageBase64 is written here on the worker thread and read later by addAdmin on
				// the main thread.
				imageBase64 = imageUtils.putImageToServerBase64(realPath, 2, orientation);
			}

			return imageUtils.convertToBitmapFromBase64(imageBase64);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
			disProgressDialog();
			// A null bitmap leaves the avatar and its tag as they were.
			if (result != null)
			{
				imageView.setImageBitmap(result);
				imageView.setTag(result);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Cancels the pending avatar load, so target receives no bitmap after the screen is
		// destroyed.
		Picasso.get().cancelRequest(target);
		super.onDestroy();
	}

	/**
	 * Routes three kinds of result: a finished crop starts AsyncAdminTask, request code 100 brings
	 * the option list chosen in AdminManageItemsActivity for the tapped row, and any other
	 * successful code is a picked photo wrapped in FileCropModel.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			LogApp.debug("ShowAdmin", "requestCode "+requestCode);
			if (requestCode == UCrop.REQUEST_CROP)
			{
				Uri resultUri = UCrop.getOutput(data);
				new AsyncAdminTask(resultUri, requestCode).execute();
			}
			else if(requestCode == 100)
			{
				// The returned list replaces both tags so the next items launch and addAdmin see
				// it, and the background is reset before the state is chosen. For example, with
				// currSize 8, 5 entries show partial, 8 show checked and 0 show unchecked.
				ArrayList<String> strings = data.getStringArrayListExtra("types");
				LogApp.debug("ShowAdmin", "strings "+strings+" / "+currSize);

				currCheckBox.setTag(strings);
				currFrameLayout.setTag(strings);
				currCheckBox.setBackground(getResources().getDrawable(R.drawable.checkbox_black));
				if(strings.size() == 0)
				{
					currCheckBox.setChecked(false);
				}
				else if(strings.size() == currSize)
				{
					currCheckBox.setChecked(true);
				}
				else
				{
					currCheckBox.setBackground(getResources().getDrawable(R.drawable.checkbox_ch_2));
					currCheckBox.setTag(R.id.note, "1");
				}
			}

			else
			{
				// AsyncAdminTask later reads fileNew from this model when the crop result arrives.
				fileCropModel = new FileCropModel(this, requestCode, data, otherUtils.photo);
			}
		}
		else if (resultCode == UCrop.RESULT_ERROR)
		{
			// Crop failures are only logged; the avatar and imageBase64 stay unchanged.
			final Throwable cropError = UCrop.getError(data);
			LogApp.debug("adminTag", "cropError "+cropError.getMessage());
		}
	}

	/**
	 * Each spoiler header toggles its own content section.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == adminInfoSpoiler)
		{
			filterUtils.showHideItems(adminInfoSpoiler, adminInfoContent);

		}
		else if (v == adminAdditionslInfoSpoiler)
		{
			filterUtils.showHideItems(adminAdditionslInfoSpoiler, adminAdditionslInfoContent);

		}
		else if (v == adminLevelSpoiler)
		{
			filterUtils.showHideItems(adminLevelSpoiler, adminLevelContent);

		}
		else if (v == photoSpoiler)
		{
			filterUtils.showHideItems(photoSpoiler, photoContent);

		}
	}
}
