/*
 * Three signing states a contract can show: signed, not signed, or partially signed.
 */
package link.parent_side.contracts.overview.data

enum class SignedContractType{
    SIGNED,
    NOT_SIGNED,
    PARTIALLY_SIGNED
}
