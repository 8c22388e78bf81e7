/*
 * Single-method callback that hands an implementer a currency string to apply.
 */
package link.admin_side.accounts.generalsetup;

public interface CurrencyCheck {
    void setCurrency(String currency);
}
