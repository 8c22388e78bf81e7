/*
 * Callback that reports whether a form is complete as one boolean.
 */
package link.parent_side.starting_points.edit

interface FormCompleteListener {
    fun onFormComplete(isComplete: Boolean)
}
