/*
 * Android screen that creates a new administrator account or edits an existing one, then posts the
 * form to the server's admin controller. onCreate starts two asynchronous fetches for positions
 * and rooms. It reads the "admins" extra, used for the duplicate-username check, and an optional
 * "edit" extra that switches the task to save_sted and prefills the fields. Taps on the three hint
 * fields open pickers, using the inherited showPopup, listView and builder, which fill each
 * field's text and sometimes its tag. The save button validates everything before requestSave
 * sends it. A picked photo is first turned into a FileCropModel and then, after cropping, encoded
 * by AsyncAdminTask into imageBase64, which requestSave uploads.
 */
package link.admin_side.staff.administartors.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCrop;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import link.admin_side.manage.positions.data.Positions;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.managers.photomanager.crop.FileCropModel;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdministratorAddEditActivity extends ActivityNavigateMoxy implements View.OnClickListener{

	private Button saveChangesBtn;
	private InfocellView textViewBody,textViewSpoiler2;
	private EditText editUserName,editFirstName,editLastName,
			editEmail,editPassword,editVerifyPassword,editHint1,editHint2,editHint3;
	private String action,imageBase64;
	private ImageUtils imageUtils;
	File fileNew;
	private ImageView imageViewPhoto;
	FileCropModel fileCropModel;
	/**
	 * Role level sent as "acl": 1 master, 2 super, 3 room, 5 bookkeeping. It is set from the
	 * edited record or by the role picker.
	 */
	private int acl;
	/**
	 * Existing administrators from the "admins" extra; the save handler loops over them to reject
	 * a username already taken.
	 */
	private Admins adminsList;
	/**
	 * Filled only by a successful getRoomsNames response; while null, the room picker does not
	 * open and no room id is sent for room admins.
	 */
	private RoomList roomList;
	/**
	 * Filled only by a successful getPositionNames response; while null, the position picker does
	 * not open and no "position" parameter is sent.
	 */
	private Positions positions;
	/**
	 * Null in add mode and non-null in edit mode. Validation, the username check and requestSave
	 * all branch on this.
	 */
	private Admins.Administrator administrator;
	private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
	private String ADMIN_ROOM, ADMIN_BOOKKEEPING,ADMIN_MASTER,ADMIN_SUPER;
	private String[] admins;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base class already finished the activity in super.onCreate, layout and network
		// setup are skipped.
		if(isFinishing()){
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.managed_add_edit_admins);

		try {
			// The order of this array defines the role picker positions 0 to 3, which onClick maps
			// to acl values 1, 2, 3 and 5.
			admins = new String[]{getString(R.string.administrators_addEdit_helper_master),
					getString(R.string.administrators_addEdit_helper_super),
					getString(R.string.administrators_addEdit_helper_room),
					getString(R.string.administrators_addEdit_helper_bookkeeping)};
			// ADMIN_ROOM uses the same string resource as admins[2] shown in the picker. The room
			// checks compare editHint1 against this text.
			ADMIN_ROOM = getString(R.string.administrators_addEdit_helper_room);
			ADMIN_BOOKKEEPING = getString(R.string.administrators_addEdit_helper_bookkeeping);
			ADMIN_MASTER = getString(R.string.administrators_addEdit_helper_master);
			ADMIN_SUPER = getString(R.string.administrators_addEdit_helper_super);
			// init must run before the two fetches, because their callbacks write into editHint2
			// and editHint3.
			init();
			getPositionNames();
			getRoomsNames();

			adminsList = (Admins) getIntent().getSerializableExtra("admins");
			if(getIntent().getSerializableExtra("edit") == null){
				// ADD
				setTextToActionBar(getString(R.string.administrators_add_toolbar));
				textViewBody.setText(getResources().getString(R.string.administrators_add_infocell));
				// Add mode leaves acl at 0 until a role is picked; validation still requires
				// editHint1 to be non-empty.
				action = "register_save";
			}else{
				// EDIT
				setTextToActionBar(getString(R.string.administrators_edit_toolbar));
				administrator = (Admins.Administrator) getIntent().getSerializableExtra("edit");
				action = "save_sted";
				acl = administrator.getAcl();
				textViewBody.setText(getResources().getString(R.string.administrators_edit_infocell_android, administrator.getFirst_name(), administrator.getLast_name() + "'s"));
				textViewSpoiler2.setText(String.format(getResources().getString(R.string.adminsSaveTextSpoiler),administrator.getFirst_name() + " " + administrator.getLast_name()));
				saveChangesBtn.setText(getResources().getString(R.string.adminsEditButton));
				setValueToView();
			}
		}catch (Exception e){
			Crouton.makeText(AdministratorAddEditActivity.this,""+e.getMessage(), Style.ALERT).show();
		}
	}

	/**
	 * Prefills edit mode from the passed record and translates acl back into the role label. Acl 3
	 * leaves editHint2 for getRoomsNames to fill with the matching room. Acl values other than 1,
	 * 2, 3 or 5 leave the role field blank.
	 */
	private void setValueToView(){
		PicassoTrustAll.loadImage(administrator.getImage(),imageViewPhoto);
		editUserName.setText(administrator.getUsername());
		editFirstName.setText(administrator.getFirst_name());
		editLastName.setText(administrator.getLast_name());
		// The password starts empty, so the edit form sends no password unless the user types one
		// (see requestSave).
		editPassword.setText("");
		editEmail.setText(administrator.getEmail());
		switch (administrator.getAcl()) {
			case 1:
				editHint1.setText(ADMIN_MASTER);
				editHint2.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
				break;
			case 2:
				editHint1.setText(ADMIN_SUPER);
				editHint2.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
				break;
			case 3:
				editHint1.setText(ADMIN_ROOM);
				break;
			case 5:
				editHint1.setText(ADMIN_BOOKKEEPING);
				editHint2.setText(getString(R.string.none));
				break;
		}
	}
	
	private void init() {
		imageUtils = new ImageUtils(this);
		babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());
		saveChangesBtn=(Button)findViewById(R.id.buttonAddPos);
		saveChangesBtn.setOnClickListener(AdministratorAddEditActivity.this);
		imageViewPhoto = (ImageView)findViewById(R.id.photoRooms);
		imageViewPhoto.setOnClickListener(AdministratorAddEditActivity.this);

		initTextView();
		initEditText();
	}
	
	private void initTextView() {
		textViewBody=(InfocellView)findViewById(R.id.textViewBody);
		textViewSpoiler2=(InfocellView)findViewById(R.id.textView3);
		textViewSpoiler2.setText(getString(R.string.admins_txt_spoiler));
	}

	private void initEditText() {
		editUserName=(EditText)findViewById(R.id.editTextPos);
		editFirstName=(EditText)findViewById(R.id.editTextPos2);
		editLastName=(EditText)findViewById(R.id.editTextPos3);
		editEmail=(EditText)findViewById(R.id.editTextPos4);
		editPassword=(EditText)findViewById(R.id.editTextPos5);
		editVerifyPassword=(EditText)findViewById(R.id.editTextPos6);
		editHint1=(EditText)findViewById(R.id.editTextHint1);
		editHint1.setOnClickListener(AdministratorAddEditActivity.this);
		// Only a signed-in user whose ACL is "1" may change the role; for everyone else the role
		// field stays read-only.
		if(!TotalApp.ACL.equals("1")){
			editHint1.setEnabled(false);
		}
		editHint2=(EditText)findViewById(R.id.editTextHint2);
		editHint2.setOnClickListener(AdministratorAddEditActivity.this);
		editHint3=(EditText)findViewById(R.id.editTextHint3);
		editHint3.setOnClickListener(AdministratorAddEditActivity.this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.photoRooms:
			// The chooser opens only once the needed permissions are already granted; otherwise
			// the helper requests them and the tap does nothing more.
			if(OtherUtils.requestPermissionsIfNeed(AdministratorAddEditActivity.this)) {
				otherUtils.getChooser(this);
			}
			break;
			case R.id.editTextHint1:
				showPopup(new ArrayList<>(Arrays.asList(admins)),getString(R.string.administrators_addEdit_helper_titleAdmin));
				listView.setOnItemClickListener((parent, view1, position, id) -> {
					editHint1.setText(Arrays.asList(admins).get(position));
					// Maps picker position to acl. Positions 0 and 1 give 1 and 2 with all rooms,
					// 2 gives 3 and clears the room so one must be picked, and 3 gives 3 + 2 = 5
					// with no room.
					acl = position + 1;
					if(position == 2 || position == 3) {
						if(position == 2){
							editHint2.setText("");
						}else {
							editHint2.setText(getString(R.string.none));
							acl = position + 2;
						}
					}else {
						editHint2.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
					}
					builder.dismiss();
				});

			break;
		case R.id.editTextHint2:
				// The room picker opens only for the room role; the chosen room's id is kept as a
				// Long tag for requestSave.
				if(editHint1.getText().toString().equals(ADMIN_ROOM) && roomList != null) {
					showPopup(new ArrayList<>(roomList.getRoomList()), getString(R.string.administrators_addEdit_helper_titleRooms));
					listView.setOnItemClickListener((parent, view1, position, id) -> {
						editHint2.setText(roomList.getRoomList().get(position).toString());
						editHint2.setTag(Long.valueOf(roomList.getRoomList().get(position).getId()));
						builder.dismiss();
					});
				}
			break;
		case R.id.editTextHint3:
				if(positions != null){
					showPopup(new ArrayList<>(positions.getPositions()),getString(R.string.admin_list_title_positions));
					listView.setOnItemClickListener((parent, view1, position, id) -> {
						editHint3.setText(positions.getPositions().get(position).toString());
						// The tag holds the position id that requestSave sends; the text holds the
						// title shown to the user.
						editHint3.setTag(positions.getPositions().get(position).getId());
						builder.dismiss();
					});
					break;
				}
			break;

		case R.id.buttonAddPos:
			// Collects one line per missing field so that all problems appear together in a single
			// dialog.
			String meAr="";

			if(TextUtils.isEmpty(editUserName.getText().toString())){
				meAr = meAr + getString(R.string.admin_dialog_same_1) + "\n";
			}
			if (editFirstName.getText().toString().equals("")) {
				meAr = meAr + getString(R.string.admin_dialog_same_2) + "\n";
			}
			if (editLastName.getText().toString().equals("")) {
				meAr = meAr + getString(R.string.admin_dialog_same_3) + "\n";
			}
			if (TextUtils.isEmpty(editEmail.getText().toString())){
				meAr = meAr + getString(R.string.admin_dialog_same_4) + "\n";
			}
			// A password is required only when adding; in edit mode an empty password is allowed.
			if (administrator == null && TextUtils.isEmpty(editPassword.getText().toString())) {
				meAr = meAr + getString(R.string.admin_dialog_same_5) + "\n";
			}
			// The verification field is required only when a password was typed.
			if (!TextUtils.isEmpty(editPassword.getText().toString()) && TextUtils.isEmpty(editVerifyPassword.getText().toString())){
				meAr = meAr + getString(R.string.admin_dialog_same_6) + "\n";
			}
			if (TextUtils.isEmpty(editHint1.getText().toString())) {
				meAr = meAr + getString(R.string.admin_dialog_same_7) + "\n";
			}
			if (TextUtils.isEmpty(editHint3.getText().toString())) {
				meAr = meAr + getString(R.string.admin_dialog_same_8) + "\n";
			}
			// A room is required only for the room role; other roles fill editHint2 themselves or
			// leave it unused.
			if (editHint1.getText().toString().equals(ADMIN_ROOM) && TextUtils.isEmpty(editHint2.getText().toString())) {
				meAr = meAr + getString(R.string.admin_dialog_same_9) + "\n";
			}
			if (!TextUtils.isEmpty(meAr)) {
				showDialogRemove(getString(R.string.warning_not_all_fields) + "\n" + meAr);
			}else {
				// These format checks run only once no field is missing, and they stop at the
				// first failure. For example, password "abc" has length 3, below 4, so it is
				// rejected before the match check.
				if(!TextUtils.isEmpty(editEmail.getText().toString()) && !FormatUtils.isEmailValid(editEmail.getText().toString())) {
					Crouton.cancelAllCroutons();
					Crouton.makeText(AdministratorAddEditActivity.this, getString(R.string.emailNotValid), Style.ALERT).show();
				} else if(!TextUtils.isEmpty(editPassword.getText().toString()) && (editPassword.length()<4)){
					Crouton.cancelAllCroutons();
					Crouton.makeText(AdministratorAddEditActivity.this, getString(R.string.short_password), Style.ALERT).show();
				}else if(!TextUtils.isEmpty(editPassword.getText().toString()) && !TextUtils.isEmpty(editVerifyPassword.getText().toString()) && !editPassword.getText().toString().equals(editVerifyPassword.getText().toString())){
					Crouton.cancelAllCroutons();
					Crouton.makeText(AdministratorAddEditActivity.this, getString(R.string.passNotSame), Style.ALERT).show();
				} else {
					// Any username match blocks the save when adding. When editing, a match is
					// allowed only if it equals the record's current username, so keeping your own
					// name passes.
					for (int i = 0; i < adminsList.getAdminList().size(); i++) {
						if(administrator == null && editUserName.getText().toString().equals(adminsList.getAdminList().get(i).getUsername())){
							showDialogSame();
							return;
						}
						if(administrator != null && editUserName.getText().toString().equals(adminsList.getAdminList().get(i).getUsername()) && !administrator.getUsername().equals(editUserName.getText().toString())) {
							showDialogSame();
							return;
						}
					}
					requestSave();
				}
			}
			break;
		}
	}
	
	/**
	 * Photo flow takes two results in order. A non-crop result builds fileCropModel from the
	 * picked data, and the later crop result (code 69, read through UCrop) starts AsyncAdminTask.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode==69){
				Uri  resultUri = UCrop.getOutput(data);
				new AsyncAdminTask(resultUri,requestCode).execute();

			}else{
				fileCropModel = new FileCropModel(AdministratorAddEditActivity.this, requestCode, data, otherUtils.photo);
			}
		}else if(resultCode == UCrop.RESULT_ERROR){
			// A crop error is only logged; the photo and imageBase64 stay as they were.
			LogApp.debug("adminTag", "cropError " + UCrop.getError(data).getMessage());
		}
	}

	/**
	 * Encodes the chosen image on a background thread and shows a progress dialog while it runs.
	 */
	private class AsyncAdminTask extends AsyncTask<Void, Void, Bitmap> {

		private int requestCode;
		private Uri resultUri;

		AsyncAdminTask(Uri resultUri,int requestCode) {
			this.resultUri=resultUri;
			this.requestCode=requestCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		
		@Override
		protected Bitmap doInBackground(Void... voids) {
			if(requestCode==69){
				String realPath = fileCropModel.fileNew.getPath();
				LogApp.debug("adminTag","realPath " +  realPath);
				ExifInterface ei = null;
				try {
				    ei = new ExifInterface(realPath);
				} catch (IOException e) {
				    e.printStackTrace();
				}
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

				// the raw EXIF orientation value is passed on as is
				imageBase64 = imageUtils.putImageToServerBase64(realPath,2, orientation);
			}
			return imageUtils.convertToBitmapFromBase64(imageBase64);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			disProgressDialog();
			if(bitmap!=null){
				imageViewPhoto.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Builds the form for the "task" stored in action. In edit mode it sends the record's uid and
	 * current image filename; in add mode it sends id and gid "0".
	 */
	private void requestSave() {
		RequestParams params=new RequestParams();
		params.put("task",action);
		params.put("username",editUserName.getText().toString());
		params.put("first_name",editFirstName.getText().toString());
		params.put("last_name",editLastName.getText().toString());
		params.put("email",editEmail.getText().toString());

		// The password pair is included only when typed, so an edit with an empty password omits
		// both fields.
		if(!TextUtils.isEmpty(editPassword.getText().toString())){
			params.put("password", editPassword.getText().toString());
			params.put("password2", editVerifyPassword.getText().toString());
		}
		if(imageBase64 != null)
			params.put("file", imageBase64);
		if (administrator != null){
			params.put("filename", administrator.getImage());
			params.put("id", administrator.getUid()+"");
		}else{
			params.put("id", "0");
			params.put("gid", "0");
		}
		// Room admins send the picked room id from editHint2's tag, and bookkeeping admins always
		// send room "1". Other roles send no room.
		if(editHint1.getText().toString().equals(ADMIN_ROOM) && roomList != null)
			params.put("room", String.valueOf(editHint2.getTag()));
		if(editHint1.getText().toString().equals(ADMIN_BOOKKEEPING))
			params.put("room", "1");
		params.put("acl",acl+"");
		if (positions!=null)
			params.put("position",String.valueOf(editHint3.getTag()));

		LogApp.debug("adminedit","REQUEST https://" + TotalApp.getDomain() + "/index.php?option=com_sted_mobile&controller=admin");
		NetworkUtils.getAsyncHttp(AdministratorAddEditActivity.this).post(TotalApp.getBaseUrl()+ "/index.php?option=com_sted_mobile&controller=admin" + TotalApp.getAuthToken(),
				params , new BaseResponseHandler<Boolean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response, Boolean aBoolean) {
						super.onSuccess(statusCode, headers, response, aBoolean);
						if(aBoolean){
							// After an edit with a new photo, the cached image at the old URL is
							// invalidated so the list reloads the new picture.
							if(imageBase64!=null && administrator !=null)
								PicassoTrustAll.getInstance(AdministratorAddEditActivity.this).invalidate(TotalApp.getBaseUrl() + "/" + administrator.getImage());
							// RESULT_OK tells the caller the save succeeded before this screen
							// closes.
							setResult(RESULT_OK);
							finish();
						} else {
							try {
								// When complete is false, the reasons are read from
								// result.messages.
								JSONObject jsonResult = new JSONObject(response).getJSONObject("result");
								if(jsonResult != null) {
									JSONObject inObj = jsonResult.getJSONObject("messages");
									// Each key is checked in its own try block, because getString
									// throws when the key is absent. A missing key is skipped, and
									// several keys can each show a dialog.
									try {
										LogApp.debug("adminedit","inObj " + (inObj!=null));
										LogApp.debug("adminedit","email " + inObj.has("email"));

										if(inObj!=null && inObj.getString("username") != null)
											showDialogRemove(getString(R.string.warning_same_name));
									} catch (Exception e){

									}

									try {
										if(inObj!=null && inObj.getString("mail") != null)
											showDialogRemove(getString(R.string.mail));
									} catch (Exception e){

									}

									try {
										if(inObj!=null && inObj.getString("email") != null) {
											LogApp.debug("adminedit","showDialogProfile ");

											showDialogRemove(getString(R.string.emailExist));
										}
									} catch (Exception e){

									}
								}
							} catch (JSONException e) {
								LogApp.debug("adminedit","showDialogProfile ");

								e.printStackTrace();
							}
						}
					}


					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean aBoolean) {
						super.onFailure(statusCode, headers, throwable, errorResponse, aBoolean);
						LogApp.debug("adminedit","THROWABLE " + throwable);

					}

					@Override
					protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
						LogApp.debug("adminedit","BOOL " + rawJsonResponse);

						return new JSONObject(rawJsonResponse).getJSONObject("result").getBoolean("complete");
					}
				});
	}

	/**
	 * Shows a non-cancelable error dialog with the given text and one OK button. Validation and
	 * server errors both use it.
	 */
	@Override
	public void showDialogRemove(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setPositiveButton(getString(R.string.admin_ok),(DialogInterface dialog, int id) -> {
					dialog.dismiss();
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getString(R.string.error));
		alertDialog.setMessage(title);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Same error dialog, but with the fixed "name exists" message used by the local username
	 * check.
	 */
	public void showDialogSame() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setPositiveButton(getString(R.string.admin_ok),(DialogInterface dialog, int id) -> {
					dialog.dismiss();
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getString(R.string.error));
		alertDialog.setMessage(getString(R.string.nameExist));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Loads the position list for the picker. In edit mode it also preselects the record's
	 * position by comparing each id string with the record's position turned to text.
	 */
	private void getPositionNames() {
		NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=position" + TotalApp.getAuthToken(),
				new BaseResponseHandler<Boolean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response, Boolean aBoolean) {
						super.onSuccess(statusCode, headers, response, aBoolean);
						// The list is replaced only when complete is true; otherwise positions
						// keeps its previous value.
						if (aBoolean) {
							positions = new GsonBuilder().create().fromJson(response, Positions.class);
						}
						if(administrator != null && positions != null) {
							for (int i = 0; i < positions.getPositions().size(); i++) {
								if (positions.getPositions().get(i).getId().equals(administrator.getPosition() + "")) {
									editHint3.setText(positions.getPositions().get(i).getTitle());
									editHint3.setTag(positions.getPositions().get(i).getId());
									break;
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean aBoolean) {
						super.onFailure(statusCode, headers, throwable, errorResponse, aBoolean);
					}

					@Override
					protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
						return new JSONObject(rawJsonResponse).getJSONObject("result").getBoolean("complete");
					}
				});
	}

	/**
	 * Loads the room list for the picker. Only for an edited room admin (acl 3) does it prefill
	 * editHint2 with the room whose id equals the record's room.
	 */
	private void getRoomsNames() {
		NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl()
						+ "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m"
						+ TotalApp.getAuthToken(),
				new BaseResponseHandler<Boolean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response, Boolean aBoolean) {
						super.onSuccess(statusCode, headers, response, aBoolean);
						if (aBoolean) {
							roomList = new GsonBuilder().create().fromJson(response, RoomList.class);
							if (administrator!=null &&administrator.getAcl()==3 && roomList!=null){
								for (int i = 0; i < roomList.getRoomList().size(); i++) {
									if (administrator.getRoom() == roomList.getRoomList().get(i).getId()) {
										editHint2.setText(roomList.getRoomList().get(i).getTitle());
										// The Long tag matches the type the room picker stores, so
										// requestSave sends the same id either way.
										editHint2.setTag(Long.valueOf(roomList.getRoomList().get(i).getId()));
										break;
									}
								}
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean aBoolean) {
						super.onFailure(statusCode, headers, throwable, errorResponse, aBoolean);
					}

					@Override
					protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
						// Runs before onSuccess assigns the new list, so this logs the earlier
						// value, which is null on the first load.
						LogApp.debug("adminedit","roomList " + String.valueOf(roomList));
						return new JSONObject(rawJsonResponse).getJSONObject("result").getBoolean("complete");
					}
				});
	}
}
