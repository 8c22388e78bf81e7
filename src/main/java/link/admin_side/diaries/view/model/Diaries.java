/*
 * Serializable list of Diary records, each holding id, idname, title, helpertitle, ordering and
 * published as strings, with getters only.
 */
package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Diaries implements Serializable {

    /**
     * Starts empty, so a default-built object returns an empty list, not null.
     */
    private List<Diary> list_diary_helpers = new ArrayList<>();

    public List<Diary> getList_diary_helpers() {
        return list_diary_helpers;
    }

    public static class Diary implements Serializable {
        private String id;
        private String idname;
        private String title;
        private String helpertitle;
        /**
         * Ordering is a string, so comparing it as text puts "10" before "9"; it must be parsed to
         * get numeric order.
         */
        private String ordering;
        private String published;

        public String getId() {
            return id;
        }

        public String getIdname() {
            return idname;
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
    }
}
