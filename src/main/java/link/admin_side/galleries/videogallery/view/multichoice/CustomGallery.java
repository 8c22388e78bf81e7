package link.admin_side.galleries.videogallery.view.multichoice;

import java.io.Serializable;

/**
 * One video of the device gallery: its file path, its length in milliseconds (as MediaStore gives
 * it) and whether it is toggled in the grid.
 */
public class CustomGallery implements Serializable {

    public String sdcardPath;
    /**
     * Starts false, so a newly built entry is unselected.
     */
    public boolean isSeleted = false;
    /**
     * Held as text, so parse it before doing arithmetic.
     */
    private String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
