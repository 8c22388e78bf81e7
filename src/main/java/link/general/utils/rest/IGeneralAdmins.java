package link.general.utils.rest;

import link.admin_side.staff.administartors.Admins;

/**
 * Told the nursery's administrators when GeneralRequest.getListAdmins has them.
 */
public interface IGeneralAdmins {

    void setAdmins(Admins admins);

    /**
     * Told when the administrators could not be had; screens that wait for them override it.
     */
    default void setAdminsError() {
    }
}
