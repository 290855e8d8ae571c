/*
 * Shows the settings of one list. onCreate reads the list code and title from the launching
 * intent, puts the passed title in the action bar, and asks ListModel for the list. When the list
 * arrives, doneLoadingList fills three recycler views: info, public and intent. It also swaps in
 * the fetched title. onResume refetches on every resume except the first, so each return to this
 * screen shows current data.
 */
package talrarex.se.listy.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import talrarex.se.listy.R
import talrarex.se.listy.adapters.ListSettingsInfoAdapter
import talrarex.se.listy.adapters.ListSettingsIntentAdapter
import talrarex.se.listy.adapters.ListSettingsPublicAdapter
import talrarex.se.listy.adapters.ListViewHolder
import talrarex.se.listy.helpers.Prefs
import talrarex.se.listy.helpers.hide
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.objects.List
import kotlinx.android.synthetic.main.activity_list_settings.*

class ListSettingsActivity : AppCompatActivity() {

    // Stays false through the first onResume that follows onCreate, so the list is not fetched
    // twice at start.
    private var shouldExecuteOnResume = false

    // Holds the intent's title until the list loads, then list.title; setTitle copies it to the
    // action bar.
    var title: String? = null
    // Must arrive under LIST_CODE_KEY, because loadData asserts it non-null.
    private var listCode: String? = null

    private var prefs: Prefs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_settings)
        prefs = Prefs(this)

        listCode = intent.getStringExtra(ListViewHolder.LIST_CODE_KEY)
        title = intent.getStringExtra(ListViewHolder.LIST_TITLE_KEY)
        setTitle()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        if(shouldExecuteOnResume) {
            loadData()
        }
        shouldExecuteOnResume = true
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun loadData() {
        // hide(false) shows the progress bar while the request runs; doneLoadingList calls
        // hide(true) when it answers.
        list_settings_progressBar.hide(false)
        ListModel().getList(listCode!!, { list ->
            doneLoadingList(list)
        })
    }

    private fun setTitle() {
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Builds new layout managers and adapters on every call, so a reload from onResume replaces
    // the views rather than adding to them.
    private fun doneLoadingList(list: List) {
        list_settings_progressBar.hide(true)

        recyclerView_list_settings_info.layoutManager = LinearLayoutManager(this)
        recyclerView_list_settings_info.adapter = ListSettingsInfoAdapter(this, getInfoArray(list))

        recyclerView_list_settings_public.layoutManager = LinearLayoutManager(this)
        // Relies on prefs having been set in onCreate before any load.
        recyclerView_list_settings_public.adapter = ListSettingsPublicAdapter(this, prefs!!.id, list)

        recyclerView_list_settings_intent.layoutManager = LinearLayoutManager(this)
        recyclerView_list_settings_intent.adapter = ListSettingsIntentAdapter(this, list)

        title = list.title
        setTitle()
    }

    // Entries in this order: code first, then owner.
    private fun getInfoArray(list: List): MutableList<String> {
        val array = mutableListOf<String>()
        array.add(list.code)
        array.add(list.owner)
        return array
    }
}
