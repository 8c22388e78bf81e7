package link.general.utils.rest;

import link.admin_side.staff.administartors.Admins;

/**
 * Told the nursery's administrators when GeneralRequest.getListAdmins has them.
 */
public interface IGeneralAdmins {

    /**
     * The only method of this interface, so a Java lambda can implement it.
     */
    void setAdmins(Admins admins);
}
