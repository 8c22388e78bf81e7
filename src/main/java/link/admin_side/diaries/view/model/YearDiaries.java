/*
 * Serializable map from string keys to lists of strings, null until assigned.
 */
package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class YearDiaries implements Serializable {
    public HashMap<String, List<String>> yearDiaries;

}
