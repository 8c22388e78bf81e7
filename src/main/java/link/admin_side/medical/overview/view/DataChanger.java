/*
 * Callback through which views report an updated or removed record by type code and id.
 */
package link.admin_side.medical.overview.view;

public interface DataChanger {
    void dataChange(int type, String id);

    void removeChange(int type, String id);
}
