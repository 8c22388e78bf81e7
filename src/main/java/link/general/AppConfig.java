/*
 * Works out app-wide runtime modes: whether the build is an Amazon or white-label variant, whether
 * the device is a tablet, and whether web-view mode is on. It then uses that mode to build the
 * main-menu intent for the current role. The tablet and web-view answers are worked out once and
 * kept in static fields for the life of the process, so later calls ignore the context passed in.
 * Web-view mode needs three things: the tablet resource flag, an API level above 23, and a device
 * that is not on the built-in exclusion list.
 */
package link.general;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.babysdays.BuildConfig;
import link.babysdays.R;
import link.parent_side.manage.MainMenuParentActivity;

public class AppConfig {
    /**
     * Null means the value has not been worked out yet; a boxed Boolean lets the first call be
     * told apart from a stored false.
     */
    private static Boolean isWebViewMode;
    private static Boolean isTabletMode;
    /**
     * True when the flavor name contains "amazon" in any letter case; for example, the flavor
     * "wl_sample_nursery" gives false.
     */
    public static boolean isAmazonApp(){return BuildConfig.FLAVOR.toLowerCase().contains("amazon");}

    public static boolean isWLApp(){return BuildConfig.IS_WL_APP;}

    public static boolean isTablet(Context context){
        // The resource is read only once, so the answer stays fixed for the process even if the
        // configuration changes later.
        if (isTabletMode == null) isTabletMode = context.getResources().getBoolean(R.bool.isTablet);
        return isTabletMode;
    }
    public static boolean isWebViewMode(Context context) {
        // The && chain stops early, so isExcludedTablet runs only on tablets with an API level
        // above 23.
        if (isWebViewMode == null)
            isWebViewMode = isTablet(context) && Build.VERSION.SDK_INT > 23 && !isExcludedTablet();

        return isWebViewMode;
    }

