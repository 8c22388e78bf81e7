/*
 * Records each call made on the signatures overview view so that views attached now and later both
 * receive it. Every contract method wraps its arguments in an inner ViewCommand and passes it to
 * viewCommands.beforeApply under AddToEndSingleStrategy. It then calls the same method on each
 * attached view, and finally calls afterApply. When no view is attached the method returns right
 * after beforeApply, so the command stays queued for a view that attaches later. Both showResult
 * overloads use the tag "showResult" but have separate command classes.
 */
package link.parent_side.signatures_required

import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.admin_side.signatures_required.view.models.SignatureItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SignaturesRequiredOverviewContract$$State` : MvpViewState<SignaturesRequiredOverviewContract>(), SignaturesRequiredOverviewContract {
	
	/**
	 * Replays a list result. Live calls reach attached views directly, so apply runs only when
	 * queued commands are restored to a view.
	 */
	inner class ShowResultCommand(val signatureItems: List<SignatureItem>) : ViewCommand<SignaturesRequiredOverviewContract>(
			"showResult", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: SignaturesRequiredOverviewContract) {
			contract.showResult(signatureItems)
		}
		
	}
	
	override fun showResult(signatureItems: List<SignatureItem>) {
		val command = ShowResultCommand(signatureItems)
		viewCommands.beforeApply(command)
		
		// hasNotView() is true when no view is attached. The early return skips afterApply but
		// leaves the command from beforeApply in the queue.
		if (!hasNotView()) {
			for (contract in views) {
				contract.showResult(signatureItems)
			}
		} else {
			return
		}
		
		viewCommands.afterApply(command)
	}
	
	/**
	 * This is a separate class from ShowResultCommand, for the ChildSignaturesData overload,
	 * although it carries the same tag.
	 */
	inner class ShowResult1Command(val signaturesData: ChildSignaturesData) : ViewCommand<SignaturesRequiredOverviewContract>(
			"showResult", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: SignaturesRequiredOverviewContract) {
			contract.showResult(signaturesData)
		}
		
	}
	
	override fun showResult(signaturesData: ChildSignaturesData) {
		val command = ShowResult1Command(signaturesData)
		viewCommands.beforeApply(command)
		
		if (!hasNotView()) {
			for (contract in views) {
				contract.showResult(signaturesData)
			}
		} else {
			return
		}
		
		viewCommands.afterApply(command)
	}
	
	inner class ShowProgressCommand : ViewCommand<SignaturesRequiredOverviewContract>(
			"showProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: SignaturesRequiredOverviewContract) {
			contract.showProgress()
		}
		
	}
	
	override fun showProgress() {
		val command = ShowProgressCommand()
		viewCommands.beforeApply(command)
		
		if (!hasNotView()) {
			for (contract in views) {
				contract.showProgress()
			}
		} else {
			return
		}
		
		viewCommands.afterApply(command)
	}
	
	inner class HideProgressCommand : ViewCommand<SignaturesRequiredOverviewContract>(
			"hideProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: SignaturesRequiredOverviewContract) {
			contract.hideProgress()
		}
		
	}
	
	override fun hideProgress() {
		val command = HideProgressCommand()
		viewCommands.beforeApply(command)
		
		if (!hasNotView()) {
			for (contract in views) {
				contract.hideProgress()
			}
		} else {
			return
		}
		
		viewCommands.afterApply(command)
	}
	
	inner class ShowErrorCommand(val error: String) : ViewCommand<SignaturesRequiredOverviewContract>(
			"showError", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: SignaturesRequiredOverviewContract) {
			contract.showError(error)
		}
		
	}
	
	override fun showError(error: String) {
		val command = ShowErrorCommand(error)
		viewCommands.beforeApply(command)
		
		if (!hasNotView()) {
			for (contract in views) {
				contract.showError(error)
			}
		} else {
			return
		}
		
		viewCommands.afterApply(command)
	}
}
