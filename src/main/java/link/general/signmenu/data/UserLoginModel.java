package link.general.signmenu.data;

import java.io.Serializable;

/**
 * A user who signed in on this device: kept in the users table and the last-user preferences,
 * and passed between the sign-in screens as the "chosen_user" extra.
 */
public class UserLoginModel implements Serializable {

    /**
     * Serializable, so the whole model, imgArray bytes included, travels in the "chosen_user"
     * extra; a large picture makes that extra large.
     */
    private String id;
    private String name;
    private String first;
    private String last;
    private String system;
    /**
     * url, acl and imgArray are not set by the constructor and stay null until their setters run.
     */
    private String url;
    private String acl;
    private byte[] imgArray;

    public UserLoginModel(String id, String name, String first, String last, String system) {
        this.id = id;
        this.name = name;
        this.first = first;
        this.last = last;
        this.system = system;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }

    /**
     * The domain the user signs in to, e.g. "nursery.example".
     */
    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes the model.
     */
    public byte[] getImgArray() {
        return imgArray;
    }

    public void setImgArray(byte[] imgArray) {
        this.imgArray = imgArray;
    }
}
