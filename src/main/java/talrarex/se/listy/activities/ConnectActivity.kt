/*
 * Lists the lists shared with the stored email next to the lists already connected for the stored
 * id, inside a ConnectAdapter. onCreate reads the id and email from Prefs and then chains two
 * ListModel queries. Shared lists are fetched by email, and that callback starts the fetch of
 * connected lists by id. The adapter is built only inside the second callback, so it always
 * receives both results. That step also switches off the progress bar and decides the empty-state
 * texts.
 */
package talrarex.se.listy.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ProgressBar
import android.widget.TextView

import talrarex.se.listy.R
import talrarex.se.listy.adapters.ConnectAdapter
import talrarex.se.listy.helpers.Prefs
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.helpers.hide
import talrarex.se.listy.helpers.showNoListText
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.objects.List

class ConnectActivity : AppCompatActivity() {

    private var prefs: Prefs? = null
    /**
     * Read once in onCreate and force-unwrapped in loadConnectedLists and showSharedLists, so
     * Prefs must already hold an id when this screen opens.
     */
    var id: String? = null

    private val sharedLists = ArrayList<List>()
    private val connectedLists = ArrayList<List>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect)

        prefs = Prefs(this)
        id = prefs!!.id

        setTitle()
        loadData()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setTitle() {
        supportActionBar?.title = getString(R.string.connect_to_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun loadData() {
        val progressBar = findViewById<ProgressBar>(R.id.connect_progressBar)
        progressBar.hide(false)
        loadSharedLists(prefs!!.email)
    }

    private fun loadSharedLists(email: String) {
        val listModel = ListModel()
        listModel.getSharedLists(email) {
            // Results are appended and the lists are never cleared; this gives no duplicates only
            // because loadData runs just once, from onCreate.
            it.forEach { sharedLists.add(it) }
            loadConnectedLists()
        }
    }

    private fun loadConnectedLists() {
        val listModel = ListModel()
        val id = this.id!!
        listModel.getLists(id, Type.CONNECTED) {
            it.forEach { connectedLists.add(it) }
            showSharedLists()
        }
    }

    private fun showSharedLists() {
        findViewById<RecyclerView>(R.id.connectRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.connectRecyclerView).adapter = ConnectAdapter(id!!, sharedLists, connectedLists, this)

        updateUI()
    }

    private fun updateUI() {
        findViewById<ProgressBar>(R.id.connect_progressBar).hide(true)
        // Both texts use the same test, so they appear or hide together: they are hidden whenever
        // showNoListText returns false for the two lists.
        findViewById<TextView>(R.id.noListsConnectToTitle).hide(!showNoListText(connectedLists, sharedLists))
        findViewById<TextView>(R.id.noListsConnectToMessage).hide(!showNoListText(connectedLists, sharedLists))
    }
}
