/*
 * Carries a child's progress videos as Serializable items so the list can be placed in a Bundle.
 * Each item holds its file location in a ProgressParVidPath and its type in the diary video type
 * class.
 */
package link.parent_side.progress.model;

import java.io.Serializable;
import java.util.List;

import link.parent_side.diary.models.ParentDiaryVideoItem;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressParentVideoListModel implements Serializable {


    public List<ProgressVideoItem> videos;

    public static class ProgressVideoItem implements Serializable {
        public String aid;
        public String chid;
        public String description;
        public String id, title;
        public String item;
        public String tab;
        public String type;
        public String video_filename;
        public String video_duration;
        public String video_id;
        public String uid;
        public String image;
        /**
         * The uploader's names stay private and are read only through the getters, which apply
         * WordUtils.capitalizeFully. That turns "JANE doe" into "Jane Doe" and returns null for a
         * null name.
         */
        private String first_name;
        private String last_name;
        public String datetime;
        public String path_date;
        public ProgressParVidPath path;
        public ParentDiaryVideoItem.DiaryParentVideoType video_types;

        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }

    public static class ProgressParVidPath implements Serializable {
        public String path;
        public String video;
    }


}
