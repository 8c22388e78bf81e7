/*
 * Pairs a string value with its integer image amount.
 */
package link.admin_side.galleries.imagegallery

data class ImagesAmount(val value : String, val amount : Int)
