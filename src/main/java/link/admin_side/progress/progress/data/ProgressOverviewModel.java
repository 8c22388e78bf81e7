package link.admin_side.progress.progress.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChildObject;

/**
 * Answer of the archived progress child list (newprogress/getChildList): the children, each with
 * its room, photograph and whether it has parents.
 */
public class ProgressOverviewModel implements Serializable {

    /**
     * The list passed to the child screens; each entry can travel on as the "prCh" extra.
     */
    public List<ProgressChild> childList;

    /**
     * Passed between the progress screens as the "prCh" extra, so it stays Serializable.
     */
    public static class ProgressChild extends BaseChildObject<Object> implements Serializable {

        /**
         * Used as the address of the header image in ProgressViewVideo.
         */
        public String photograph;

        /**
         * "0" when the child has no parents linked.
         */
        public String parents;
    }
}
