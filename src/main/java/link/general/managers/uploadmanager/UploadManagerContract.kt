/*
 * Declares the upload screen's view callbacks; with AddToEndSingleStrategy, Moxy keeps only the
 * latest call of each command for replay to views attached later.
 */
package link.general.managers.uploadmanager

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface UploadManagerContract: BaseOverviewContract{
    fun onGotData(uploadItem: UploadItem, rawJsonResponse: String)
    fun onGotPhotoSize(rawJsonResponse: String)
    fun onGotVideoSize(rawJsonResponse: String)
    fun onVideoDeleted()
}
