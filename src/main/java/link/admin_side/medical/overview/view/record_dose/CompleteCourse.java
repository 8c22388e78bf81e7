/*
 * Callback with one no-argument method; CourseStatus receives and stores an instance of it.
 */
package link.admin_side.medical.overview.view.record_dose;

public interface CompleteCourse {
    void complete();
}
