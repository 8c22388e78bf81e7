/*
 * Single-method callback that hands its implementer a Boolean second-parent flag.
 */
package link.admin_side.children.sections;

public interface CallBackSecondParent {
	void isSecondParent(Boolean isSecondParent);

}
