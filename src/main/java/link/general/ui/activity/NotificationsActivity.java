/*
 * Acts as a pass-through screen for a tapped push notification: it reads the serialized push
 * payload from its intent, picks a destination, forwards the payload and finishes in every case. A
 * payload with a non-empty URL in web-view mode goes to the app's main intent. Otherwise a
 * logged-in user goes to the intent chosen for the push type, and a logged-out user goes to the
 * login screen. When the chosen intent targets the push alert broadcast class, the payload is sent
 * as a local broadcast instead of starting an activity.
 */
package link.general.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.push.PushAlertBroadcast;
import link.general.push.PushFirebaseMessagingService;
import link.general.push.PushModel;
import link.general.signmenu.LoginActivity;
import link.general.utils.SharedPrefs;

public class NotificationsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        checkForRequiredSignatures();
    }

    /**
     * Routes the push notification payload to the matching screen or broadcast, then finishes.
     */
    public void checkForRequiredSignatures() {
        boolean isLogged = SharedPrefs.isLoggedIn();

        LogApp.debug("PushBaby", "NotificationsActivity  isLogged " + isLogged);
        // Without a payload under this key there is nothing to route, so the activity just closes.
        PushModel pushModel = (PushModel) getIntent().getSerializableExtra("babysPushOption");
        if (pushModel == null) {
            finish();
            return;
        }

        Intent intent = null;

        if (pushModel.getUrl() != null && !pushModel.getUrl().isEmpty() &&  AppConfig.isWebViewMode(this)) {
            intent = AppConfig.getMainIntent(this);
            if(intent!=null){
                addExtras(intent, pushModel);
            }

        } else {
            if (isLogged) {
                // Fills the shared ACL from saved preferences when it is empty, before the
                // logged-in intent is built.
                if (TextUtils.isEmpty(TotalApp.ACL)) {
                    TotalApp.ACL = SharedPrefs.getLoggedInACL();
                }

                // This may return null for a type, and then nothing is started or broadcast.
                intent = PushFirebaseMessagingService.getLoggedInIntent(this, pushModel.getType());
                if(intent!=null){
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

            } else {
                intent = new Intent(this, LoginActivity.class);
                addExtras(intent, pushModel);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        if (intent != null) {
            intent.putExtra("babysPushOption", pushModel);
            ComponentName cn = intent.getComponent();
            // An intent aimed at the broadcast receiver class is not started as an activity; its
            // payload goes out as a local broadcast under the push action.
            if (cn != null && TextUtils.equals(cn.getClassName(), PushAlertBroadcast.class.getName())) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pushMessagesBabys").putExtra("babysPushOption", pushModel));
            } else {
                startActivity(intent);
            }
        }
        finish();
    }

    private void addExtras(Intent intent, PushModel pushModel){
        intent.putExtra("type", pushModel.getType());
        intent.putExtra("host", pushModel.getHost());
        // The payload's option must be non-null here, or this call throws.
        intent.putExtra("user", pushModel.getOption().getUid());
        intent.putExtra("url", pushModel.getUrl());
    }

}
