package link.parent_side.contracts.overview.data

import link.general.models.BaseChildObject
import link.general.models.BaseRoomObject

/**
 * DTO Запроса контрактов
 */
class ContractsResponse(
    val children: List<BaseChildObject<*>>? = null,
    val contracts: List<ContractModel<RelationshipSignatureModel>>? = null,
    val rooms: List<BaseRoomObject>? = null
){

    /**
     * Модель DTO дто с сервера Контракта
     * @param id Long? ид контракта
     * @param childId Long? ид ребенка
     * @param title String? название контракта
     * @param datetime String? дата контракта
     * @param datetimeStart String? дата начала время ребенка в детском саду
     * @param datetimeSigned String? дата подписания контракта
     * @param datetimeReview String? дата просмотра
     * @param isReviewed Boolean? признак просмотра
     * @param isCompleted Boolean? признак завершенности
     * @param isDefault Boolean? контракт ли по умолчанию или кастомный
     * @param isAssigned Boolean? признак назначения контракта на ребенка
     * @param isSigned Boolean? признак проставления подписи по контракту
     * @param relationships T? - зависимые объекты
     */
    data class ContractModel<T>(
        //Контракт
        val id: Long? = null,
        val childId: Long? = null,
        val title: String? = null,
        val datetime: String? = null,
        val datetimeStart: String? = null,
        val datetimeSigned: String? = null,
        val datetimeReview: String? = null,
        val isReviewed: Boolean? = null,
        val isCompleted: Boolean? = null,
        val isDefault: Boolean? = null,
        val isAssigned: Boolean? = null,
        val isSigned: Boolean? = null,
        //Связки
        val relationships : T? = null
    )

    /**
     * Модель DTO дто с сервера подписи контракта
     * @param signatures List<SignatureModel>? - подписи под конкретным контрактом
     */
    data class RelationshipSignatureModel(
        val signatures: List<SignatureModel>? = null
    )

    /**
     * Подпись конкреного пользователя на конкретном контракте
     * @param id Long? - ид записи
     * @param contractId Long? - ид контракта
     * @param userId Long? - ид пользователя подписавшего контракт
     * @param isParent Boolean? - признак того кем является подписывающий(Родитель или сотрудник)
     * @param datetime String? - дата подписи
     * @param name String? - Подписавший
     * @param imagePath String? - изображение подписи
     */
    data class SignatureModel(
        val id: Long? = null,
        val contractId: Long? = null,
        val userId: Long? = null,
        val isParent: Boolean? = null,
        val datetime: String? = null,
        val name: String? = null,
        val imagePath: String? = null
    )


}
