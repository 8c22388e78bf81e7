/*
 * Adds one mutable CheckpointSnapshot to ProgressManageModel through a plain getter and setter;
 * the field stays null until setSnapshot is called.
 */
package link.admin_side.progress.checkpoints.view.data;

import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot;
import link.admin_side.progress.progress_new.data.ProgressManageModel;

public class SnapshotResponseModel extends ProgressManageModel {

	private CheckpointSnapshot snapshot;

	public CheckpointSnapshot getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(CheckpointSnapshot snapshot) {
		this.snapshot = snapshot;
	}
}
