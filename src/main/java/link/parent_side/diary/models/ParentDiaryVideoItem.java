/*
 * A Serializable container that maps string keys to video records. Each record holds string
 * metadata plus a nested type with an mp4 field, and it exposes the admin's first and last names
 * only through getters that normalise their case.
 */
package link.parent_side.diary.models;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class ParentDiaryVideoItem implements Serializable {
    public HashMap<String, DiaryParentVideoItemInner> video;

    public static class DiaryParentVideoItemInner implements Serializable {
        public String record_id;
        public String date;
        public String id;
        public String video_id;
        public String chid;
        public String video_path;
        public String screen_path;
        public String record_date;
        public String duration;
        public String videodesc;
        public String title;
        public String dateuploaded;
        public String aid;
        public String name;
        public String screenshot;
        private String admins_first_name;
        private String admins_last_name;
        public DiaryParentVideoType video;

        public String getAdmins_first_name() {
            // WordUtils.capitalizeFully lowercases each word and then capitalises its first
            // letter, so "jANE" becomes "Jane"; a null name comes back as null.
            return WordUtils.capitalizeFully(admins_first_name);
        }

        public String getAdmins_last_name() {
            return WordUtils.capitalizeFully(admins_last_name);
        }
    }

    public static class DiaryParentVideoType implements Serializable {
        public String mp4;
    }
}
