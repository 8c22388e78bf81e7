/*
 * Serializable holder for a list of video id strings that starts empty.
 */
package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiaryVideoIDsList implements Serializable {

    List<String> videoids_list = new ArrayList<>();

    public List<String> getVideoids_list() {
        return videoids_list;
    }
}
