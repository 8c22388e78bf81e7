/*
 * Declares AOLStartingPointsItem, a subclass of AOLModel.AOLItemModel that adds no members of its
 * own.
 */
package link.parent_side.starting_points.edit.model

import link.general.progress_aol.models.AOLModel

class AOLStartingPointsItem : AOLModel.AOLItemModel()
