/*
 * Wraps one child object, which exists from construction so getChild does not start out null.
 */
package link.admin_side.galleries.imagegallery.view;

import java.io.Serializable;

import link.general.models.BaseChildObject;

public class BabysPhotos implements Serializable {

    private BaseChildObject child = new BaseChildObject<>();

    public BaseChildObject getChild() {
        return child;
    }
}
