/*
 * Declares an empty public class with no fields or methods.
 */
package link.parent_side.termly_reports.view.model;

public class TermlyReportAOLSelector {
}
