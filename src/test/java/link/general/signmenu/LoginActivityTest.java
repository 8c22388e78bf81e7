package link.general.signmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.signmenu.data.DomainNameModel;
import link.general.signmenu.data.UserLoginModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log in with password from the PIN screen: the chosen user's domain, one of the portal's list, is
 * taken as a pick of it, so Log in goes on past the domain check.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Builds a portal domain: display name plus full domain.
     */
    private static DomainNameModel domain(String name, String full) {
        DomainNameModel model = new DomainNameModel();
        model.setDomainName(name);
        model.setDomainFull(full);
        return model;
    }

    @After
    public void clearDomains() {
        // TotalApp.domains is static and would otherwise carry over into other tests.
        TotalApp.domains.clear();
    }

    @Test
    public void theChosenUsersDomainPassesTheDomainCheck() throws Exception {
        TotalApp.domains.add(domain("Example Nursery", "nursery.example"));
        TotalApp.domains.add(domain("Other Nursery", "other.example"));
        Intent fromPin = new Intent().putExtra("chosen_user",
                new UserLoginModel("7", "anna", "Anna", "Admin", "nursery.example"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromPin).setup().get();
        // The chosen user's full domain is matched against the list and shown by its display name.
        assertEquals("Example Nursery", login.edtDomain.getText().toString());

        login.edtPassword.setText("secret");
        // offline: the step after the domain check tells so, and no request leaves the test
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Submit has to get past the domain check to reach the connectivity check.
        login.findViewById(R.id.buttonSubmit).performClick();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // This message comes from the step after the domain check, so seeing it proves the domain
        // was accepted.
        assertEquals(login.getString(R.string.coreui_no_internet), message.getText().toString());
    }
}
