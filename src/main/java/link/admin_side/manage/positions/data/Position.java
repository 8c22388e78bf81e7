package link.admin_side.manage.positions.data;

import java.io.Serializable;

/**
 * One staff position (job title) of the nursery.
 */
public class Position implements Serializable {

    /**
     * Ids stay text as received; nothing here parses them as numbers.
     */
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
