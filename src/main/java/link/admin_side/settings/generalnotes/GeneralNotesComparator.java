/*
 * Orders general notes newest first by their added date, and breaks ties by name in ascending
 * order.
 */
package link.admin_side.settings.generalnotes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

import link.admin_side.settings.generalnotes.data.GeneralNotesModel;
import link.general.utils.DateUtils;

public class GeneralNotesComparator implements Comparator<GeneralNotesModel.GeneralNotesItem> {

    @Override
    public int compare(GeneralNotesModel.GeneralNotesItem o1, GeneralNotesModel.GeneralNotesItem o2) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);

        try {
            // Comparing o2 against o1 reverses the order, so a later date sorts earlier;
            // getRightDate's result must parse as day.month.year.
            int compareDates = dateFormat.parse(DateUtils.getRightDate(o2.getDate_added())).compareTo(dateFormat.parse(DateUtils.getRightDate(o1.getDate_added())));
            return compareDates == 0 ? o1.getName().compareTo(o2.getName()) : compareDates;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A date that fails to parse makes the two notes compare as equal.
        return 0;
    }
}
