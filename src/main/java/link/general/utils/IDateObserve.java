package link.general.utils;

import android.widget.TextView;

/**
 * Told the date picked in DateUtils.showDateDialogProgress.
 */
public interface IDateObserve {

    void setDate(String date, boolean topDate, TextView txtAdmin);
}
