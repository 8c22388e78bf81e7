package link.general.utils;

/**
 * Receives what the date and time pickers of DateUtils picked.
 */
public interface DateCallback {

    void setDate(String date);

    /**
     * The picked time arrives in the parameter named date.
     */
    void setTime(String date);
}
