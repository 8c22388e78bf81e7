package link.general.utils.rest;

import link.admin_side.children.data.Children;

/**
 * Told the children the user may see when GeneralRequest.getListChildren has them.
 */
public interface IGeneralChildren {

    /**
     * The only method of this interface, so a Java lambda can implement it.
     */
    void setChildren(Children children);
}
