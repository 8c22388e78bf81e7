/*
 * Single-method callback interface; implementers react in riskChanged.
 */
package link.admin_side.settings;

public interface RiskCaller {
    void riskChanged();
}
