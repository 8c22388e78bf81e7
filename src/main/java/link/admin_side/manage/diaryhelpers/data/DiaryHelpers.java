/*
 * Serializable container of diary helper records that ActivityAddHelpers reads from Intent extras.
 * The list starts empty, and the getter hands back the field itself rather than a copy.
 */
package link.admin_side.manage.diaryhelpers.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiaryHelpers implements Serializable {

    private List<DiaryHelp> list_diary_helpers;

    public DiaryHelpers(){
        list_diary_helpers = new ArrayList<>();
    }

    public List<DiaryHelp> getList_diary_helpers() {
        return list_diary_helpers;
    }

    /**
     * One helper record, with every field held as a string. ordering holds a number that
     * HelperComparator parses. title holds the helper texts joined by ';', which
     * ActivityAddHelpers splits into rows.
     */
    public static class DiaryHelp implements Serializable{
        private String id;
        private String idname;

        public String getId() {
            return id;
        }

        public String getIdname() {
            return idname;
        }

        public void setIdname(String idname) {
            this.idname = idname;
        }

        public String getTitle() {
            return title;
        }

        public String getHelpertitle() {
            return helpertitle;
        }

        public String getOrdering() {
            return ordering;
        }

        public String getPublished() {
            return published;
        }

        private String title;
        private String helpertitle;
        private String ordering;
        private String published;
    }
}
