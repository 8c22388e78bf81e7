/*
 * Empty Serializable event with no data; its type alone carries the signal.
 */
package link.admin_side.daily.common;

import java.io.Serializable;

public class NegativeNotesEvent implements Serializable {
	public NegativeNotesEvent(){

	}
}
