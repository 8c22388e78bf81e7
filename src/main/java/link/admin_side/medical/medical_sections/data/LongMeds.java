/*
 * Gson model mapping the "long" key to the same item type used for short-term medications.
 */
package link.admin_side.medical.medical_sections.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LongMeds implements Serializable {

    @SerializedName("long")
    public List<ShortMeds.ShortMedItem> longItems;
}
