/*
 * Shows a splash screen and then opens PinActivity or LoginActivity. Each outcome handled here
 * does so by posting the delayed goLoginOrPinActivity runnable. For white-label builds it first
 * fills TotalApp.domains from a portal request in LoadDomainsList and then starts the cursor
 * loader; otherwise it starts the loader at once. When the admins query returns rows, the device
 * is online, and a last logged-in user and domain are known, the presenter checks the domain first
 * and then that user's PIN. Only onPinExists sets isPinCreated, so every error, missing-PIN or
 * offline case handled here ends on LoginActivity.
 */
package link.general.signmenu;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.models.BaseResult;
import link.general.signmenu.data.DomainNameModel;
import link.general.signmenu.data.DomainsModel;
import link.general.signmenu.data.UserLoginModel;
import link.general.utils.AppUtils;
import link.general.utils.OtherUtils;

public class SplashScreenActivity extends BaseAuthActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private boolean isPinCreated;
    /**
     * Delay in milliseconds before each handoff, so the splash stays visible for about 1.5
     * seconds.
     */
    private final long duration = 1554;
    /**
     * Columns requested from the admins table; onLoadFinished only looks at the row count.
     */
    private String[] projection = new String[]{"admin_url", "admin_user"};

    private Handler handlerSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        AppUtils.hideActionBar(this);
        setContentView(R.layout.splash_activity);

        // When an existing task is brought to the front, this new splash instance closes at once
        // and leaves the screen already on top.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        handlerSplash = new Handler();

        if(AppConfig.isWLApp()) {
            TotalApp.domains.clear();
        }
        // LoadDomainsList calls initLoader when it finishes or is cancelled, so the loader starts
        // in both branches.
        if(AppConfig.isWLApp()) {
            new LoadDomainsList().execute(getString(R.string.userId));
        } else {
            initLoader();
        }
    }

    void initLoader() {
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads every admin row, with no selection, ordered by admin_id ascending.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, projection, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Offline, no server checks are made and the handoff goes to LoginActivity because
        // isPinCreated is still false.
        if(!OtherUtils.isOnline(this)) {
            handlerSplash.postDelayed(goLoginOrPinActivity, duration);
        } else {
            // A lastLoggedInUserId of "-1" means no remembered user; a remembered id and a
            // non-empty domain are both needed before the server is called.
            if (cursor != null && cursor.getCount() > 0 && !lastLoggedInUserId.equals("-1") && !TextUtils.isEmpty(lastLoggedInUserDomain)) {
                presenter.checkDomain(lastLoggedInUserDomain);
            } else {
                handlerSplash.postDelayed(goLoginOrPinActivity, duration);
            }
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onDomainExists() {
        // Second step of the chain: the PIN is checked for the remembered user only after the
        // domain check passes.
        presenter.checkPinExists(lastLoggedInUserId, lastLoggedInUser);
    }

    @Override
    public void showServerError(int code) {
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    public void onPinExists(String url, UserLoginModel userName) {
        // Stores the remembered user id as TotalApp.AID, the value ResetPinActivity later passes
        // to resetPin.
        TotalApp.AID = lastLoggedInUserId;
        isPinCreated = true;
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    public void showError(BaseResult result) {
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    public void showError(Throwable error) {
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    public void onPinDoesNotExist(String url, UserLoginModel userName) {
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    final Runnable goLoginOrPinActivity = new Runnable() {
        @Override
        public void run() {
            Intent intent;
            if (isPinCreated) { //don't ask to login to the same user if they already created a pin code
                intent = new Intent(getApplicationContext(), PinActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
            }
            startActivity(intent);
            // Drops any other pending post of this runnable, so a later callback cannot start a
            // second activity.
            handlerSplash.removeCallbacks(goLoginOrPinActivity);
            finish();
        }
    };

    private class LoadDomainsList extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                // The userId string resource supplies the uid query parameter.
                String http = "https://www.portal.example/index.php?option=com_billing&controller=demo&task=loginCMD&lang=en&uid="+params[0];
                LogApp.debug("loginScreen", "showDomainsList " + http);
                URL url = new URL(http);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    DomainsModel domainsModel;
                    // Only the first line of the body is parsed, so the JSON must arrive on a
                    // single line.
                    String output = br.readLine();
                    LogApp.debug("loginScreen", "output " + output);
                    domainsModel = new Gson().fromJson(output, DomainsModel.class);

                    HashMap<String, HashMap<String, Boolean>> domains = domainsModel != null ? domainsModel.domains : null;
                    List<DomainNameModel> userDomains = new ArrayList<>();

                    // Adds one domain for each inner key whose flag is true and that also appears
                    // under the same outer key in domains_company. For example, domains {"site":
                    // {"alpha": true}} with domains_company {"site": {"alpha": "Alpha Room"}}
                    // gives the name "Alpha Room" and the full domain "alpha.site". A false flag
                    // or a key missing from domains_company adds nothing.
                    if(domains!=null && domainsModel.domains_company != null)
                        for ( Map.Entry<String, HashMap<String, Boolean>> entry : domains.entrySet() ) {
                            LogApp.debug( "pin", "entry " + entry.getKey());
                            for(Map.Entry<String, Boolean> entryIN : entry.getValue().entrySet()) {
                                LogApp.debug( "pin", "entryIN " + entryIN.getKey()+entryIN.getValue());
                                if(entryIN.getValue()) {
                                    for(Map.Entry<String, HashMap<String, String>> entryDomain : domainsModel.domains_company.entrySet()){
                                        if(entryDomain.getKey().equals(entry.getKey()))
                                            for(Map.Entry<String, String> entryFullDomain : entryDomain.getValue().entrySet()){
                                                if(entryFullDomain.getKey().equals(entryIN.getKey())){
                                                    DomainNameModel domain = new DomainNameModel();
                                                    domain.setDomainName(entryFullDomain.getValue());
                                                    domain.setDomainFull(entryIN.getKey()+"."+entry.getKey());
                                                    userDomains.add(domain);
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    // Sorts by display name with String.compareTo, which is case-sensitive, so
                    // names starting with uppercase letters come before lowercase ones.
                    Collections.sort(userDomains, (first, second) -> first.getDomainName().compareTo(second.getDomainName()));
                    // On a non-OK response or a parse failure this is not reached, and
                    // TotalApp.domains stays as cleared in onCreate.
                    TotalApp.domains.addAll(userDomains);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            // The result is always null; it only triggers onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // Starts the admin loader even when the domain request failed, so the splash still
            // moves on.
            initLoader();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            initLoader();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            initLoader();
        }
    }
}
