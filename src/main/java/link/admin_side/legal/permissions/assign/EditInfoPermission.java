/*
 * Callback that receives the raw, unparsed reply text of a successful record lookup in
 * PermissionAssignModel.
 */
package link.admin_side.legal.permissions.assign;

public interface EditInfoPermission {

    void setData(String data);

}
