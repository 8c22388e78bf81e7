/*
 * Serializable wrapper for Position objects, passed as the "pos" extra; getPositions returns the
 * live list, which starts empty.
 */
package link.admin_side.manage.positions.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Positions implements Serializable {

    private List<Position> position;

    public Positions() {
        position = new ArrayList<>();
    }

    public List<Position> getPositions() {
        return position;
    }
}
