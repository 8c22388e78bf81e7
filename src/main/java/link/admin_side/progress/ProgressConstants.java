/*
 * Collects named string keys under the progress package; the fields are public static but not
 * final, so any code can reassign a key and every reader then sees the new value.
 */
package link.admin_side.progress;

public class ProgressConstants {

	public static String PROGRESS_CHILD  = "progress_child";
	public static String PROGRESS_CHILD_ID  = "progress_childId";
	public static String PROGRESS_NS_TYPE  = "progress_ns_type";
	public static String PROGRESS_NS_CHILD  = "progress_ns_child";
	public static String PROGRESS_AOL_OBJECT  = "progress_aol_object";
	public static String PROGRESS_CHANGED  = "progress_changed";
	public static String PENDING_OBSERVE_CHANGED  = "pending_changed";
	public static String PROGRESS_SNAPSHOT  = "checkpoint_snapshot";
	public static String IS_QUICK  = "isQuick";
	public static String USER_NAME  = "userName";
	public static String NEXT_STEP_ID  = "ns_id";
}
