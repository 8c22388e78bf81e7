package link.admin_side.daily.bottles;

/**
 * Receives an entered amount together with its measurement unit
 */
public interface IAmount {

	/**
	 * amount is passed as the raw entered text together with its unit.
	 */
	public void amountAdded(String amount, String measurementUnit);

}
