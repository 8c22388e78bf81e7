/*
 * Menu screen with two buttons: one opens the signature forms overview and the other the templates
 * overview. The activity is the click listener for both. onCreate removes the title bar, stops
 * early if the activity is finishing, then inflates the layout, sets the toolbar text and wires up
 * the buttons.
 */
package link.admin_side.general_signatures

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window

import link.admin_side.general_signatures.overview.GeneralSignaturesOverviewActivity
import link.admin_side.general_signatures.overview.TemplatesOverviewActivity
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy

/**
 * An activity that presents a general signature Menu screen.
 */
class GeneralSignaturesMenuActivity : ActivityNavigateMoxy(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before any content is added, so this
        // call comes ahead of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        if (isFinishing) { // Do not initialize UI, if activity is going to be finished.
            return
        }

        setContentView(R.layout.activity_general_signature_menu)
        setTextToActionBar(getString(R.string.menu_legal_generalSignatures_toolbar))
        initUI()
    }

    /**
     * This must run after setContentView, because findViewById only finds the buttons once the
     * layout is inflated.
     */
    fun initUI() {
        findViewById<View>(R.id.general_signatures_forms_btn).setOnClickListener(this)
        findViewById<View>(R.id.general_signatures_templates_btn).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Both targets are started without a result. A click from any other view id does nothing.
        when (v.id) {
            R.id.general_signatures_forms_btn -> {
                startActivity(
                    Intent(
                        this,
                        GeneralSignaturesOverviewActivity::class.java
                    )
                )
            }
            R.id.general_signatures_templates_btn-> {
                startActivity(
                    Intent(
                        this,
                        TemplatesOverviewActivity::class.java
                    )
                )
            }
        }
    }
}
