/*
 * Adds the successful-update callback to the overview view contract.
 */
package link.admin_side.children.included;

public interface IncludedContract extends IncludedOverviewContract {
  void showResultChanged(String rawJsonData, int num);
}
