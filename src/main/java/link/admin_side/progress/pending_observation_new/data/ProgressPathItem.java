package link.admin_side.progress.pending_observation_new.data;

import java.io.Serializable;

/**
 * Where a progress item sits in the areas of learning: the keys of its stage, type, tab, group,
 * divider and item (see AOLModel), and the thumbnail of the media it belongs to, if any.
 */
public class ProgressPathItem implements Serializable {

    /**
     * There are no setters, so outside this class the keys can only be read.
     */
    private String stage;
    private String type;
    private String tab;
    private String group;
    private String divider;
    private String item;
    private String thumb;

    public String getStage() {
        return stage;
    }

    public String getType() {
        return type;
    }

    public String getTab() {
        return tab;
    }

    public String getGroup() {
        return group;
    }

    public String getDivider() {
        return divider;
    }

    public String getItem() {
        return item;
    }

    public String getThumb() {
        return thumb;
    }
}
