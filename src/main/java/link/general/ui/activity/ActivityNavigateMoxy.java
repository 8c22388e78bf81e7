package link.general.ui.activity;

import androidx.appcompat.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.TextViewCompat;


import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.google.gson.Gson;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.remote.DroppedSessionItemBus;
import link.general.signmenu.LoginActivity;
import link.general.push.PushModel;
import link.general.utils.AppUtils;
import link.general.utils.CroutonUtils;
import link.general.utils.OtherUtils;

import moxy.MvpAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: the custom toolbar (title, back, home), the progress dialog, the
 * common alerts and the list popup, and the way back to the main menu.
 */
public abstract class ActivityNavigateMoxy extends MvpAppCompatActivity {

    /**
     * The list and the dialog of the last {@link #showPopup(Collection, String)}; callers attach the
     * item click listener to listView after the call and dismiss builder themselves.
     */
    public ListView listView;
    /**
     * A Dialog despite its name. Each showPopup replaces it without dismissing the earlier one.
     */
    public android.app.Dialog builder;

    /**
     * The toolbar's home button of the last setTextToActionBar; screens hide it or take over its click.
     */
    public ImageView imageExit;

    /**
     * The toolbar's back button of the last setTextToActionBar.
     */
    public View flBack;

    /**
     * The progress dialog of showProgressDialog; a screen may dismiss it itself.
     */
    public ProgressDialog pDialog;

    /**
     * Set while the user is editing on a screen.
     */
    public boolean isTouched;

    /**
     * Set by the screens a parent must finish before using the app (extra "isBlockingParentAccess").
     */
    public boolean isBlockingParentAccess;

    /**
     * The toolbar's title of the last setTextToActionBar.
     */
    public TextView textViewTitleBabys;
    /**
     * The toolbar view this screen last put in the action bar. initActionBar reuses it while the
     * action bar still shows it.
     */
    private View actionBarView;

    public OtherUtils otherUtils = new OtherUtils();

    public Gson gson = new Gson();

    /**
     * Rows of the media item popups (DialogMediaAdapter): 0 edit, 1 delete, 2 cancel.
     */
    public static String[] itemsPhoto = {"Edit", "Delete", "Cancel"};
    public static String[] itemsVideo = {"Edit", "Delete", "Cancel"};

    /**
     * True while a screen of the app is in the foreground (between onResume and onPause).
     */
    public static boolean isVisibleActivity;

