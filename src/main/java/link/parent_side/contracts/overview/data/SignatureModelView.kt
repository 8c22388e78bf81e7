package link.parent_side.contracts.overview.data

/**
 * Модель отображения подписи
 */
data class SignatureModelView(
    val datetime: String?,//Дата наложения подписи
    val signedContract: SignedContractType?
) {
}
