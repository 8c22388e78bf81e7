/*
 * Shared helpers for the contract screens. Navigation extensions put the contract id, view flag or
 * mode into Intent extras before starting an activity. View helpers toggle visibility and arrow
 * icons. Populate helpers copy a value from a JsonObject into an InputCard or EditText and always
 * end by setting some text, an empty one when nothing fits. A Gson factory reads polymorphic
 * contract view parts.
 */
package link.admin_side.contracts

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import java.util.Currency

import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.manage.DefaultContractManageActivity
import link.admin_side.contracts.view.data.ContractViewModel
import link.babysdays.R
import link.general.TotalApp
import link.general.models.ApiKeyValue
import link.general.models.BaseChildObject
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.InputCard
import link.general.utils.RuntimeTypeAdapterFactory

import org.apache.commons.lang3.StringUtils

const val CONTRACTS_FILTER = "contracts"

/**
 * Pairs each element of this list with the elements of anotherList that the filter accepts. A null
 * anotherList gives empty lists, and a null receiver gives null. Example: [1,2] joined with
 * ["a","bb"] on first == second.length gives [(1,["a"]),(2,["bb"])].
 */
fun <T, R> List<T>?.joinWith(anotherList: List<R>?, filter: (Pair<T, R>) -> Boolean): List<Pair<T, List<R>>>? {
    return this?.map { it to anotherList?.filter { item -> filter(Pair(it, item)) }.orEmpty() }
}

/**
 * Starts the given activity with the "id" and "isView" extras; isView defaults to false.
 */
fun <T> ActivityNavigateMoxy.navigateTo(activity: Class<T>, id: Long, isView: Boolean = false) {
    val intent = Intent(this, activity)
    intent.putExtra("id", id)
    intent.putExtra("isView", isView)
    startActivity(intent)
}

/**
 * Uses the same extras but starts the activity for a result, so the caller's onActivityResult
 * receives requestCode.
 */
fun <T> ActivityNavigateMoxy.navigateTo(activity: Class<T>, id: Long, isView: Boolean = false, requestCode: Int) {
    val intent = Intent(this, activity)
    intent.putExtra("id", id)
    intent.putExtra("isView", isView)
    startActivityForResult(intent, requestCode)
}

/**
 * Opens the contract manage screen with "id" and "contractMode"; "child" is added only when a
 * child object is given.
 */
fun ActivityNavigateMoxy.navigateToManageActivity(id: Long?, mode: Int, child: BaseChildObject<*>?) {
    val intent = Intent(this, ContractManageActivity::class.java)
    intent.putExtra("id", id)
    intent.putExtra("contractMode", mode)
    child?.let { intent.putExtra("child", it) }
    startActivity(intent)
}

fun ActivityNavigateMoxy.navigateToManageActivity(id: Long?, mode: Int, child: BaseChildObject<*>?, requestCode: Int) {
    val intent = Intent(this, ContractManageActivity::class.java)
    intent.putExtra("id", id)
    intent.putExtra("contractMode", mode)
    child?.let { intent.putExtra("child", it) }
    startActivityForResult(intent, requestCode)
}

/**
 * Always started for a result with the fixed request code 126, which the caller's result handling
 * has to check for.
 */
fun ActivityNavigateMoxy.navigateToDefaultManageActivity(id: Long?, mode: Int) {
    val intent = Intent(this, DefaultContractManageActivity::class.java)
    intent.putExtra("id", id)
    intent.putExtra("contractMode", mode)
    startActivityForResult(intent, 126)
}

// The same navigations called with the activity as the first argument (e.g. from a fragment).
@JvmName("navigateToFrom") fun <T> navigateTo(from: ActivityNavigateMoxy, activity: Class<T>, id: Long, isView: Boolean = false) = from.navigateTo(activity, id, isView)

@JvmName("navigateToFrom") fun <T> navigateTo(from: ActivityNavigateMoxy, activity: Class<T>, id: Long, isView: Boolean, requestCode: Int) = from.navigateTo(activity, id, isView, requestCode)

@JvmName("navigateToManageActivityFrom") fun navigateToManageActivity(from: ActivityNavigateMoxy, id: Long?, mode: Int, child: BaseChildObject<*>?) = from.navigateToManageActivity(id, mode, child)

@JvmName("navigateToManageActivityFrom") fun navigateToManageActivity(from: ActivityNavigateMoxy, id: Long?, mode: Int, child: BaseChildObject<*>?, requestCode: Int) = from.navigateToManageActivity(id, mode, child, requestCode)

/**
 * Lets the caller put any extras on the Intent before it is started.
 */
fun <T> ActivityNavigateMoxy.navigateWithParams(activity: Class<T>, params: (Intent) -> Unit) {
    val intent = Intent(this, activity)
    params.invoke(intent)
    startActivity(intent)
}

/**
 * Switches between VISIBLE and GONE; an INVISIBLE view also becomes VISIBLE.
 */
fun View.changeVisibility() {
    visibility = if (visibility == View.VISIBLE) {
        View.GONE
    } else {
        View.VISIBLE
    }
}
/**
 * The tag holds the arrow state. A tag of null or 0 switches to the up arrow and sets tag 1, and a
 * tag of 1 switches back to the down arrow and sets tag 0. Any other tag value leaves the view
 * unchanged.
 */