    /**
     * The push that opened this screen (extra "babysPushOption"), or null.
     */
    public PushModel pushModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme stored in the settings has to be applied before the views are created.
        AppUtils.setTheme(this);
        super.onCreate(savedInstanceState);
        // Missing extra gives null, and an extra of any other type is ignored, so pushModel then
        // stays null.
        Object push = getIntent() != null ? getIntent().getSerializableExtra("babysPushOption") : null;
        if (push instanceof PushModel) pushModel = (PushModel) push;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static and shared by all screens. The screen being left clears it in onPause before the
        // next one sets it here.
        isVisibleActivity = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause; see onResume.
        isVisibleActivity = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the progress dialog does not outlive the screen's window.
        disProgressDialog();
        super.onDestroy();
    }

    /**
     * Toolbar
     */

    /**
     * The toolbar (textViewTitleBabys, flBack, imageExit) is in place once the layout is set; a
     * toolbar that the screen set up before its layout (its own, or its title) stays.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ActionBar actionBar = getSupportActionBar();
        // Only when no custom view is there yet, so a toolbar set up before the layout stays as it
        // is.
        if (actionBar == null || actionBar.getCustomView() == null) {
            initActionBar("");
        }
    }

    public void setTextToActionBar(@StringRes int titleRes) {
        setTextToActionBar(getString(titleRes));
    }

    public void setTextToActionBar(String title) {
        initActionBar(title);
    }

    /**
     * Like setTextToActionBar, for long titles: the text wraps to two lines and shrinks to fit.
     */
    public void setTextToActionBarResize(String title) {
        TextView textTitle = initActionBar(title).findViewById(R.id.textTitle);
        // These settings stay on the kept toolbar, so later titles of this screen also wrap and
        // shrink.
        textTitle.setMaxLines(2);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    /**
     * The toolbar is made once and then kept while it is the action bar's view, so that what a screen
     * sets on it (imageExit shown, say) stays when the title changes.
     */
    private View initActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        // Reused only while the action bar still shows this view. Otherwise a new toolbar is made,
        // and textViewTitleBabys, flBack and imageExit point to the new one.
        if (actionBarView != null && actionBar != null && actionBar.getCustomView() == actionBarView) {
            textViewTitleBabys.setText(title);
            return actionBarView;
        }
        View customActionBarView = View.inflate(this, R.layout.a_toolbar, null);
        TextView textTitle = customActionBarView.findViewById(R.id.textTitle);
        textTitle.setText(title);
        textViewTitleBabys = textTitle;
        flBack = customActionBarView.findViewById(R.id.flBack);
        // Goes through onBackPressed, so a screen that overrides it also handles the toolbar's
        // back.
        flBack.setOnClickListener(v -> onBackPressed());
        imageExit = customActionBarView.findViewById(R.id.imageExitMenu);
        imageExit.setOnClickListener(v -> navigateToMain());
        AppUtils.setCustomActionBarView(this, customActionBarView);
        actionBarView = customActionBarView;
        return customActionBarView;
    }

    /**
     * Back to the main menu of the signed-in user; the screens above it are closed.
     */
    public void navigateToMain() {
        // With no main intent the screen still finishes.
        Intent intent = AppConfig.getMainIntent(this);
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Sign-in again after a logout: the session's screens are closed.
     */
    public void finishLogOut() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so back from sign-in cannot reach the
        // session's screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Session
     */

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Pairs with onStart: only started screens receive session events.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The server dropped the session (posted by the answer handlers).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSessionDropped(DroppedSessionItemBus event) {
        // Delivered on the main thread, because the logout starts an activity and finishes this
        // one.
        onSessionDropped();
    }

    /**
     * The session is over: back to sign-in. The main menus log out on the server first.
     */
    protected void onSessionDropped() {
        // The held drop event is removed so it is not found again after the next sign-in.
        EventBus.getDefault().removeStickyEvent(DroppedSessionItemBus.class);
        finishLogOut();
    }

    /**
     * "baby_logout_time": the session's time limit ran out (ServiceLogout, TimeAccessLogout).
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSessionDropped();
        }
    };

    /**
     * "baby_logout_time_access": the session ends in time_left seconds.
     */
    public BroadcastReceiver mBroadcastReceiverAccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // time_left must be sent as a string extra; a value of another type reads as null
            // here.
            CroutonUtils.showMsgInfo(ActivityNavigateMoxy.this,
                    getString(R.string.coreui_session_time_left, intent.getStringExtra("time_left")));
        }
    };

    /**
     * Progress
     */

    public ProgressDialog showProgressDialog() {
        // A finishing screen gets null, so callers must allow for no dialog.
        if (isFinishing()) return null;
        // One dialog at a time: a call while it shows returns the same one.
        if (pDialog != null && pDialog.isShowing()) return pDialog;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.coreui_progress_loading));
        // Back and outside touches do not close it; only disProgressDialog or onDestroy does.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        return pDialog;
    }

    public void disProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Cleared even when it was not showing, so the next showProgressDialog makes a new one.
        pDialog = null;
    }

    /**
     * Keyboard; returns false when no view holds the keyboard.
     */
    public boolean hideSoftKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from.
        if (view == null || imm == null) return false;
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Dialogs
     */

    public void showAlertDialog(String title, String messageInfo, String positiveButtonTitle,
                                String negativeButtonTitle, AlertType alertType) {
        // A finishing screen shows nothing, and neither hook is called.
        if (isFinishing()) return;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(positiveButtonTitle, (dialog, which) -> {
                    // The screen's hook runs before the dialog closes; alertType tells the hooks
                    // which alert was answered.
                    onAlertDialogBtnPositiveClick(alertType);
                    dialog.dismiss();
                });
        // Without a negative title the dialog has only the positive button.
        if (!TextUtils.isEmpty(negativeButtonTitle)) {
            alertBuilder.setNegativeButton(negativeButtonTitle, (dialog, which) -> {
                onAlertDialogBtnNegativeClick(alertType);
                dialog.dismiss();
            });
        }
        AlertDialog dialog = alertBuilder.create();
        dialog.setTitle(title);
        dialog.setMessage(messageInfo);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showAlertDialog(String messageInfo) {
        // A single OK button and type OTHER, so the hooks can tell this plain error from the
        // screen's own alerts.
        showAlertDialog(getString(R.string.application_alert_error), messageInfo,
                getString(R.string.application_alert_action_ok), null, AlertType.OTHER);
    }

    /**
     * Hooks for subclasses; they do nothing by default.
     */
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
    }

    protected void onAlertDialogBtnNegativeClick(AlertType alertType) {
    }

    /**
     * Shows the list of fields the user left empty; an empty list shows nothing.
     */
    public void showDialogNotAll(String fields) {
        if (TextUtils.isEmpty(fields) || isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok), (d, which) -> d.dismiss())
                .create();
        dialog.setTitle(getString(R.string.application_alert_error));
        dialog.setMessage(getString(R.string.application_alert_notAllFieldsCompleted, fields));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Asks before deleting; only a confirmed click calls {@link #delete(String)}.
     */
    public void showDialogRemove(String delId) {
        if (isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.application_alert_warning))
                .setMessage(getString(R.string.application_alert_deleting))
                .setPositiveButton(getString(R.string.application_alert_action_delete), (d, which) -> {
                    // Only Delete calls delete. Cancel does nothing, and back cannot close the
                    // dialog.
                    delete(delId);
                    d.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (d, which) -> d.dismiss())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void delete(String id) {
    }

    /**
     * Warns that five or more children are selected for the section; Continue runs
     * {@link #proceedProcedure()}.
     */
    public void showChildrenCountWarning(String section) {
        if (isFinishing()) return;
        // A null or empty section uses the text without a section name.
        String message = TextUtils.isEmpty(section)
                ? getString(R.string.coreui_children_count_warning)
                : getString(R.string.coreui_children_count_warning_section, section);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.application_alert_warning))
                .setMessage(message)
                .setPositiveButton(getString(R.string.coreui_action_continue), (d, which) -> {
                    d.dismiss();
                    proceedProcedure();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (d, which) -> d.dismiss())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Hook for Continue in showChildrenCountWarning; it does nothing by default.
     */
    public void proceedProcedure() {
    }

    public void showErrorMsg(String message) {
        CroutonUtils.showMsgFailure(this, message);
    }

    /**
     * Opens a list of the items (their toString) under the title. The list is kept in listView
     * and the dialog in builder, in the order of the given items.
     */
    public void showPopup(Collection<?> list, String title) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                // A null item becomes the text "null", so row positions still follow the
                // collection's order and row i is its i-th item.
                names.add(String.valueOf(item));
            }
        }
        // A new list and dialog on each call. Item clicks must be attached to listView after this
        // returns.
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(listView)
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (d, which) -> d.dismiss())
                .create();
        // The dialog is built even on a finishing screen and only its showing is skipped, so
        // builder is never null after this call.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * showPopup for the callers that pass a third flag; the list opens the same way.
     */
    public void showPopup(Collection<?> list, String title, boolean flag) {
        // The flag has no effect.
        showPopup(list, title);
    }

    public void showPopupBUG(ArrayList<String> list, String title, boolean isReady) {
        showPopup(list, title);
    }

    /**
     * Hands a result to this screen as if an activity it started had returned RESULT_OK with the data.
     */
    public void onActivityResultOK(int requestCode, Intent data) {
        // Calls onActivityResult directly, with RESULT_OK; no activity is started or returns.
        onActivityResult(requestCode, RESULT_OK, data);
    }
}
