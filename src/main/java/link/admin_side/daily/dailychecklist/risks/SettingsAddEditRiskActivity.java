/*
 * Lets a user create a new risk area or edit an existing one, with a name and an optional photo,
 * and sends the result through the Moxy presenter. onCreate reads the area list and the item being
 * edited from the launching Intent, builds the views, and in edit mode prefills them and loads the
 * current photo. The photo is kept as a Base64 string in imageBase64, filled from the camera, the
 * gallery or a background download of the existing image. The save button checks the name against
 * riskAreaList before calling add or edit. The presenter callbacks then close the screen or show
 * an error.
 */
package link.admin_side.daily.dailychecklist.risks;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsAddEditRiskActivity extends ActivityNavigateMoxy implements SettingsAddEditRiskContract {

    @InjectPresenter
    SettingsAddEditRiskPresenter presenter;

    private InfocellView textViewBody;
    private EditText editText;
    private CircleImageView circleImageView;
    /**
     * Base64 photo sent with add or edit. It stays null until a photo is picked or the background
     * download of the existing image finishes.
     */
    private String imageBase64;
    /**
     * Non-null only in edit mode. initView and comeEditItems branch on it, so it must be read from
     * the Intent before initView runs.
     */
    private RiskAreaList.AreaItem areaItem;
    private ImageUtils imageUtils;
    private OtherUtils otherUtils;
    /**
     * Starts as the list passed in the Intent extras and is replaced when onGotRiskAreas delivers
     * the server list. It is used only for the duplicate-name check.
     */
    private RiskAreaList riskAreaList;

    @ProvidePresenter
    public SettingsAddEditRiskPresenter providePresenter() {
        return new SettingsAddEditRiskPresenter(NetworkUtils.getAsyncHttp(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already decided to finish, the method returns before any layout or
        // presenter work.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.settings_risk_edit);
        setTextToActionBar(getString(R.string.dailyChecklist_addRiskArea_toolbar));

        try {
            imageUtils = new ImageUtils(getApplicationContext());
            otherUtils = new OtherUtils();
            presenter.getRiskAreas();
            riskAreaList = (RiskAreaList) getIntent().getSerializableExtra("risk");
            areaItem = (RiskAreaList.AreaItem) getIntent().getSerializableExtra("edit");

            // Must run before comeEditItems, which writes into the views that initView looks up.
            initView();

            if (areaItem != null) {
                setTextToActionBar(getString(R.string.dailyChecklist_viewRiskArea_edit_toolbar));
                comeEditItems();

                if(areaItem.image==null){
                    // A missing image falls back to a server-relative default path, so the Picasso
                    // load and the "default" check in the background task both see a non-null
                    // value.
                    areaItem.image = "/images/sted/daily_risk/default.jpg";
                }else{
                    // Spaces are encoded as %20 so the string can be used as a URL path.
                    areaItem.image = areaItem.image.replace(" ","%20");
                }

                PicassoTrustAll.loadImage(areaItem.image, circleImageView);
                
                // Downloads the current image and re-encodes it as Base64. An edit saved without a
                // new photo then resends the existing one. Default images are skipped, and a
                // failed download falls back to the default picture.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (areaItem.image != null && !areaItem.image.contains("default")) {
                            try {
                                imageBase64 = imageUtils.convertToBase64FromBitmap(imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + areaItem.image));
                            } catch (Exception e) {
                                imageBase64 = imageUtils.convertToBase64FromBitmap(imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/images/sted/daily_risk/default.jpg"));
                            }
                        }
                        return null;
                    }
                }.execute();
            }
        } catch (Exception e) {
            // Any failure during setup is shown as an alert Crouton with the exception message,
            // and the screen stays open.
            Crouton.makeText(SettingsAddEditRiskActivity.this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void initView() {
        textViewBody = (InfocellView) findViewById(R.id.textViewBody);
        editText = (EditText) findViewById(R.id.childEditName1);
        textViewBody.setText(getString(R.string.dailyChecklist_addRiskArea_infocell));

        circleImageView = (CircleImageView) findViewById(R.id.photoDefault1);
        circleImageView.setOnClickListener((view) -> {
            // The chooser opens only when requestPermissionsIfNeed returns true; otherwise nothing
            // happens on this tap.
            if (OtherUtils.requestPermissionsIfNeed(this))
                otherUtils.getChooser(this);
        });

        Button button = findViewById(R.id.button);
        if(areaItem!=null){
            button.setText(getString(R.string.dailyChecklist_viewRiskArea_edit_button_createRiskArea));
            textViewBody.setText(getString(R.string.dailyChecklist_viewRiskArea_edit_infocell));
        }
        button.setTypeface(TotalApp.typefaceMedium);
        button.setOnClickListener((view) -> {
            // An empty name shows the empty-fields dialog instead of saving.
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                String riskAreaName = editText.getText().toString();

                if (riskAreaList != null && !riskAreaList.areaList.isEmpty()) {
                    // A match with any entry ends the loop. It saves only when editing and the
                    // name is unchanged; otherwise it shows the name-exists alert. Save happens at
                    // the last index only if no entry matched. Example: list [A, B] and input C:
                    // i=0 has no match and is not last; i=1 has no match and is last, so add or
                    // edit runs. Input A while editing A matches at i=0 and calls editRiskArea.
                    for (int i = 0, a_listSize = riskAreaList.areaList.size(); i < a_listSize; i++) {
                        if (riskAreaName.equals(riskAreaList.areaList.get(i).name)) {
                            if (areaItem != null && riskAreaName.equals(areaItem.name)) {
                                if (areaItem != null && riskAreaName.equals(areaItem.name)) {
                                    if (areaItem != null) {
                                        presenter.editRiskArea(areaItem, editText.getText().toString(), imageBase64);  //edit
                                        return;
                                    }
                                    presenter.addRiskArea(editText.getText().toString(), imageBase64);  //add
                                }
                                return;
                            }
                            showAlertDialog(getString(R.string.dailyChecklist_addRiskArea_alert_nameExist));
                            return;
                        } else if (i == (a_listSize - 1)) {
                            if (areaItem != null) {
                                presenter.editRiskArea(areaItem, editText.getText().toString(), imageBase64);  //edit
                                return;
                            }
                            presenter.addRiskArea(editText.getText().toString(), imageBase64);   //add
                        }
                    }
                } else {
                    // With no list, or an empty one, there is nothing to compare against, so it
                    // saves directly.
                    if (areaItem != null) {
                        presenter.editRiskArea(areaItem, editText.getText().toString(), imageBase64);        //edit
                        return;
                    }
                    presenter.addRiskArea(editText.getText().toString(), imageBase64);   //add
                }
                return;
            }
            showDialogNotAll(getString(R.string.dailyChecklist_addRiskArea_alert_emptyFields_title));
        });
    }

    /**
     * Prefills the name field, switches the labels to the edit wording and shows the current
     * image.
     */
    void comeEditItems() {
        editText.setText(areaItem.name);

        ((TextView)findViewById(R.id.textViewPhotoAdd)).setText(getString(R.string.dailyChecklist_viewRiskArea_edit_button_uploadPhoto));
        textViewBody.setText(getString(R.string.dailyChecklist_viewRiskArea_edit_infocell));
        PicassoTrustAll.loadImage(areaItem.image, circleImageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == OtherUtils.REQUEST_PHOTO_LIBRARY) {
                // The gallery URI is resolved to a file path so its EXIF orientation can be read.
                // If the EXIF cannot be read, ORIENTATION_UNDEFINED is passed on.
                String getFile = ImageUtils.getRealPathFromURI(this, data.getData());
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(getFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                imageBase64 = imageUtils.putImageToServerBase64(getFile, 2, orientation);
            } else if (requestCode == OtherUtils.REQUEST_PHOTO_CAMERA) {
                // Camera results are read from the file that otherUtils.photo points at, not from
                // the returned Intent.
                String getFile = otherUtils.photo.getPath();
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(getFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                imageBase64 = imageUtils.putImageToServerBase64(getFile, 2, orientation);
            }
            // The preview is decoded from the same Base64 string that will be uploaded, so the
            // image shown matches the one sent.
            circleImageView.setImageBitmap(imageUtils.convertToBitmapFromBase64(imageBase64));
        }
    }

    @Override
    public void onAddedRiskArea() {
        Intent intent = new Intent(SettingsAddEditRiskActivity.this, SettingsViewRiskActivity.class);
        // CLEAR_TOP brings the list screen back to the top of the stack and removes the screens
        // above it, including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAddRiskAreaError(String data) {
        String error = null;
        try {
            // Expects a body shaped like {"result":{"msg":...}}. A body that is not JSON, or that
            // lacks these keys, leaves error null, and nothing is shown.
            error = new JSONObject(data).getJSONObject("result").getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (error != null) {
            Crouton.makeText(SettingsAddEditRiskActivity.this, error, Style.ALERT).show();
        }
    }

    @Override
    public void onEditedRiskArea() {
        // RESULT_OK tells the calling screen that the edit was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onGotRiskAreas(String data) {
        // Replaces the list from the Intent with the server's list for later duplicate-name
        // checks.
        riskAreaList = gson.fromJson(data, RiskAreaList.class);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }
}
