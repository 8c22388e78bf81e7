/*
 * Reuses the DepartedChildImpl callback contract under this package, adding no methods.
 */
package link.admin_side.parent.auth;

import link.admin_side.children.leaving.old.DepartedChildImpl;

public interface AuthChildImpl extends DepartedChildImpl{
}
