/*
 * Single-method callback whose implementers receive onButtonClicked with no arguments.
 */
package link.general.selectors.children;

public interface HeadClickable {
	void onButtonClicked();
}
