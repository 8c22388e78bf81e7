/*
 * Copies a login response into static fields of TotalApp, which act as shared session state. One
 * call to setData overwrites the token, user identity, system settings, remaining time and menu
 * options.
 */
package link.general.signmenu;

import android.text.TextUtils;

import link.admin_side.medical.temperature.TemperatureUnit;
import link.general.TotalApp;
import link.general.signmenu.data.LoginData;

public class AuthSettings {
    public static void setData(LoginData data) {
        // A null response leaves every earlier value in place. data.user and data.systemInfo are
        // read without checks, so both must be non-null.
        if (data == null) return;

        TotalApp.token = data.accessToken;

        //user
        TotalApp.AID = String.valueOf(data.user.getId());
        TotalApp.ACL = String.valueOf(data.user.getAcl());
        TotalApp.ROOM = String.valueOf(data.user.getRoomId());
        TotalApp.FirstName = data.user.getFirstName();
        TotalApp.LastName = data.user.getLastName();

        //system info
        TotalApp.API = data.systemInfo.apiVersion;
        TotalApp.areSignaturesRequired = data.systemInfo.areSignaturesRequired;
        // When colors or currency are absent, the previous values are kept.
        if (data.systemInfo.colors != null)
            TotalApp.COLOR = data.systemInfo.colors.headerBackground;
        if (data.systemInfo.currency != null) TotalApp.CURRENCY = data.systemInfo.currency;
        TotalApp.isForceSignaturesAllowed = data.systemInfo.forceSignatures;
        TotalApp.BETA = data.systemInfo.isBetaFeaturesEnabled;
        TotalApp.LIVE_FEED = String.valueOf(data.systemInfo.isLiveFeedEnabled);
        TotalApp.Language = data.systemInfo.language;
        TotalApp.REGION = data.systemInfo.region;
        TotalApp.isArchivedProgressAvailable = data.systemInfo.isArchivedProgressAvailable;
        // This is shown only when it is also available: visible true with available false gives
        // false.
        TotalApp.isArchivedProgressVisible = data.systemInfo.isArchivedProgressVisible && TotalApp.isArchivedProgressAvailable;
        if (data.systemInfo.temperatureScale != null) {
            // Any scale other than fahrenheit, ignoring case, sets false. A null scale keeps the
            // old flag.
            TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT = TemperatureUnit.fahrenheit.name().equalsIgnoreCase(data.systemInfo.temperatureScale);
        }

        if (data.timeLeft != null) {
            // Math.abs turns -30 into "30".
            TotalApp.leftTime = String.valueOf(Math.abs(data.timeLeft));
        }

        // This also checks a leftTime left over from an earlier call. A non-numeric or
        // out-of-int-range string becomes null.
        if (!TextUtils.isEmpty(TotalApp.leftTime)) try {
            if (Integer.parseInt(TotalApp.leftTime) < 0) {
                TotalApp.leftTime = null;
            }
        } catch (Exception e) {
            TotalApp.leftTime = null;
        }

        //menu item
        TotalApp.optionsAdmin = data.optionsAdmin;
        TotalApp.optionsParent = data.optionsParent;
        // Null register or parentNumber keeps the old value. The option lists above are
        // overwritten even with null.
        if (data.register != null) TotalApp.regParentItems = data.register;
        if (data.parentNumber != null) TotalApp.PARENT_NUMBER = data.parentNumber;
    }

}
