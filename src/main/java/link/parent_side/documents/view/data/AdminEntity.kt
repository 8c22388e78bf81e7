/*
 * Declares the admin list element type; it has no properties or members.
 */
package link.parent_side.documents.view.data

class AdminEntity
