package link.admin_side.feed.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The feed's sections (feed/get_sections) offered by the filter: key is sent back as the filter
 * value, title is shown.
 */
public class FeedFilterSectionModel {

    /**
     * In server order, which the filter popup's positions follow.
     */
    @SerializedName("sections")
    private List<FeedFilterSection> sections;

    /**
     * Null when the answer has no "sections" key.
     */
    public List<FeedFilterSection> getSections() {
        return sections;
    }

    public static class FeedFilterSection {

        /**
         * The annotation fixes the JSON key, so renaming the field does not change what is parsed.
         */
        @SerializedName("key")
        private String key;

        /**
         * Shown text only; the key is what the filter sends.
         */
        @SerializedName("title")
        private String title;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }
}
