/*
 * Shows the general bookkeeping setup screen: six collapsible sections, a save button and logo
 * selection. initData asks the presenter for the settings. onGotBookGeneral parses the reply into
 * a BookGeneralObject, builds each section inside its container, then preloads the current logo.
 * The base64 field is shared state: the logo preload and PhotoTask write it, and the save click
 * passes it with every section to the presenter. The fragment hands itself to GeneralSettings as a
 * CurrencyCheck, and setCurrency writes into the rates and food sections, which must already
 * exist.
 */
package link.admin_side.accounts.generalsetup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import link.admin_side.accounts.generalsetup.sections.FoodAndDrinkSettings;
import link.admin_side.accounts.generalsetup.sections.GeneralSettings;
import link.admin_side.accounts.generalsetup.sections.PaymentSettings;
import link.admin_side.accounts.generalsetup.sections.RatesSettings;
import link.admin_side.accounts.generalsetup.sections.UploadPhotoBookkeeping;
import link.admin_side.accounts.generalsetup.sections.VehicleSettings;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class GeneralSettingsFragment extends BaseOverviewFragment implements GeneralSettingsContract, CurrencyCheck, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Moxy's generated binder assigns this field from the same package, so it cannot be private.
     */
    @InjectPresenter
    GeneralSettingsPresenter presenter;

    private LinearLayout llGeneralSettings;
    private LeftIconSpoiler lisGeneralSettings;
    private LinearLayout llRatesSettings;
    private LeftIconSpoiler lisRatesSettings;
    private LinearLayout llPaymentSettings;
    private LeftIconSpoiler lisPaymentSettings;
    private LinearLayout llFoodDrink;
    private LeftIconSpoiler lisFoodDrink;
    private LinearLayout llVehicleExpenses;
    private LeftIconSpoiler lisVehicleExpenses;
    private LinearLayout llUploadLogo;
    private LeftIconSpoiler lisUploadLogo;

    private Button buttonAdd;
    private Button buttonAdd2;
    private Button buttonCancel;

    /**
     * Null until the settings reply is parsed; every section is built from this same instance.
     */
    private BookGeneralObject bookGeneralObject;

    /**
     * All section objects stay null until onGotBookGeneral runs. setCurrency and PhotoTask
     * dereference them, so those calls need the sections built first.
     */
    private RatesSettings ratesSettings;
    private PaymentSettings paymentSettings;
    private FoodAndDrinkSettings foodAndDrinkSettings;
    private VehicleSettings vehicleSettings;
    private UploadPhotoBookkeeping photoBookkeeping;
    private GeneralSettings generalSettings;
    private ImageUtils imageUtils;

    private ScrollView scrollView;
    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * Logo image as base64 that is sent on save; null leaves the logo out of the request. The logo
     * preload writes it on the main thread and PhotoTask writes it on a background thread.
     */
    private String base64;
    /**
     * Kept in a field because Picasso holds Target instances only weakly; a local Target could be
     * collected before the bitmap arrives.
     */
    private Target logoTarget;
    volatile int heightDiff;
    public boolean isOpenKeyboard;

    @ProvidePresenter
    public GeneralSettingsPresenter providePresenter() {
        // Called through the Moxy binder when a presenter is needed, using the app's async HTTP
        // client.
        return new GeneralSettingsPresenter(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bookkeeping_view_activity;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.generalSetup_toolbar;
    }

    @Override
    public void initView(View view) {
        // Only wires views here; data arrives later through initData and onGotBookGeneral.
        super.initView(view);

        imageUtils = new ImageUtils(applicationContext);

        scrollView = (ScrollView) view.findViewById(R.id.layoutScroll);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        llGeneralSettings = (LinearLayout) view.findViewById(R.id.llGeneralSettings);
        lisGeneralSettings = (LeftIconSpoiler) view.findViewById(R.id.bookkeeping_view_activity_general_settings);
        // Each spoiler header toggles its own container through FilterUtils.showHideItems. The six
        // blocks differ only in which header and container pair they pass.
        lisGeneralSettings.setOnClickListener(v -> {
            filterUtils.showHideItems(lisGeneralSettings, llGeneralSettings);
        });

        llRatesSettings = (LinearLayout) view.findViewById(R.id.llRatesSettings);
        lisRatesSettings = (LeftIconSpoiler) view.findViewById(R.id.bookkeeping_view_activity_rates_settings);
        lisRatesSettings.setOnClickListener(v -> {
            filterUtils.showHideItems(lisRatesSettings, llRatesSettings);
        });

        llPaymentSettings = (LinearLayout) view.findViewById(R.id.llPaymentSettings);
        lisPaymentSettings = (LeftIconSpoiler) view.findViewById(R.id.bookkeeping_view_activity_payment_settings);
        lisPaymentSettings.setOnClickListener(v -> {
            filterUtils.showHideItems(lisPaymentSettings, llPaymentSettings);
        });

        llFoodDrink = (LinearLayout) view.findViewById(R.id.llFoodDrink);
        lisFoodDrink = (LeftIconSpoiler) view.findViewById(R.id.bookkeeping_view_activity_food_drink);
        lisFoodDrink.setOnClickListener(v -> {
            filterUtils.showHideItems(lisFoodDrink, llFoodDrink);
        });

        llVehicleExpenses = (LinearLayout) view.findViewById(R.id.llVehicleExpenses);
        lisVehicleExpenses = (LeftIconSpoiler) view.findViewById(R.id.bookkeeping_view_activity_vehicle_expenses);
        lisVehicleExpenses.setOnClickListener(v -> {
            filterUtils.showHideItems(lisVehicleExpenses, llVehicleExpenses);
        });

        llUploadLogo = (LinearLayout) view.findViewById(R.id.llUploadLogo);
        lisUploadLogo = (LeftIconSpoiler) view.findViewById(R.id.bookkeeping_view_activity_upload_logo);
        lisUploadLogo.setOnClickListener(v -> {
            filterUtils.showHideItems(lisUploadLogo, llUploadLogo);
        });

        // The save button sits inside the included btns layout, so it is looked up there rather
        // than from the root view.
        buttonAdd = (Button) view.findViewById(R.id.btns).findViewById(R.id.button);
        buttonAdd.setTypeface(TotalApp.typefaceMedium);
        buttonAdd.setText(getString(R.string.generalSetup_button_save));
        buttonAdd.setOnClickListener(v -> {
            // generalSettings is built last in onGotBookGeneral, so a non-null value means every
            // section exists, and the presenter calls getData on each one directly. Before the
            // settings load, a tap does nothing.
            if(generalSettings != null && generalSettings.getData() != null) {
                presenter.bookViewSave(generalSettings, ratesSettings, paymentSettings, vehicleSettings, foodAndDrinkSettings, base64);
            }
        });
    }

    @Override
    public void initData() {
        // The reply comes back through the view state to onGotBookGeneral on success, or to
        // showError.
        presenter.getBookGeneral();
    }

    @Override
    public void onBookViewSaved() {
        Toast.makeText(getActivity(), R.string.crouton_saved, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGotBookGeneral(String rawJsonData) {
        // If parsing fails, the error is logged and the sections are not built.
        JSONObject jsonObject = null;
        try {
            // Only the currentSettings object is mapped; other keys in the reply are ignored.
            jsonObject = new JSONObject(rawJsonData).getJSONObject("currentSettings");
            LogApp.debug("TAGbook", " jsonObject " + jsonObject);
        } catch (Exception e) {
            LogApp.debug("TAGbook", " Exception " + e.getMessage());
            e.printStackTrace();
            return;
        }

        // Gson fills BookGeneralObject's public fields by matching JSON key names.
        bookGeneralObject = gson.fromJson(jsonObject.toString(), BookGeneralObject.class);
        LogApp.debug("TAGbook", " bookGeneralObject " + bookGeneralObject);
        // Each section fills its own container from the same object. generalSettings is built last
        // and also receives this fragment as its CurrencyCheck, so the rates and food sections
        // exist before it gets the callback.
        ratesSettings = new RatesSettings(getActivity(), llRatesSettings, bookGeneralObject);
        LogApp.debug("TAGbook", " ratesSettings ");
        paymentSettings = new PaymentSettings(getActivity(), llPaymentSettings, bookGeneralObject);
        LogApp.debug("TAGbook", " paymentSettings ");
        foodAndDrinkSettings = new FoodAndDrinkSettings(getActivity(), llFoodDrink, bookGeneralObject);
        LogApp.debug("TAGbook", " foodAndDrinkSettings ");
        vehicleSettings = new VehicleSettings(getActivity(), llVehicleExpenses, bookGeneralObject);
        LogApp.debug("TAGbook", " vehicleSettings ");
        photoBookkeeping = new UploadPhotoBookkeeping(getActivity(), llUploadLogo, bookGeneralObject);
        LogApp.debug("TAGbook", " photoBookkeeping ");
        generalSettings = new GeneralSettings(getActivity(), llGeneralSettings, bookGeneralObject, this);
        LogApp.debug("TAGbook", " generalSettings ");

        if (bookGeneralObject != null){
            // Preload the current logo so it is sent back as base64 on save
            logoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Picasso calls this on the main thread; a later PhotoTask can overwrite the
                    // value with a newly picked image.
                    base64 = imageUtils.convertToBase64FromBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The logo path is relative, so it is joined to the base URL. On a load failure the
            // empty callback leaves base64 unchanged.
            Picasso.get().load(TotalApp.getBaseUrl() + "/" + bookGeneralObject.logo).into(logoTarget);
        }
    }

    @Override
    public void setCurrency(String currencyChar) {
        // A null argument throws here. The trimmed string is then written to nine rates labels and
        // fifteen food labels.
        currencyChar = currencyChar.trim();

        ratesSettings.getTextView().setText(currencyChar);
        ratesSettings.getTextView2().setText(currencyChar);
        ratesSettings.getTextView3().setText(currencyChar);
        ratesSettings.getTextView4().setText(currencyChar);
        ratesSettings.getTextView5().setText(currencyChar);
        ratesSettings.getTextView6().setText(currencyChar);
        ratesSettings.getTextView7().setText(currencyChar);
        ratesSettings.getTextView8().setText(currencyChar);
        ratesSettings.getTextView9().setText(currencyChar);
        foodAndDrinkSettings.getTextView1().setText(currencyChar);
        foodAndDrinkSettings.getTextView2().setText(currencyChar);
        foodAndDrinkSettings.getTextView3().setText(currencyChar);
        foodAndDrinkSettings.getTextView4().setText(currencyChar);
        foodAndDrinkSettings.getTextView5().setText(currencyChar);
        foodAndDrinkSettings.getTextView6().setText(currencyChar);
        foodAndDrinkSettings.getTextView7().setText(currencyChar);
        foodAndDrinkSettings.getTextView8().setText(currencyChar);
        foodAndDrinkSettings.getTextView9().setText(currencyChar);
        foodAndDrinkSettings.getTextView10().setText(currencyChar);
        foodAndDrinkSettings.getTextView11().setText(currencyChar);
        foodAndDrinkSettings.getTextView12().setText(currencyChar);
        foodAndDrinkSettings.getTextView13().setText(currencyChar);
        foodAndDrinkSettings.getTextView14().setText(currencyChar);
        foodAndDrinkSettings.getTextView15().setText(currencyChar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK starts PhotoTask, and a cancelled pick changes nothing.
        // For example, code 140 skips both branches in doInBackground and just decodes the current
        // base64 for display again.
        if (resultCode == Activity.RESULT_OK) {
            new PhotoTask(data, requestCode).execute();
        }
    }

    @Override
    public void showError(final String errorMessage) {
        // Empty messages, such as an empty failed response body, are dropped instead of shown.
        if(!TextUtils.isEmpty(errorMessage)) {
            CroutonUtils.showMsgFailure(getActivity(), errorMessage);
        }
    }

    @Override
    public void onGlobalLayout() {
    }

    private void closeFocus(final EditText editText) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (heightDiff < 150) {
                    getActivity().runOnUiThread(() -> editText.clearFocus());
                }
            }
        }, 500);
    }

    /**
     * Converts a picked or captured image to base64 off the main thread and stores it in the
     * shared base64 field. It then shows the decoded bitmap in the logo section, with progress
     * shown for the whole run.
     */
    private class PhotoTask extends AsyncTask<Void, Void, Bitmap> {
        private int requestCode;
        private Intent data;

        PhotoTask(Intent data, int requestCode) {
            this.data = data;
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // 132: image picked from the gallery, 133: photo taken by the upload section
            if (requestCode == 132) {
                Uri selectedImageURI = data.getData();

                String picturePath = ImageUtils.getRealPathFromURI(applicationContext, selectedImageURI);
                // Stays 0, the value of ORIENTATION_UNDEFINED, if the EXIF data cannot be read.
                int orientation = 0;

                try {
                    ExifInterface exif = new ExifInterface(picturePath);
                    orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                base64 = imageUtils.putImageToServerBase64(picturePath, 2, orientation);

            } else if (requestCode == 133) {

                // With no captured photo this branch does nothing, and base64 keeps its previous
                // value.
                if(photoBookkeeping.getPhoto() != null) {
                    // The photo URI becomes a file path, which is appended to the MediaStore
                    // external images URI and resolved back to a real path that ExifInterface can
                    // open.
                    String photoPath = ImageUtils.convertImageUriToFile(photoBookkeeping.getPhoto(), getActivity());
                    Uri selectedImage = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoPath);

                    String picturePath = ImageUtils.getRealPathFromURI(applicationContext, selectedImage);
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(picturePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // exif stays null when reading fails, so the orientation falls back to
                    // ORIENTATION_UNDEFINED.
                    int orientation = exif != null ? exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;

                    base64 = imageUtils.putImageToServerBase64(picturePath, 2, orientation);
                }
            }
            // Decodes whatever base64 now holds, so the preview is built from the same value that
            // save would send.
            return imageUtils.convertToBitmapFromBase64(base64);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Progress is hidden before the null check, so a failed decode still clears it.
            hideProgress();

            if (bitmap != null) {
                photoBookkeeping.getImageView().setImageBitmap(bitmap);
            }
        }
    }
}
