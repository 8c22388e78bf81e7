/*
 * Serializable bean with three string fields, path, resized and thumb, each null until its setter
 * or a deserialiser fills it.
 */
package link.general.models;

import java.io.Serializable;

public class PathModelItem implements Serializable {
    private String path;
    private String resized;
    private String thumb;

    /**
     * The no-argument constructor lets reflective deserialisers create the object.
     */
    public PathModelItem() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResized() {
        return resized;
    }

    public void setResized(String resized) {
        this.resized = resized;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
