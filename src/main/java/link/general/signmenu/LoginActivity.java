/*
 * Runs the sign-in screen. The user picks a saved account or types a domain, user name and
 * password. onLoginClick checks the fields, builds the full domain and calls
 * presenter.checkDomain. The presenter then calls back in order: onDomainExists sends the password
 * login, onLoginSuccess checks for a PIN, and onPinExists or onPinDoesNotExist opens the next
 * screen. A CursorLoader fills the saved-user drop-down. Holding the domain field for several
 * seconds turns on engineer mode, which loosens the domain checks and shows the theme picker. The
 * fields domain, name and pass carry one attempt from onLoginClick to onDomainExists.
 */
package link.general.signmenu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.signmenu.adapter.UserAdapter;
import link.general.signmenu.data.DomainNameModel;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.EditTextExcludeEmoji;
import link.general.utils.CookieStorage;
import link.general.utils.CroutonUtils;
import link.general.utils.LayoutUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.SharedPrefs;

/**
 * Also acts as the loader callback that reads saved admin accounts into the inherited
 * userLoginModels list.
 */
public class LoginActivity extends BaseAuthActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public EditTextExcludeEmoji edtPassword, edtUserName, edtDomain;
    private ListView listView, listViewPopUp;
    /**
     * The one popup dialog shared by the language, theme and domain pickers. Callers set their
     * item listener on listViewPopUp right after showPopup returns.
     */
    public Dialog builder;

    private Handler handler;
    /**
     * isTouched is true while the domain field is held. clicked tracks whether the saved-user list
     * is open. isEngineer is only ever set to true here, so it lasts until the activity is
     * recreated.
     */
    private boolean isTouched, clicked, isEngineer;
    /**
     * Written by onLoginClick and read back in onDomainExists once the presenter confirms the
     * domain.
     */
    private String domain, name, pass;
    /**
     * The list order is the theme index: position 0 (MaterialBlue) is stored as theme 0.
     */
    private List<String> themes;
    /**
     * Time of the last press on the domain field, which the long-press runnable measures against.
     */
    private long then;

    View tvForceVersion;
    RadioGroup rgForceMode1;
    RadioButton rbForceTablet;
    RadioButton rbForceSmartphone;
    RadioGroup rgForceMode2;
    RadioButton rbForceAppMode;
    RadioButton rbForceWebViewMode;
    EditText editTextTheme;

    EditText edtLang;

    // Drops all whitespace characters from the entered text
    final InputFilter noSpaceFilter = (source, start, end, dest, dstart, dend) -> {
        // Copies the inserted span without its whitespace, so pasting "my site" inserts "mysite".
        StringBuilder finalSource = new StringBuilder();
        for (int i = start; i < end; i++)
            if (!Character.isWhitespace(source.charAt(i)))
                finalSource.append(source.charAt(i));
        return finalSource.toString();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign_up);
        initUI();
        // Starts the saved-admins query; the rows arrive later in onLoadFinished, after initUI has
        // already run.
        getLoaderManager().initLoader(0, null, this);
        // Clears the "feed" preferences each time the screen is created.
        getSharedPreferences("feed", Context.MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.enter_out, R.anim.exit_out);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wipes the session globals on every return to this screen, so the next screen starts
        // logged out.
        TotalApp.token = "";
        TotalApp.AID = "";
        TotalApp.COLOR = "";
        PicassoTrustAll.setLazyHeaders(null);
        SharedPrefs.setLoggedOut(false);
        getSharedPreferences("manage_parent", Context.MODE_PRIVATE).edit().clear().apply();
        getSharedPreferences("manage_admin", Context.MODE_PRIVATE).edit().clear().apply();
    }

    private void setDevelopersInfo() {
        // Developer controls: the language and theme pickers save the chosen position, then
        // recreate() the activity so the choice takes effect.
        themes = new ArrayList<>(15);
        themes.add("MaterialBlue");
        themes.add("Default");
        themes.add("Blue");
        themes.add("BlueGray");
        themes.add("Grey");
        themes.add("Indigo");
        themes.add("Green");
        themes.add("LightGreen");
        themes.add("Lime");
        themes.add("SunGrass");
        themes.add("Light7");
        themes.add("Cyan");
        themes.add("DeepOrange");
        themes.add("DeepNight");
        themes.add("Yellow");
        edtLang = (EditText) findViewById(R.id.edtLang);
        edtLang.setOnClickListener(v -> {
            showPopup(Arrays.asList(getResources().getStringArray(R.array.lang_types)), "Lang");
            listViewPopUp.setOnItemClickListener((parent, view, position, id) -> {
                builder.dismiss();
                SharedPreferences prefs = getSharedPreferences("langID", MODE_PRIVATE);
                // The language index saved here is read back in onDomainExists, where index 1
                // changes the language sent to the server.
                prefs.edit().putInt("lang", position).apply();
                recreate();
            });
        });

        tvForceVersion = findViewById(R.id.tvForceVersion);
        rgForceMode1 = (RadioGroup) findViewById(R.id.rgForceMode1);
        rbForceTablet = (RadioButton) rgForceMode1.findViewById(R.id.rbForceTablet);
        // The two mode buttons in each group exclude each other; a listener whose button becomes
        // checked resets the opposite flag.
        rbForceTablet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TotalApp.forceTablet = isChecked;
            if (isChecked) TotalApp.forceSmartphone = false;
        });

        rbForceSmartphone = (RadioButton) rgForceMode1.findViewById(R.id.rbForceSmartphone);
        // This sets the same flags as the tablet listener, in the opposite order; the result is
        // the same.
        rbForceSmartphone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) TotalApp.forceTablet = false;
            TotalApp.forceSmartphone = isChecked;
        });

        rgForceMode2 = (RadioGroup) findViewById(R.id.rgForceMode2);
        rbForceAppMode = (RadioButton) rgForceMode2.findViewById(R.id.rbForceAppMode);
        rbForceAppMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TotalApp.forceAppMode = isChecked;
            if (isChecked) TotalApp.forceWebMode = false;
        });

        rbForceWebViewMode = (RadioButton) rgForceMode2.findViewById(R.id.rbForceWebMode);
        // The web-view flag works like the smartphone flag above: checking it clears forceAppMode.
        rbForceWebViewMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) TotalApp.forceAppMode = false;
            TotalApp.forceWebMode = isChecked;
        });

        editTextTheme = (EditText) findViewById(R.id.editTextTheme);
        editTextTheme.setOnClickListener(v -> {
            // Copies themes so that the popup's adapter does not share the field list.
            showPopup(new ArrayList<>(themes), "Themes");
            listViewPopUp.setOnItemClickListener((parent, view, position, id) -> {
                builder.dismiss();
                SharedPreferences prefs = getSharedPreferences("themeID", MODE_PRIVATE);
                prefs.edit().putInt("theme", position).apply();
                recreate();
            });
        });
    }


    private void initUI() {
        handler = new Handler();
        listView = (ListView) findViewById(R.id.list);
        LayoutUtils.setListViewHeightBasedOnChildren(listView);
        edtPassword = (EditTextExcludeEmoji) findViewById(R.id.editTextPass);
        edtUserName = (EditTextExcludeEmoji) findViewById(R.id.editTextLogin);
        ImageView ivShowPass = (ImageView) findViewById(R.id.ivShowPass);
        Button btnLogin = (Button) findViewById(R.id.buttonSubmit);
        edtDomain = (EditTextExcludeEmoji) findViewById(R.id.editTextSubDomain);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the name and domain from the tapped saved account and closes the list;
                // clicked resets so the next tap on the name opens it again.
                edtUserName.setText(userLoginModels.get(position).getName());
                setDomainText(userLoginModels.get(position).getSystem());
                LogApp.debug("PushBaby", getClass() + " editText " + edtDomain.getText());
                listView.setVisibility(View.GONE);
                clicked = false;
                edtUserName.requestFocus();
            }
        });

        String appVersion = getString(R.string.login_view_item_version_android, "1.10.6", String.valueOf(1652));
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        // Adds the SDK level, then 1 or 0 for tablet and web-view mode, then device and model. For
        // example, "SDK: 30/1/0" is a tablet that is not in web-view mode.
        String string = appVersion.concat(" SDK: " + Build.VERSION.SDK_INT + "/" + (AppConfig.isTablet(this) ? "1" : "0")
                + "/" + (AppConfig.isWebViewMode(this) ? "1" : "0") + "\n" + " D: " + Build.DEVICE + " M: " + Build.MODEL);
        tvVersion.setText(string);

        // This must run before any long press, because the engineer runnable shows editTextTheme.
        setDevelopersInfo();

        ivShowPass.setOnClickListener(v -> {
            // showPass is true while the password is masked, so the first tap reveals it and shows
            // the eye icon. The cursor is then put back at the end of the text.
            if(showPass) {
                showPass = false;
                edtPassword.setTransformationMethod(null);
                ivShowPass.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                edtPassword.setSelection(edtPassword.getText().length());
            } else {
                showPass = true;
                edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                ivShowPass.setImageDrawable(getResources().getDrawable(R.drawable.eye_2));
                edtPassword.setSelection(edtPassword.getText().length());
            }
        });

        // The keyboard's Go action submits the form through the login button.
        edtPassword.setImeActionListener(EditorInfo.IME_ACTION_GO, btnLogin::callOnClick);

        if(userLoginModels.isEmpty()) {
            edtUserName.setFocusable(true);
            edtUserName.setFocusableInTouchMode(true);
        }

        edtUserName.setCursorVisible(true);
        edtUserName.setOnClickListener(v -> {
            // With saved accounts, each tap opens or closes the list and hides the keyboard on
            // opening. With none, the tap only focuses the field for typing.
            if(userLoginModels.size() > 0) {
                if(!clicked) {
                    listView.setVisibility(View.VISIBLE);
                    clicked = true;
                    OtherUtils.hideKeyboard(edtUserName);
                } else {
                    edtUserName.setSelection(edtUserName.getSelectionEnd());
                    listView.setVisibility(View.GONE);
                    clicked = false;
                }
            } else {
                edtUserName.setSelection(edtUserName.getSelectionEnd());
                edtUserName.setFocusable(true);
                edtUserName.setFocusableInTouchMode(true);
                edtUserName.requestFocus();
            }
        });

        // In the white-label build the domain field cannot take typing. A tap opens a list of
        // TotalApp.domains. The pick shows the domain's text, and the tag keeps the full domain
        // for onLoginClick.
        if(AppConfig.isWLApp()) {
            edtDomain.setFocusable(false);
            if(TotalApp.domains != null && !TotalApp.domains.isEmpty()) {
                edtDomain.setOnClickListener(v -> {
                    showPopup(new ArrayList<Object>(TotalApp.domains), getString(R.string.domains));
                    listViewPopUp.setOnItemClickListener((parent, view, position, id) -> {
                        setDomainText(String.valueOf(TotalApp.domains.get(position)));
                        edtDomain.setTag(TotalApp.domains.get(position).getDomainFull());
                        builder.dismiss();
                    });
                });
            }
            setActionDomain(edtDomain, true);
        } else {
            setActionDomain(edtDomain, false);
        }

        String lastLoggedDomain = SharedPrefs.getLastLoggedDomain();
        Intent intent = getIntent();
        // Opened from a push notification: the "host" extra prefills the domain and the saved
        // notification is cancelled.
        if(intent.hasExtra("host")) {
            setDomainText(intent.getStringExtra("host"));
            int notificationId = SharedPrefs.getSavedPushId();
            LogApp.debug("PushBaby", getClass() + " notificationId " + notificationId);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notificationId);
        }

        // A single known domain is filled in and wins over the "host" extra. Otherwise a
        // chosen_user extra with both name and system fills the form, and if there is none the
        // last login is used.
        if(TotalApp.domains != null && TotalApp.domains.size() == 1) {
            setDomainText(String.valueOf(TotalApp.domains.get(0)));
            edtDomain.setTag(TotalApp.domains.get(0).getDomainFull());
            edtDomain.setCursorVisible(false);
        } else {
            UserLoginModel user = null;
            if(intent.hasExtra("chosen_user"))
                user = (UserLoginModel) intent.getSerializableExtra("chosen_user");
            if(user != null
                    && !TextUtils.isEmpty(user.getName())
                    && !TextUtils.isEmpty(user.getSystem())) {
                edtUserName.setText(user.getName());
                setDomainText(user.getSystem());
            } else {
                if(!TextUtils.isEmpty(lastLoggedDomain)) setDomainText(lastLoggedDomain);
                edtUserName.setText(SharedPrefs.getLastLoggedUserName());
            }
        }

        btnLogin.setOnClickListener(v -> {
            onLoginClick();
        });
    }

    /**
     * Shows a domain in the field. A full domain from TotalApp.domains is swapped for its name,
     * with the full form kept in the tag. An engineer in the main build sees "demo" expanded to
     * "demo.mybabysdays.com". Everyone else sees that suffix removed. If several entries match,
     * the last one gives the name.
     */
    private void setDomainText(String domain) {
        // A full domain of the portal's list shows as a pick does: its name, the full domain in the tag.
        for(DomainNameModel model : TotalApp.domains) {
            if(model.getDomainFull().equals(domain)) {
                edtDomain.setTag(domain);
                domain = model.getDomainName();
            }
        }
        if(!TextUtils.isEmpty(domain)) {
            if(isEngineer && !AppConfig.isWLApp() && !domain.contains(".mybabysdays.com") && !domain.contains("."))
                edtDomain.setText(domain.concat(".mybabysdays.com"));
            else
                edtDomain.setText(domain.replace(".mybabysdays.com", ""));
        } else {
            edtDomain.setText("");
        }
    }

    void onLoginClick() {
        // If the inherited hideSoftKeyboard reports false, the keyboard is hidden from each field
        // in turn.
        if(!hideSoftKeyboard()) {
            OtherUtils.hideKeyboard(edtDomain);
            OtherUtils.hideKeyboard(edtUserName);
            OtherUtils.hideKeyboard(edtPassword);
        }

        Editable edit;
        if(TextUtils.isEmpty(edtDomain.getText())) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.login_view_alert_complete_login_fields));
            return;
        } else {
            edit = edtDomain.getText();
        }

        CharSequence editDomainText = edtDomain.getText();
        // Outside engineer mode the typed name may hold only letters, digits, hyphens and spaces.
        // "my-nursery" passes; "my.nursery" fails.
        if(!isEngineer && (
                editDomainText.toString().startsWith(".")
                        || editDomainText.toString().endsWith(".")
                        || !editDomainText.toString().matches(regex))) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.login_view_alert_personalDomain));
            return;
        }
        if(TextUtils.isEmpty(edtUserName.getText())) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.login_view_alert_complete_login_fields));
            return;
        } else if(TextUtils.isEmpty(edtPassword.getText())) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.login_view_alert_complete_login_fields));
            return;
        }

        // Builds the full domain. An engineer's text is used as typed. The main build appends
        // ".mybabysdays.com", so "demo" becomes "demo.mybabysdays.com". The white-label build uses
        // the picked full domain from the tag, or the raw text if there is no tag. An empty domain
        // list also appends the suffix.
        if(isEngineer) {
            domain = String.valueOf(edit);
        } else {
            LogApp.debug("MainMenuParentActivity", "TotalApp.domains " + TotalApp.domains);
            if(!TotalApp.domains.isEmpty()) {
                if(!AppConfig.isWLApp()) domain = edit + ".mybabysdays.com";
                else {
                    if(edtDomain.getTag() != null) domain = String.valueOf(edtDomain.getTag());
                    else domain = String.valueOf(edtDomain.getText());
                }
            } else domain = edit + ".mybabysdays.com";
        }

        if(domain.contains("://")) domain = domain.substring(domain.indexOf("://") + 3);

        // Last check after the domain is built; this catches values such as ones with spaces.
        if(!android.util.Patterns.DOMAIN_NAME.matcher(domain).matches()) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.login_view_alert_personalDomain));
            return;
        }

        if(!OtherUtils.isOnline(this)) {
            showDialogNoInternetConnection();
            return;
        }

        // Cookies are cleared before each new attempt. The name is kept untrimmed for the request,
        // and a trimmed copy goes into TotalApp.UserName.
        CookieStorage.getInstance(this).clear();
        name = edtUserName.getText().toString();
        nameSubmit = name;
        pass = edtPassword.getText().toString();
        TotalApp.UserName = name.trim();

        // The check runs asynchronously; on success it continues in onDomainExists.
        presenter.checkDomain(domain);
    }


    /**
     * Pressing starts the long-press polling and releasing stops it. Returning false lets the
     * field still handle the touch and its click listener.
     */
    private void setActionDomain(EditText edtDomain, boolean clearFocusOnTouch) {
        edtDomain.setOnTouchListener((view, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                isTouched = true;
                handler.post(runnable);
                then = System.currentTimeMillis();
                if (clearFocusOnTouch) edtDomain.clearFocus();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                isTouched = false;
                edtDomain.setSelection(edtDomain.getSelectionEnd());
                edtDomain.setFocusable(true);
                edtDomain.requestFocus();
            }
            return false;
        });
    }

    /**
     * Milliseconds the domain field must be held to turn on engineer mode.
     */
    private int longClickDuration = 5000;
    // Holding the domain field longer than longClickDuration switches on engineer mode
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Removes queued copies first, so repeated presses never leave two polls running.
            handler.removeCallbacks(runnable);
            if(isTouched) {
                // The poll runs on each press, then every 500 ms while held. Engineer mode begins
                // at the first poll after more than 5000 ms, so after about 5 to 5.5 s. Releasing
                // earlier stops the polling.
                if(System.currentTimeMillis() - then > longClickDuration) {
                    isEngineer = true;
                    CroutonUtils.showMsgSuccess(LoginActivity.this, getString(R.string.sign_screen_engineer_mde));
                    // The white-label field becomes typeable. The main build re-renders the
                    // current text with the full suffix.
                    if(AppConfig.isWLApp()) {
                        edtDomain.setOnClickListener(null);
                        edtDomain.setFocusable(true);
                        edtDomain.setFocusableInTouchMode(true);
                        edtDomain.setCursorVisible(true);
                        edtDomain.setSelection(edtDomain.length());
                        edtDomain.requestFocus();
                    } else {
                        if(!TextUtils.isEmpty(edtDomain.getText()))
                            setDomainText(String.valueOf(edtDomain.getText()));
                    }
                    edtDomain.setBackground(getResources().getDrawable(R.drawable.edit_text_enginner));
                    // Engineer mode allows the characters of a full URL, such as ":" and "/",
                    // which the scheme stripping in onLoginClick then handles.
                    edtDomain.setKeyListener(DigitsKeyListener.getInstance("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890_-.:/"));
                    edtDomain.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    editTextTheme.setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(runnable, 500);
                }
            }
        }
    };

    private String regex = "[A-Za-z0-9\\-\\s]+$";

    private boolean showPass = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any press outside the focused text field hides the keyboard, and a press outside the
        // open saved-user list closes it. The event is always passed on.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if(view instanceof EditText) {
                Rect fragmentV = new Rect();
                view.getGlobalVisibleRect(fragmentV);
                if(!fragmentV.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if(imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            if(listView.getVisibility() == View.VISIBLE) {
                Rect listViewRect = new Rect();
                listView.getGlobalVisibleRect(listViewRect);
                if(!listViewRect.contains((int)ev.getRawX(), (int)ev.getRawY()))
                    listView.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads every saved admin row, ordered by admin_id.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS,
                null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each row becomes a UserLoginModel. If a row fails, reading stops but the rows already
        // read are kept. The cursor is closed in every case, and the list adapter is then rebuilt.
        if(!cursor.isClosed()) {
            cursor.moveToFirst();
            try {
                while(!cursor.isAfterLast()) {
                    UserLoginModel userLogin = BabysDataBaseQueryHandler.getUserLoginModel(cursor);
                    userLoginModels.add(userLogin);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                LogApp.debug("UserPicTag", getClass() + " ignored " + e);
            }
        }
        cursor.close();
        UserAdapter adapter = new UserAdapter(LoginActivity.this, userLoginModels);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onPinExists(String pinKey, UserLoginModel chosenUser) {
        // A PIN already exists, so the menu screen is reached through the fingerprint check.
        checkFingerprint(getMenuActivityIntent());
    }

    @Override
    public void onPinDoesNotExist(String pinKey, UserLoginModel user) {
        // There is no PIN yet, so the PIN screen opens in create mode. This screen finishes so
        // that Back does not return to it.
        Intent pinIntent = new Intent(this, PinActivity.class);
        pinIntent.putExtra("chosen_user", user);
        pinIntent.putExtra("create_pin", true);

        this.startActivity(pinIntent);
        finish();
    }


    @Override
    public void onDomainExists() {
        // A saved language index of 1 sends "msg_key"; any other index sends the device locale
        // tag, such as "en-GB". The last argument is true when the app is not in web-view mode.
        SharedPreferences langID = getSharedPreferences("langID", Context.MODE_PRIVATE);
        int lang = langID.getInt("lang", 0);
        presenter.loginWithPassword(name, pass, fcmToken,
                (lang == 1) ? "msg_key" : Locale.getDefault().toLanguageTag(),
                !AppConfig.isWebViewMode(this));
    }

    @Override
    protected void onLoginSuccess(UserLoginModel user) {
        // Uses TotalApp.AID, which onResume clears on each return to this screen.
        presenter.checkPinExists(TotalApp.AID, user);
    }

    /**
     * Builds and shows a new list dialog only when none is showing; otherwise the open one stays.
     * Items are shown through toString, which is also the text setDomainText gets for a picked
     * domain.
     */
    public void showPopup(List<Object> objects, String text) {
        if(builder == null || !builder.isShowing()) {
            builder = new Dialog(this, R.style.AppCompatAlertDialogStyle);
            builder.setCanceledOnTouchOutside(true);
            builder.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;
            @SuppressLint("InflateParams") View listLayout = View.inflate(this, R.layout.popup_list, null);
            TextView label = (TextView) listLayout.findViewById(R.id.textPopup);
            label.setText(text);
            listViewPopUp = (ListView) listLayout.findViewById(R.id.listView);

            ArrayAdapter<Object> adapter = new ArrayAdapter<>(this,
                    R.layout.list_item, android.R.id.text1, objects);
            listViewPopUp.setAdapter(adapter);
            builder.setContentView(listLayout);
            builder.show();
        }
    }

}
