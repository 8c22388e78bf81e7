package link.general.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The date wording the screens show: day suffixes, register ranges and the app's date format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateHelpersTest {

    @Test
    public void daySuffixesIncludingTheTeens() {
        assertEquals("st", DateFormat.getDayOfMonthSuffix(1));
        assertEquals("nd", DateFormat.getDayOfMonthSuffix(22));
        assertEquals("rd", DateFormat.getDayOfMonthSuffix(23));
        assertEquals("th", DateFormat.getDayOfMonthSuffix(11));
        assertEquals("th", DateFormat.getDayOfMonthSuffix(13));
    }

    @Test
    public void registerRangeNamesTheFirstMonthOnlyWhenItDiffers() {
        assertEquals("3rd to 5th Feb 2022", DateFormat.getRegisterFormat("3Feb-5Feb", "2022"));
        assertEquals("25th Jan  to 3rd Feb 2022", DateFormat.getRegisterFormat("25Jan-3Feb", "2022"));
    }

    @Test
    public void pickedDateIsShownWithItsSuffix() {
        assertEquals("5th Mar 2024", new DateFormat("2024-03-05").getCurrentDateFormat());
        assertEquals("21st Nov 2023", new DateFormat("21.11.2023").getCurrentDateFormat());
    }
}
