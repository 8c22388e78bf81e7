/*
 * Shows a portrait screen of collapsible bookkeeping settings sections, loads the current settings
 * through the Moxy presenter and saves them back. onCreate wires the headers and the save button
 * in init, then calls presenter.getBookGeneral. The reply arrives in onGotBookGeneral, which
 * parses "currentSettings" into one BookGeneralObject, builds the six section objects into their
 * containers and downloads the stored logo into base64. Saving passes the sections and base64 to
 * presenter.bookViewSave, and onBookViewSaved closes the screen. A global layout listener infers
 * from the window height whether the keyboard is shown: it strips unit suffixes from the field
 * being edited while the keyboard is up and adds them back after it closes. A picture returned
 * from another activity is decoded on a background task, replacing base64 and the logo preview.
 */
package link.admin_side.accounts.generalsetup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;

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
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

/**
 * Acts as the presenter's view through GeneralSettingsContract and as the scroll view's layout
 * listener. It also passes itself as the last argument to GeneralSettings.
 */
public class BookkeepingViewActivity extends ActivityNavigateMoxy implements GeneralSettingsContract, CurrencyCheck, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The presenter binder assigns this field directly, so it must not become private. It is in
     * place by the time onCreate calls getBookGeneral.
     */
    @InjectPresenter
    GeneralSettingsPresenter presenter;

    /**
     * Moxy calls this when it needs a new presenter for the field. The presenter receives the
     * async HTTP client that NetworkUtils builds for this activity.
     */
    @ProvidePresenter
    public GeneralSettingsPresenter providePresenter() {
        return new GeneralSettingsPresenter(NetworkUtils.getAsyncHttp(this));
    }

    /**
     * Each section pairs a LeftIconSpoiler header with the LinearLayout it expands or collapses;
     * the section objects later fill these layouts.
     */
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
    private ScrollView scrollView;

    private final FilterUtils filterUtils = new FilterUtils();

    /**
     * These stay null until onGotBookGeneral builds them. The save click and onGlobalLayout test
     * them for null because both can run before the settings arrive.
     */
    private GeneralSettings generalSettings;
    private RatesSettings ratesSettings;
    private PaymentSettings paymentSettings;
    private FoodAndDrinkSettings foodAndDrinkSettings;
    private VehicleSettings vehicleSettings;
    private UploadPhotoBookkeeping photoBookkeeping;

    private ImageUtils imageUtils;

    private BookGeneralObject bookGeneralObject;

    /**
     * Logo to send on save, as base64 text. It is filled from the stored logo once that downloads,
     * and replaced by PhotoTask when a new picture comes back. It stays null if neither has
     * happened.
     */
    private String base64;

    /**
     * Kept in a field because Picasso holds a Target only weakly, so a local variable could be
     * collected before the bitmap arrives.
     */
    private com.squareup.picasso.Target logoTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity during super.onCreate; returning
        // here avoids building views for a closing screen.
        if (isFinishing()) {
            return;
        }
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.bookkeeping_view_activity);

        setTextToActionBar(getString(R.string.generalSetup_toolbar));

        init();

        // Results come back through onGotBookGeneral, so the sections stay empty and saving stays
        // disabled until the reply arrives.
        presenter.getBookGeneral();
    }

    private void init() {
        imageUtils = new ImageUtils(this);

        scrollView = findViewById(R.id.layoutScroll);
        // From now on onGlobalLayout runs on every layout pass, which is how keyboard open and
        // close events are detected.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        llGeneralSettings = findViewById(R.id.llGeneralSettings);
        lisGeneralSettings = findViewById(R.id.bookkeeping_view_activity_general_settings);
        // Clicking a header toggles its container through FilterUtils. The same wiring repeats for
        // each of the six sections below.
        lisGeneralSettings.setOnClickListener(v -> {
            filterUtils.showHideItems(lisGeneralSettings, llGeneralSettings);
        });

        llRatesSettings = findViewById(R.id.llRatesSettings);
        lisRatesSettings = findViewById(R.id.bookkeeping_view_activity_rates_settings);
        lisRatesSettings.setOnClickListener(v -> {
            filterUtils.showHideItems(lisRatesSettings, llRatesSettings);
        });

        llPaymentSettings = findViewById(R.id.llPaymentSettings);
        lisPaymentSettings = findViewById(R.id.bookkeeping_view_activity_payment_settings);
        lisPaymentSettings.setOnClickListener(v -> {
            filterUtils.showHideItems(lisPaymentSettings, llPaymentSettings);
        });

        llFoodDrink = findViewById(R.id.llFoodDrink);
        lisFoodDrink = findViewById(R.id.bookkeeping_view_activity_food_drink);
        lisFoodDrink.setOnClickListener(v -> {
            filterUtils.showHideItems(lisFoodDrink, llFoodDrink);
        });

        llVehicleExpenses = findViewById(R.id.llVehicleExpenses);
        lisVehicleExpenses = findViewById(R.id.bookkeeping_view_activity_vehicle_expenses);
        lisVehicleExpenses.setOnClickListener(v -> {
            filterUtils.showHideItems(lisVehicleExpenses, llVehicleExpenses);
        });

        llUploadLogo = findViewById(R.id.llUploadLogo);
        lisUploadLogo = findViewById(R.id.bookkeeping_view_activity_upload_logo);
        lisUploadLogo.setOnClickListener(v -> {
            filterUtils.showHideItems(lisUploadLogo, llUploadLogo);
        });

        // The save button is looked up inside the included btns layout rather than the whole
        // screen, because that layout's button id is generic.
        buttonAdd = (Button) findViewById(R.id.btns).findViewById(R.id.button);
        buttonAdd.setTypeface(TotalApp.typefaceMedium);
        buttonAdd.setText(getString(R.string.generalSetup_button_save));
        buttonAdd.setOnClickListener(v -> {
            // generalSettings is the last section built in onGotBookGeneral, so when it is
            // non-null the others are too. base64 may still be null here if the logo has not
            // loaded and no photo was picked.
            if (generalSettings != null && generalSettings.getData() != null)
                presenter.bookViewSave(generalSettings, ratesSettings, paymentSettings, vehicleSettings, foodAndDrinkSettings, base64);
        });
    }

    /**
     * Called through the contract once the presenter reports the save; finishing returns to the
     * previous screen.
     */
    @Override
    public void onBookViewSaved() {
        finish();
    }

    @Override
    public void onGotBookGeneral(String json) {
        // This is null only when parsing fails, and the catch returns in that case, so jsonObject
        // is non-null after the try.
        JSONObject jsonObject = null;
        try {
            // For a reply shaped like {"currentSettings":{...}}, only the inner object is kept and
            // any other top-level keys are ignored.
            JSONObject jsonObjectGig = new JSONObject(json);
            jsonObject = jsonObjectGig.getJSONObject("currentSettings");
            LogApp.debug("TAGbook", " jsonObject " + jsonObject);
        } catch (Exception e) {
            LogApp.debug("TAGbook", " Exception " + e.getMessage());
            e.printStackTrace();
            return;
        }
        // If the JSON lacks "currentSettings" or cannot be parsed, the exception is logged and
        // the sections are not built.
        bookGeneralObject = gson.fromJson(jsonObject.toString(), BookGeneralObject.class);
        LogApp.debug("TAGbook", " bookGeneralObject " + bookGeneralObject);

        // Each section receives its own container and the same BookGeneralObject, so all sections
        // start from one snapshot of the settings.
        ratesSettings = new RatesSettings(this, llRatesSettings, bookGeneralObject);
        LogApp.debug("TAGbook", " ratesSettings ");

        paymentSettings = new PaymentSettings(this, llPaymentSettings, bookGeneralObject);
        LogApp.debug("TAGbook", " paymentSettings ");

        foodAndDrinkSettings = new FoodAndDrinkSettings(this, llFoodDrink, bookGeneralObject);
        LogApp.debug("TAGbook", " foodAndDrinkSettings ");

        vehicleSettings = new VehicleSettings(this, llVehicleExpenses, bookGeneralObject);
        LogApp.debug("TAGbook", " vehicleSettings ");

        photoBookkeeping = new UploadPhotoBookkeeping(this, llUploadLogo, bookGeneralObject);
        LogApp.debug("TAGbook", " photoBookkeeping ");

        // Built last, after every other section exists, and given the activity as an extra
        // argument. The save-button check relies on this order.
        generalSettings = new GeneralSettings(this, llGeneralSettings, bookGeneralObject, this);
        LogApp.debug("TAGbook", " generalSettings ");

        // The logo URL is the base URL, a slash, and the stored path; for example, base B and logo
        // path L give "B/L".
        if (bookGeneralObject != null) {
            // Keep the current logo as base64 so it is resent when saving
            logoTarget = new com.squareup.picasso.Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Runs on the main thread when the download completes. Converting the logo
                    // lets a save without a new photo resend the existing one.
                    base64 = imageUtils.convertToBase64FromBitmap(bitmap);
                }

                // A failed download leaves base64 as it was, null unless a photo was set.
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            Picasso.get()
                    .load(TotalApp.getBaseUrl() + "/" + bookGeneralObject.logo)
                    .into(logoTarget);
        }

    }

    /**
     * Writes the trimmed currency into nine rates labels and fifteen food and drink labels. Both
     * sections are used without null checks, so this needs onGotBookGeneral to have built them
     * first.
     */
    @Override
    public void setCurrency(String currency) {
        // Trimming makes an input such as " X " display as "X" in every label.
        currency = currency.trim();
        ratesSettings.getTextView().setText(currency);
        ratesSettings.getTextView2().setText(currency);
        ratesSettings.getTextView3().setText(currency);
        ratesSettings.getTextView4().setText(currency);
        ratesSettings.getTextView5().setText(currency);
        ratesSettings.getTextView6().setText(currency);
        ratesSettings.getTextView7().setText(currency);
        ratesSettings.getTextView8().setText(currency);
        ratesSettings.getTextView9().setText(currency);

        foodAndDrinkSettings.getTextView1().setText(currency);
        foodAndDrinkSettings.getTextView2().setText(currency);
        foodAndDrinkSettings.getTextView3().setText(currency);
        foodAndDrinkSettings.getTextView4().setText(currency);
        foodAndDrinkSettings.getTextView5().setText(currency);
        foodAndDrinkSettings.getTextView6().setText(currency);
        foodAndDrinkSettings.getTextView7().setText(currency);
        foodAndDrinkSettings.getTextView8().setText(currency);
        foodAndDrinkSettings.getTextView9().setText(currency);

        foodAndDrinkSettings.getTextView10().setText(currency);
        foodAndDrinkSettings.getTextView11().setText(currency);
        foodAndDrinkSettings.getTextView12().setText(currency);
        foodAndDrinkSettings.getTextView13().setText(currency);
        foodAndDrinkSettings.getTextView14().setText(currency);
        foodAndDrinkSettings.getTextView15().setText(currency);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK starts work; a cancelled result leaves base64 and the preview untouched.
        // requestCode chooses the image source inside PhotoTask.
        if (resultCode == Activity.RESULT_OK) {
            new PhotoTask(data, requestCode).execute();
        }
    }

    /**
     * Turns the returned picture into base64 off the main thread and then into the preview bitmap.
     * Request code 132 reads the Uri from the result intent, and 133 reads the Uri held by
     * photoBookkeeping.
     */
    private class PhotoTask extends AsyncTask<Void, Void, Bitmap> {
        private Intent data;
        private int requestCode;

        PhotoTask(Intent data, int requestCode) {
            this.data = data;
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute, which dismisses it whether or not a bitmap
            // came back.
            showProgressDialog();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Any other request code leaves base64 unchanged, so the current logo is decoded again
            // for the preview.
            if (requestCode == 132) {
                Uri pickedImage = data.getData();
                String imagePath = ImageUtils.getRealPathFromURI(BookkeepingViewActivity.this, pickedImage);
                int orientation = 0;
                try {
                    ExifInterface exif = new ExifInterface(imagePath);
                    // Orientation stays 0 when the tag is missing or the file cannot be read. It
                    // is passed on so putImageToServerBase64 can account for it.
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Written on the background thread; the save button later reads this field on the
                // main thread.
                base64 = imageUtils.putImageToServerBase64(imagePath, 2, orientation);
            } else if (requestCode == 133) {
                // With no photo held, nothing is read and base64 keeps its previous value.
                if (photoBookkeeping.getPhoto() != null) {
                    String mImagePath = ImageUtils.convertImageUriToFile(photoBookkeeping.getPhoto(), BookkeepingViewActivity.this);
                    // The photo Uri is reduced to a file value, appended to the media store's
                    // external images Uri, and resolved back to a path that ExifInterface can
                    // open.
                    Uri pickedImage = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImagePath);
                    String imagePath = ImageUtils.getRealPathFromURI(BookkeepingViewActivity.this, pickedImage);

                    ExifInterface exifInterface = null;

                    try {
                        exifInterface = new ExifInterface(imagePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A failed read leaves exifInterface null here, so orientation falls back to 0
                    // the same way as in the 132 branch.
                    int orientation = exifInterface != null ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) : 0;

                    base64 = imageUtils.putImageToServerBase64(imagePath, 2, orientation);
                }
            }

            // Decodes whatever base64 now holds: the new photo, or the earlier logo when nothing
            // new was set.
            return imageUtils.convertToBitmapFromBase64(base64);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            disProgressDialog();
            // When decoding gives nothing the preview keeps its current image; the dialog has
            // already been dismissed either way.
            if (bitmap != null) {
                photoBookkeeping.getImageView().setImageBitmap(bitmap);
            }
        }
    }


    /**
     * True while the last layout pass judged the keyboard open; onGlobalLayout is the only place
     * that writes it.
     */
    public boolean isOpenKeyboard;

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        // Root height minus visible frame height. For example, a 1920 px root with a 1100 px
        // visible frame gives 820, which is over 150, so the keyboard counts as open; with no
        // keyboard the difference is small, such as 0 to 100.
        heightDiff = scrollView.getRootView().getHeight() - (r.bottom - r.top);
        LogApp.debug("SettingsBook", "heightDiff " + heightDiff);

        // A large difference between root and visible height means the soft keyboard is shown
        if (heightDiff > 150) {
            isOpenKeyboard = true;

            // The hours field is stripped on every open-keyboard pass whether or not it has focus,
            // unlike the vehicle and rates fields, which depend on currEdit. The cursor moves to
            // the end so typing continues after the number.
            if (generalSettings != null && generalSettings.editText != null) {
                generalSettings.editText.setText(generalSettings.editText.getText().toString()
                        .replace(getString(R.string.book_screen_hours_week), "")
                        .trim());
                generalSettings.editText.setSelection(generalSettings.editText.getText().length());
            }

            // currEdit marks the field in focus within its section. Because the branches are
            // chained with else-if, at most one vehicle field and one rates field are handled per
            // pass.
            if (vehicleSettings != null && vehicleSettings.currEdit != null && vehicleSettings.currEdit.equals(vehicleSettings.editText)) {
                vehicleSettings.editText.setText(vehicleSettings.editText.getText().toString()
                        .replace(getString(R.string.book_screen_pence_mile), "")
                        .trim());
                vehicleSettings.editText.setSelection(vehicleSettings.editText.getText().length());

            } else if (vehicleSettings != null && vehicleSettings.currEdit != null && vehicleSettings.currEdit.equals(vehicleSettings.editText2)) {
                vehicleSettings.editText2.setText(vehicleSettings.editText2.getText().toString()
                        .replace(getString(R.string.book_screen_costs), "")
                        .trim());
                vehicleSettings.editText2.setSelection(vehicleSettings.editText2.getText().length());
            }

            if (ratesSettings != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText)) {
                ratesSettings.editText.setText(ratesSettings.editText.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                // The label paired with this field is hidden while editing and shown again in the
                // closed-keyboard branch.
                ratesSettings.textView1.setVisibility(View.GONE);
                ratesSettings.editText.setSelection(ratesSettings.editText.getText().length());

            } else if (ratesSettings != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText2)) {
                ratesSettings.editText2.setText(ratesSettings.editText2.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                ratesSettings.textView2.setVisibility(View.GONE);
                ratesSettings.editText2.setSelection(ratesSettings.editText2.getText().length());

            } else if (ratesSettings != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText3)) {
                ratesSettings.editText3.setText(ratesSettings.editText3.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                ratesSettings.textView3.setVisibility(View.GONE);
                ratesSettings.editText3.setSelection(ratesSettings.editText3.getText().length());

            } else if (ratesSettings != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText4)) {
                ratesSettings.editText4.setText(ratesSettings.editText4.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                ratesSettings.textView4.setVisibility(View.GONE);
                ratesSettings.editText4.setSelection(ratesSettings.editText4.getText().length());

            } else if (ratesSettings != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText5)) {
                ratesSettings.editText5.setText(ratesSettings.editText5.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                ratesSettings.textView5.setVisibility(View.GONE);
                ratesSettings.editText5.setSelection(ratesSettings.editText5.getText().length());

            } else if (ratesSettings != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText7)) {
                // From this field on, the rates inputs carry the per-session suffix instead of the
                // per-hour one.
                ratesSettings.editText7.setText(ratesSettings.editText7.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_session), "")
                        .trim());
                ratesSettings.textView8.setVisibility(View.GONE);
                ratesSettings.editText7.setSelection(ratesSettings.editText7.getText().length());

            } else if (ratesSettings != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText8)) {
                ratesSettings.editText8.setText(ratesSettings.editText8.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_session), "")
                        .trim());
                ratesSettings.textView9.setVisibility(View.GONE);
                ratesSettings.editText8.setSelection(ratesSettings.editText8.getText().length());

            } else if (ratesSettings != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.edtBeforeSchool)) {
                ratesSettings.edtBeforeSchool.setText(ratesSettings.edtBeforeSchool.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_session), "")
                        .trim());
                ratesSettings.textView6.setVisibility(View.GONE);
                ratesSettings.edtBeforeSchool.setSelection(ratesSettings.edtBeforeSchool.getText().length());

            } else if (ratesSettings != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.edtAfterSchool)) {
                ratesSettings.edtAfterSchool.setText(ratesSettings.edtAfterSchool.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_session), "")
                        .trim());
                ratesSettings.textView7.setVisibility(View.GONE);
                ratesSettings.edtAfterSchool.setSelection(ratesSettings.edtAfterSchool.getText().length());
            }
        } else {
            // Reached when the difference is 150 or less, so this branch also runs on ordinary
            // layout passes with no keyboard involved.
            isOpenKeyboard = false;

            if (foodAndDrinkSettings != null) {
                // These run on every closed-keyboard pass, not only after an edit, so
                // makeAllDecimals sees each section's current text each time.
                foodAndDrinkSettings.makeAllDecimals();
            }

            if (ratesSettings != null) {
                ratesSettings.makeAllDecimals();
            }

            if (generalSettings != null && generalSettings.editText != null) {
                // Stripping before appending keeps a single suffix. With suffix S, "40 S" becomes
                // "40" and then "40 S" again, instead of growing to "40 S S" on each pass.
                generalSettings.editText.setText(generalSettings.editText.getText().toString()
                        .replace(getString(R.string.book_screen_hours_week), "")
                        .trim());
                // The suffix goes back with a leading space for the hours and vehicle fields.
                generalSettings.editText.setText(generalSettings.editText.getText().toString()
                        .concat(" " + getString(R.string.book_screen_hours_week)));
                // Focus is cleared after a delay, and only if the keyboard is still closed by
                // then.
                closeFocus(generalSettings.editText);
            }

            if (vehicleSettings != null && vehicleSettings.editText != null && vehicleSettings.currEdit != null && vehicleSettings.currEdit.equals(vehicleSettings.editText)) {
                vehicleSettings.editText.setText(vehicleSettings.editText.getText().toString()
                        .replace(getString(R.string.book_screen_pence_mile), "")
                        .trim());
                vehicleSettings.editText.setText(vehicleSettings.editText.getText().toString()
                        .concat(" " + getString(R.string.book_screen_pence_mile)));
                // Only the vehicle field named by currEdit gets its suffix back; the other vehicle
                // field keeps whatever text it has.
                closeFocus(vehicleSettings.editText);

            } else if (vehicleSettings != null && vehicleSettings.editText2 != null && vehicleSettings.currEdit != null && vehicleSettings.currEdit.equals(vehicleSettings.editText2)) {
                vehicleSettings.editText2.setText(vehicleSettings.editText2.getText().toString()
                        .replace(getString(R.string.book_screen_costs), "")
                        .trim());
                vehicleSettings.editText2.setText(vehicleSettings.editText2.getText().toString()
                        .concat(" " + getString(R.string.book_screen_costs)));
                closeFocus(vehicleSettings.editText2);
            }

            if (ratesSettings != null && ratesSettings.editText != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText)) {
                ratesSettings.editText.setText(ratesSettings.editText.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                // Rates suffixes are appended without a space, so any separator has to come from
                // the string resource itself.
                ratesSettings.editText.setText(ratesSettings.editText.getText().toString()
                        .concat(getString(R.string.book_screen_rates_per_hour)));
                // Shows the label again after the field is re-suffixed. Each rates branch below
                // shows its own label in the same way.
                ratesSettings.textView1.setVisibility(View.VISIBLE);
                closeFocus(ratesSettings.editText);

            } else if (ratesSettings != null && ratesSettings.editText2 != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText2)) {
                ratesSettings.editText2.setText(ratesSettings.editText2.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                ratesSettings.editText2.setText(ratesSettings.editText2.getText().toString()
                        .concat(getString(R.string.book_screen_rates_per_hour)));
                ratesSettings.textView5.setVisibility(View.VISIBLE);
                closeFocus(ratesSettings.editText2);

            } else if (ratesSettings != null && ratesSettings.editText3 != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText3)) {
                ratesSettings.editText3.setText(ratesSettings.editText3.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                ratesSettings.editText3.setText(ratesSettings.editText3.getText().toString()
                        .concat(getString(R.string.book_screen_rates_per_hour)));
                ratesSettings.textView4.setVisibility(View.VISIBLE);
                closeFocus(ratesSettings.editText3);

            } else if (ratesSettings != null && ratesSettings.editText4 != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText4)) {
                ratesSettings.editText4.setText(ratesSettings.editText4.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                ratesSettings.editText4.setText(ratesSettings.editText4.getText().toString()
                        .concat(getString(R.string.book_screen_rates_per_hour)));
                ratesSettings.textView3.setVisibility(View.VISIBLE);
                closeFocus(ratesSettings.editText4);

            } else if (ratesSettings != null && ratesSettings.editText5 != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText5)) {
                ratesSettings.editText5.setText(ratesSettings.editText5.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_hour), "")
                        .trim());
                ratesSettings.editText5.setText(ratesSettings.editText5.getText().toString()
                        .concat(getString(R.string.book_screen_rates_per_hour)));
                ratesSettings.textView2.setVisibility(View.VISIBLE);
                closeFocus(ratesSettings.editText5);

            } else if (ratesSettings != null && ratesSettings.editText7 != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText7)) {
                ratesSettings.editText7.setText(ratesSettings.editText7.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_session), "")
                        .trim());
                ratesSettings.editText7.setText(ratesSettings.editText7.getText().toString()
                        .concat(getString(R.string.book_screen_rates_per_session)));
                ratesSettings.textView8.setVisibility(View.VISIBLE);
                // Each closed-keyboard branch ends in closeFocus, so the delayed check runs for
                // whichever field was being edited.
                closeFocus(ratesSettings.editText7);

            } else if (ratesSettings != null && ratesSettings.editText8 != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.editText8)) {
                ratesSettings.editText8.setText(ratesSettings.editText8.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_session), "")
                        .trim());
                ratesSettings.editText8.setText(ratesSettings.editText8.getText().toString()
                        .concat(getString(R.string.book_screen_rates_per_session)));
                ratesSettings.textView9.setVisibility(View.VISIBLE);
                closeFocus(ratesSettings.editText8);

            } else if (ratesSettings != null && ratesSettings.edtBeforeSchool != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.edtBeforeSchool)) {
                ratesSettings.edtBeforeSchool.setText(ratesSettings.edtBeforeSchool.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_session), "")
                        .trim());
                ratesSettings.edtBeforeSchool.setText(ratesSettings.edtBeforeSchool.getText().toString()
                        .concat(getString(R.string.book_screen_rates_per_session)));
                ratesSettings.textView6.setVisibility(View.VISIBLE);
                closeFocus(ratesSettings.edtBeforeSchool);

            } else if (ratesSettings != null && ratesSettings.edtAfterSchool != null && ratesSettings.currEdit != null && ratesSettings.currEdit.equals(ratesSettings.edtAfterSchool)) {
                ratesSettings.edtAfterSchool.setText(ratesSettings.edtAfterSchool.getText().toString()
                        .replace(getString(R.string.book_screen_rates_per_session), "")
                        .trim());
                ratesSettings.edtAfterSchool.setText(ratesSettings.edtAfterSchool.getText().toString()
                        .concat(getString(R.string.book_screen_rates_per_session)));
                ratesSettings.textView7.setVisibility(View.VISIBLE);
                closeFocus(ratesSettings.edtAfterSchool);
            }
        }
    }

    /**
     * Written on the main thread in onGlobalLayout and read on the Timer thread in closeFocus;
     * volatile makes the latest value visible to that thread.
     */
    volatile int heightDiff;

    /**
     * Starts a new Timer for each call. After 500 ms it clears focus on the UI thread only if
     * heightDiff is still below 150, so a keyboard reopened in the meantime keeps its field
     * focused. A difference of exactly 150 counts as closed in onGlobalLayout but does not clear
     * focus here.
     */
    private void closeFocus(EditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (heightDiff < 150) {
                    runOnUiThread(() -> {
                        editText.clearFocus();
                    });
                }
            }
        }, 500);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String message) {
        // Messages that TextUtils.isEmpty rejects are not shown. Others appear as a failure
        // crouton on this activity.
        if (!TextUtils.isEmpty(message)) {
            CroutonUtils.showMsgFailure(BookkeepingViewActivity.this, message);
        }
    }
}
