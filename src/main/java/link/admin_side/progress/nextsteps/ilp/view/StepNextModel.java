/*
 * An empty class that declares no fields or methods of its own.
 */
package link.admin_side.progress.nextsteps.ilp.view;

public class StepNextModel {
}
