/*
 * Three signing states: fully signed, not signed, or partially signed.
 */
package link.admin_side.contracts.overview.data

enum class SignedContractType {
    SIGNED,
    NOT_SIGNED,
    PARTIALLY_SIGNED
}
