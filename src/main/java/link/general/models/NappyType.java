/*
 * Three nappy states, plus a helper listing their names as strings.
 */
package link.general.models;

import java.util.ArrayList;
import java.util.List;

public enum NappyType {
    Wet,
    Soiled,
    Dry;

    /**
     * Names come out in declaration order: Wet, Soiled, Dry.
     */
    public static List<String> getStringValues() {
        NappyType[] values = values();
        List<String> names = new ArrayList<>(values.length);
        for(NappyType value: values)
            names.add(value.name());
        return names;
    }
}
