/*
 * Wraps the optional list of signatures attached to a signature form.
 */
package link.admin_side.general_signatures.overview.data

data class RelationshipSignatureModel(val signatures: List<SignatureModel>?)