fun ImageView.changeArrow() {
    if (tag != null && tag == 1) {
        setImageResource(R.drawable.ic_arrow)
        tag = 0
    }
    else if (tag == null || tag == 0) {
        setImageResource(R.drawable.ic_arrow_up)
        tag = 1
    }
}
/**
 * Three icon names map to fixed drawables. Any other name is looked up as a drawable in pckgName,
 * so "icon-foo" looks for "j3_spoiler_foo". A failed lookup returns id 0 and falls back to the
 * questions icon.
 */
fun ImageView.setIcon(name: String, pckgName: String) {
        when {
            name == "icon-children" -> setImageDrawable(ContextCompat.getDrawable(context, R.drawable.j3_spoiler_children_))
            name == "icon-illnesses" -> setImageDrawable(ContextCompat.getDrawable(context, R.drawable.j3_spoiler_illnesses_))
            name == "icon-contract" -> setImageDrawable(ContextCompat.getDrawable(context, R.drawable.j3_spoiler_contract_))
            else -> {
                val resourceId = pckgName.let {
                    context.resources.getIdentifier(
                        name.replace("icon-", "j3_spoiler_"),
                        "drawable",
                        it
                    )
                }
                if (resourceId == 0) {
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.j3_spoiler_questions))
                } else {
                    setImageResource(resourceId)
                }
            }
        }
}

/**
 * Maps the stored API value under card.property to its user-facing label from options. A present
 * value with no matching option shows empty text, as does a missing or JSON-null field.
 */
fun populate(json: JsonObject, card: InputCard, options: List<ApiKeyValue> ) {
    val prop = card.property
    val element = json.get(prop)
    var value = ""
    if (element != null) {
        if (!element.isJsonNull) {
            for (el in options) {
                if (el.apiValue == element.asString) {
                    value = el.userValue
                    break
                }
            }
            card.setText(value)
            return
        }
    }
    card.setText("")
}

/**
 * Works like the InputCard form, but the JSON key is taken from the EditText tag, which must hold
 * a String.
 */
fun populate(json: JsonObject, editText: EditText, options: List<ApiKeyValue > ) {
    val prop = editText.tag
    val element = json.get(prop as String)
    var value = ""
    if (element != null) {
        if (!element.isJsonNull) {
            for (el in options) {
                if (el.apiValue.equals(element.asString)) {
                    value = el.userValue
                    break
                }
            }
            editText.setText(value)
            return
        }
    }
    editText.setText("")
}

/**
 * A stored value is shown trimmed, with its first letter capitalized. Otherwise, when
 * TotalApp.CURRENCY is set, its currency symbol is written back into json and shown, so the
 * default is also kept in the data.
 */
fun populateCurrency(json: JsonObject, card: InputCard) {
    val element = json.get(card.property)
    if (element != null) {
        if (!element.isJsonNull) {
            card.setText(StringUtils.capitalize(element.asString.trim()))
            return
        }
    }
    if (!TotalApp.CURRENCY.isNullOrBlank()) {
        // Currency.getInstance expects an ISO 4217 code and throws on one it does not know.
        json.addProperty(card.property, Currency.getInstance(TotalApp.CURRENCY).symbol)
        card.setText(Currency.getInstance(TotalApp.CURRENCY).symbol)
        return
    }
    card.setText("")
}

/**
 * Shows the stored value trimmed and with its first character upper-cased, so " monthly " becomes
 * "Monthly"; a missing or JSON-null field clears the card.
 */
fun populate(json: JsonObject, card: InputCard) {
    val element = json.get(card.property)
    if (element != null) {
        if (!element.isJsonNull) {
            card.setText(element.asString.trim().capitalize())
            return
        }
    }
    card.setText("")
}

/**
 * These receiver-style wrappers allow json.populate(card). JvmName keeps their JVM signatures
 * apart from the top-level functions, which take the same parameter types.
 */
@JvmName("populateJson") fun JsonObject.populate(card: InputCard) = populate(this, card)

@JvmName("populateJson") fun JsonObject.populate(card: InputCard, options: List<ApiKeyValue>) = populate(this, card, options)

@JvmName("populateJson") fun JsonObject.populate(editText: EditText, options: List<ApiKeyValue>) = populate(this, editText, options)

@JvmName("clearCard") fun InputCard.clear() = clear(this)

fun clear(card: InputCard) {
    card.setText("")
}

/**
 * Builds a Gson that reads the "type" field of each ContractViewType object to pick its subclass,
 * so {"type":"text"} becomes ContractViewType.Text. Without this factory those subtypes could not
 * be deserialized.
 */
fun getTypedGson(): Gson {
    val typedGson : RuntimeTypeAdapterFactory<ContractViewModel.ContractViewType>? = RuntimeTypeAdapterFactory
        .of(ContractViewModel.ContractViewType::class.java, "type")
        .registerSubtype(ContractViewModel.ContractViewType.Table::class.java, "table")
        .registerSubtype(ContractViewModel.ContractViewType.Text::class.java, "text")
        .registerSubtype(ContractViewModel.ContractViewType.Title::class.java, "title")
        .registerSubtype(ContractViewModel.ContractViewType.Group::class.java, "group")
        .registerSubtype(ContractViewModel.ContractViewType.Session::class.java, "session")
        .registerSubtype(ContractViewModel.ContractViewType.Signature::class.java, "signature")

    return GsonBuilder()
        .registerTypeAdapterFactory(typedGson)
        .create()
}
