/*
 * Models a Serializable list of video items. Each ProgressVideoItem carries string fields, a
 * ProgressParVidPath with path and video strings, and a ParentDiaryVideoItem.DiaryParentVideoType.
 * The first and last name fields are private and are read only through getters that recase them.
 */
package link.parent_side.progress_new.data;

import java.io.Serializable;
import java.util.List;

import link.parent_side.diary.models.ParentDiaryVideoItem;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressParentVideoListModel implements Serializable{
    public List<ProgressVideoItem> videos;
    public static class ProgressVideoItem implements Serializable{
        public ProgressParVidPath path;
        public String id;
        public String uid;
        public String title;
        public String description;
        public String tab;
        public String chid;
        public String video_id;
        public String item;
        public String datetime;
        public String type;
        public String path_date;
        public String aid;
        public String image;
        private String last_name;
        private String first_name;
        public String video_filename;
        public String video_duration;
        public ParentDiaryVideoItem.DiaryParentVideoType video_types;

        /**
         * Recased with WordUtils.capitalizeFully, and only whitespace splits words, so "JOHN
         * o'neil" becomes "John O'neil". A null name stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }
    public static class ProgressParVidPath implements Serializable{
        public String path;
        public String video;
    }

}
