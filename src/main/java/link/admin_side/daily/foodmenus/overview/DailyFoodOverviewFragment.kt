/*
 * Shows one month's food menu plan as an expandable list of up to five weeks, with each week's
 * planned entries beneath it. initData takes the month from today's date and asks the presenter
 * for it. A "dailyChanged" local broadcast carrying "year" and "month" switches to that month and
 * asks again, and deleteItem reloads the same month. Results come back through showResult, which
 * maps the JSON to main and sub items and passes them to updateAdapter. The calendar and the year
 * and month strings are shared state: the header is built on the same Calendar object, and every
 * reload reads the strings.
 */
package link.admin_side.daily.foodmenus.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.google.gson.GsonBuilder

import java.util.Calendar
import java.util.Locale

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewHead
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewMainItem
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewSubItem
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewActivity
import link.babysdays.R
import link.general.LogApp
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.NetworkUtils
import link.general.utils.OtherUtils

import moxy.presenter.InjectPresenter

import org.json.JSONObject

class DailyFoodOverviewFragment : BaseOverviewFragment(), DailyFoodOverviewView {

    @InjectPresenter lateinit var presenter: DailyFoodOverviewPresenter

    /**
     * The same object is passed to the header, so a month change made by the receiver also moves
     * the Calendar that the header holds.
     */
    var calendar: Calendar = Calendar.getInstance(Locale.UK)
    /**
     * The month is 1-based ("1" for January), unlike Calendar.MONTH; initData or the receiver sets
     * both strings before any request uses them.
     */
    lateinit var month: String
    lateinit var year: String

    override fun initBroadcastReceiver() {
        broadcastReceiver = (object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LogApp.debug("DailyFood", "onReceive $intent")
                year = intent.getStringExtra("year")
                month = intent.getStringExtra("month")
                LogApp.debug("DailyFoodIn", "month $month")

                // The day is set to 1 first so that a current day such as 31 cannot roll the date
                // into the next month when the chosen month is shorter; month "2" becomes
                // Calendar.MONTH 1 (February).
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, year.toInt())
                calendar.set(Calendar.MONTH, month.toInt() - 1)

                presenter.getList(NetworkUtils.getAsyncHttp(activity), year, month)
            }
        })
        // Only intents with the action "dailyChanged" sent through this local manager reach
        // onReceive.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("dailyChanged"))
    }

    override fun getHeader(): BaseFlexibleHeader {
        return DailyFoodOverviewHead(this, calendar)
    }

    override fun getFooter(): BaseOverviewFooter {
        return BaseOverviewFooter(getString(R.string.foodMenus_overview_button), this)
    }

    override fun initData() {
        // Weeks start on Monday for this Calendar; Calendar.MONTH 0 (January) becomes the string
        // "1".
        calendar.firstDayOfWeek = Calendar.MONDAY
        year = calendar.get(Calendar.YEAR).toString()
        month = (calendar.get(Calendar.MONTH) + 1).toString()
        presenter.getList(NetworkUtils.getAsyncHttp(activity), year, month)
    }

    override fun showResult(result: String) {
        OtherUtils.showLog("DailyFood", "showResult $result")
        val gson = GsonBuilder().create()
        // A missing data or meal_planing key, invalid JSON, or a shape Gson cannot map ends in a
        // catch, and an empty list is then passed to the adapter.
        try {
            val model = gson.fromJson(
                JSONObject(result).getJSONObject("data").getJSONObject("meal_planing").toString(),
                DailyFoodOverviewModel::class.java
            )

            showData(createFlexibleList(model), calendar)
        } catch (ex: IllegalStateException) {
            LogApp.debug("DailyFood", "e ${ex.message}")
            showData(listOf(), calendar)
        } catch (ex: Exception) {
            LogApp.debug("DailyFood", "e ${ex.message}")
            showData(listOf(), calendar)
        }

    }

    private fun showData(abstractFlexibleItems: List<DailyFoodOverviewMainItem>, calendar: Calendar) {
        updateAdapter(abstractFlexibleItems)
    }

    /**
     * The id is not used: after a deletion, the whole month is fetched again for the current year
     * and month.
     */
    override fun deleteItem(id: String) {
        presenter.getList(NetworkUtils.getAsyncHttp(activity), year, month)
    }

    /**
     * Counter for sub-item ids that is never reset, so ids keep growing across reloads; for
     * example, a week 1 with three entries takes SubItem0 to SubItem2, and week 2 starts at
     * SubItem3.
     */
    var indexSubItems = 0
    /**
     * Weeks 1 to 5 are checked in order and a null week is left out, so the list holds 0 to 5
     * items; a week without a plan is still listed, flagged false, but gets no sub-items.
     */
    private fun createFlexibleList(foodOverviewModel: DailyFoodOverviewModel): List<DailyFoodOverviewMainItem> {
        val flexibleItems = ArrayList<DailyFoodOverviewMainItem>()

        foodOverviewModel.week1?.let {
            val itm = DailyFoodOverviewMainItem("DailyFoodOverviewMainItem1", it, it.plan != null, "1")
            if (it.plan != null) setDataItems(itm, it, "1")
            flexibleItems.add(itm)
        }

        foodOverviewModel.week2?.let {
            val itm = DailyFoodOverviewMainItem("DailyFoodOverviewMainItem2", it, it.plan != null, "2")
            if (it.plan != null) setDataItems(itm, it, "2")
            flexibleItems.add(itm)
        }

        foodOverviewModel.week3?.let {
            val itm = DailyFoodOverviewMainItem("DailyFoodOverviewMainItem3", it, it.plan != null, "3")
            if (it.plan != null) setDataItems(itm, it, "3")
            flexibleItems.add(itm)
        }

        foodOverviewModel.week4?.let {
            val itm = DailyFoodOverviewMainItem("DailyFoodOverviewMainItem4", it, it.plan != null, "4")
            if (it.plan != null) setDataItems(itm, it, "4")
            flexibleItems.add(itm)
        }

        foodOverviewModel.week5?.let {
            val itm = DailyFoodOverviewMainItem("DailyFoodOverviewMainItem5", it, it.plan != null, "5")
            if (it.plan != null) setDataItems(itm, it, "5")
            flexibleItems.add(itm)
        }

        LogApp.debug("DailyFood","flexibleItems ${flexibleItems.size}")
        return flexibleItems
    }

    /**
     * Each plan entry becomes a sub-item that gets the presenter and is linked both ways, added
     * under the main item and given it as its header.
     */
    private fun setDataItems(
        mainItem: DailyFoodOverviewMainItem,
        foodItem: DailyFoodOverviewModel.DailyFoodOverviewItem,
        weekNum: String
    ) {
        foodItem.plan?.let {
            for (i in it.indices) {
                val sbItem = DailyFoodOverviewSubItem(
                    "DailyFoodOverviewSubItem$indexSubItems",
                    presenter,
                    foodItem,
                    foodItem.plan!![i],
                    weekNum
                )

                mainItem.addSubItem(sbItem)
                sbItem.header = mainItem
                indexSubItems++
            }
        }
    }

    override fun onFooterButtonClick() {
        startActivity(Intent(activity, HelpersOverviewActivity::class.java))
    }
    override fun getToolbarTitleRes(): Int = R.string.foodMenus_overview_toolbar

}