    public static void addFlagIfWebViewMode(Context context, Intent intent){
        // SINGLE_TOP is added only in web-view mode, so an activity already on top gets the intent
        // through onNewIntent instead of a new instance being started.
        if(isWebViewMode(context)) intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static Intent getMainIntent(Context context){
        Intent intent = null;
        // Returns null when ACL is not set, so callers must check the result before starting it.
        if(TotalApp.ACL != null) {
            // An ACL of "4" opens the parent menu; any other non-null value opens the admin menu.
            intent = new Intent(context,"4".equals(TotalApp.ACL) ? MainMenuParentActivity.class
                    : MainMenuAdminActivity.class);
            // setFlags replaces every flag with CLEAR_TOP, so the web-view flag must be added
            // after this line or it would be erased.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppConfig.addFlagIfWebViewMode(context,intent);
        }
        return intent;
    }

    /**
     * Compares Build.DEVICE and Build.MODEL pairs without regard to case. A device is excluded
     * only when both values match the same listed pair, so a listed model with an unlisted device
     * code still counts as allowed. Each match writes a market name to the debug log and returns
     * true.
     */
    private static boolean isExcludedTablet(){
        String deviceName = Build.DEVICE;
        String deviceModel = Build.MODEL;

        if(deviceName.equalsIgnoreCase("karnak") && deviceModel.equalsIgnoreCase("KFKAWI")){
            Log.d("DeviceMarketName", "Amazon 7");return true;
        }else if(deviceName.equalsIgnoreCase("mustang") && deviceModel.equalsIgnoreCase("KFMUWI")){
            Log.d("DeviceMarketName", "Amazon Fire 7");return true;
        }else if((deviceName.equalsIgnoreCase("gta4l") && deviceModel.equalsIgnoreCase("SM-T505")) ||
                (deviceName.equalsIgnoreCase("gta4l") && deviceModel.equalsIgnoreCase("SM-T505C")) ||
                (deviceName.equalsIgnoreCase("gta4l") && deviceModel.equalsIgnoreCase("SM-T505N")) ||
                (deviceName.equalsIgnoreCase("gta4lwifi") && deviceModel.equalsIgnoreCase("SM-T500"))){
            Log.d("DeviceMarketName", "Samsung Galaxy Tab A7");return true;
        }else if((deviceName.equalsIgnoreCase("gtel3g") && deviceModel.equalsIgnoreCase("SM-T561M")) ||
                (deviceName.equalsIgnoreCase("gtelwifi") && deviceModel.equalsIgnoreCase("SM-T560"))){
            Log.d("DeviceMarketName", "Samsung Galaxy Tab E");return true;
        }else if((deviceName.equalsIgnoreCase("P01W") && deviceModel.equalsIgnoreCase("P01W")) ||
                (deviceName.equalsIgnoreCase("P01V_1") && deviceModel.equalsIgnoreCase("P01V")) ||
                (deviceName.equalsIgnoreCase("P01V_2") && deviceModel.equalsIgnoreCase("P01V")) ||
                (deviceName.equalsIgnoreCase("P002_1") && deviceModel.equalsIgnoreCase("P002")) ||
                (deviceName.equalsIgnoreCase("P002_2") && deviceModel.equalsIgnoreCase("P002"))){
            Log.d("DeviceMarketName", "Asus ZenPad 7.0");return true;
        }else if((deviceName.equalsIgnoreCase("P01Y_S") && deviceModel.equalsIgnoreCase("P01Y")) ||
                (deviceName.equalsIgnoreCase("P01Y_S") && deviceModel.equalsIgnoreCase("P01Y_S")) ||
                (deviceName.equalsIgnoreCase("P01Z") && deviceModel.equalsIgnoreCase("P01Z")) ||
                (deviceName.equalsIgnoreCase("P01Z_2") && deviceModel.equalsIgnoreCase("P01Z")) ||
                (deviceName.equalsIgnoreCase("P01Y") && deviceModel.equalsIgnoreCase("P01Y")) ||
                (deviceName.equalsIgnoreCase("P01Y_2") && deviceModel.equalsIgnoreCase("P01Y")) ||
                (deviceName.equalsIgnoreCase("P001") && deviceModel.equalsIgnoreCase("P001")) ||
                (deviceName.equalsIgnoreCase("P001_2") && deviceModel.equalsIgnoreCase("P001"))){
            Log.d("DeviceMarketName", "Asus ZenPad C 7.0");return true;
        }else if((deviceName.equalsIgnoreCase("TB7104F") && deviceModel.equalsIgnoreCase("Lenovo TB-7104F")) ||
                (deviceName.equalsIgnoreCase("TB7104I") && deviceModel.equalsIgnoreCase("Lenovo TB-7104I"))){
            Log.d("DeviceMarketName", "Lenovo Tab E7");return true;
        }else if((deviceName.equalsIgnoreCase("e7wifi") && deviceModel.equalsIgnoreCase("LG-V400")) ||
                (deviceName.equalsIgnoreCase("e7wifi") && deviceModel.equalsIgnoreCase("LG-V400S1")) ||
                (deviceName.equalsIgnoreCase("e7wifi") && deviceModel.equalsIgnoreCase("LG-V400Y1")) ||
                (deviceName.equalsIgnoreCase("e7wifi") && deviceModel.equalsIgnoreCase("LG-V400Y7")) ||
                (deviceName.equalsIgnoreCase("e7lte") && deviceModel.equalsIgnoreCase("LG-V410")) ||
                (deviceName.equalsIgnoreCase("e7lte") && deviceModel.equalsIgnoreCase("LG-V411")) ||
                (deviceName.equalsIgnoreCase("e7lte") && deviceModel.equalsIgnoreCase("LGUK410"))){
            Log.d("DeviceMarketName", "LGE GPAD 7.0");return true;
        }else if((deviceName.equalsIgnoreCase("G1-725") && deviceModel.equalsIgnoreCase("G1-725")) ||
                (deviceName.equalsIgnoreCase("acer_Vulcan") && deviceModel.equalsIgnoreCase("B1-7A0")) ||
                (deviceName.equalsIgnoreCase("acer_barricadewifi") && deviceModel.equalsIgnoreCase("B1-790")) ||
                (deviceName.equalsIgnoreCase("vespa") && deviceModel.equalsIgnoreCase("B1-730HD")) ||
                (deviceName.equalsIgnoreCase("vespa2") && deviceModel.equalsIgnoreCase("B1-750")) ||
                (deviceName.equalsIgnoreCase("vespatn") && deviceModel.equalsIgnoreCase("B1-730")) ||
                (deviceName.equalsIgnoreCase("actab821") && deviceModel.equalsIgnoreCase("actab821"))){
            Log.d("DeviceMarketName", "Acer Iconia One 7");return true;
        }else if((deviceName.equalsIgnoreCase("acer_aprilia") && deviceModel.equalsIgnoreCase("A1-713")) ||
                (deviceName.equalsIgnoreCase("acer_apriliahd") && deviceModel.equalsIgnoreCase("A1-713HD"))){
            Log.d("DeviceMarketName", "Acer Iconia Tab 7");return true;
        }else if((deviceName.equalsIgnoreCase("ht7s3") && deviceModel.equalsIgnoreCase("Hudl HT7S3")) ||
                (deviceName.equalsIgnoreCase("ht7s3") && deviceModel.equalsIgnoreCase("hudl ht7s3"))){
            Log.d("DeviceMarketName", "Tesco Hudl 7");return true;
        }
        // No pair matched, so this device does not block web-view mode.
        return false;
    }
}
