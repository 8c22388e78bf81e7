/*
 * Holds a next value, a total count and the ImagesAmount entries.
 */
package link.admin_side.galleries.imagegallery

data class ImageAmountData(val next : String,
                           val total : Int,
                           val elements : List<ImagesAmount>)
