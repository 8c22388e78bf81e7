/*
 * Builds PSCalendarEvent models from CalendarData. transform() walks the raw events, skips any
 * with a null date, and converts each remaining one. Each model gets the first label and the first
 * group whose ids equal the event's ids, or null when none match or the lists are null. Null data
 * or a null event list yields an empty list.
 */
package link.parent_side.calendar.overview.data;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.calendar.overview.model.CalendarLabel;
import link.parent_side.calendar.overview.model.PSCalendarEvent;

public class CalendarEventsMapper {
    private CalendarData data;

    public CalendarEventsMapper(CalendarData data) {
        this.data = data;
    }

    public List<PSCalendarEvent> transform() {
        List<PSCalendarEvent> calendarEvents = new ArrayList<>();
        if (data != null && data.getEvents() != null) {
            for (CalendarEventEntity event : data.getEvents()) {
                if (event.getDate() != null) {
                    calendarEvents.add(transform(event));
                }
            }
        }
        return calendarEvents;
    }

    /**
     * Only called from transform(), after data has been checked for null.
     */
    private PSCalendarEvent transform(CalendarEventEntity event) {
        CalendarLabel label = null;
        if (data.getLabels() != null) {
            for (CalendarLabel calendarLabel : data.getLabels()) {
                // Null labels are skipped, and the loop stops at the first match, so a duplicate
                // id resolves to the earlier label.
                if (calendarLabel != null && event.getLabelId() == calendarLabel.getId()) {
                    label = calendarLabel;
                    break;
                }
            }
        }
        CalendarGroup group = null;
        if (data.getGroups() != null) {
            for (CalendarGroup calendarGroup : data.getGroups()) {
                // Group lookup follows the same rules as labels: null entries skipped, first
                // matching id wins.
                if (calendarGroup != null && event.getGroupId() == calendarGroup.getId()) {
                    group = calendarGroup;
                    break;
                }
            }
        }
        return new PSCalendarEvent(
                event.getId(),
                event.getTitle(),
                event.getDate(),
                event.getEventDate(),
                event.getEndDate(),
                event.getRecurringStopDate(),
                event.getRecurringDays(),
                event.getDescription(),
                group,
                label
        );
    }
}
