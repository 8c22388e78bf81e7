package link.general.utils;

/**
 * The three buttons of DateUtils.showDateDialogCallbackFuture: OK with the picked date, clear
 * and cancel.
 */
public interface DateCallback2 {

    void setOk(String date);

    /**
     * Called with no date when the user clears the field.
     */
    void setClear();

    void setCancel();
}
