/*
 * Shows the items of one list, identified by the list code from the launching intent, and lets the
 * user add items and swipe them away. loadData subscribes through ListModel.observeList, and every
 * callback replaces the items, rebuilds the adapter and swipe helper, and shows the settings entry
 * only to the owner. onPause drops the subscription and each later onResume subscribes again.
 * Adding an item passes three checks in turn: non-empty text, the list still existing, and no item
 * with the same title. Only then does ItemModel create it.
 */
package talrarex.se.listy.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import talrarex.se.listy.R
import talrarex.se.listy.adapters.ItemAdapter
import talrarex.se.listy.adapters.ListViewHolder
import talrarex.se.listy.helpers.Prefs
import talrarex.se.listy.helpers.SwipeToDeleteCallback
import talrarex.se.listy.helpers.hide
import talrarex.se.listy.models.ItemModel
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.objects.Item
import talrarex.se.listy.objects.List

import com.google.firebase.database.ValueEventListener

class ItemsActivity : AppCompatActivity() {

    /**
     * Overwritten by each loadData and again by each callback, so onPause always stops the latest
     * observer; onPause force-unwraps it.
     */
    private var listener: ValueEventListener? = null

    private var prefs: Prefs? = null
    var listCode: String? = null
    private var title: String? = null
    /**
     * Stays false through the first onResume, which follows onCreate, so the subscription made in
     * onCreate is not doubled; every later resume resubscribes.
     */
    private var shouldExecuteOnResume = false

    private val items = ArrayList<Item>()

    /**
     * Set in onCreateOptionsMenu; while it is still null, the safe calls in
     * setMenuVisibleIfUserIsOwner leave the entry untouched.
     */
    private var menu: Menu? = null

    // The helper on the items; each update detaches it before attaching a new one.
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_items)

        listCode = intent.getStringExtra(ListViewHolder.LIST_CODE_KEY)
        prefs = Prefs(this)

        setTitle()

        loadData()

        // Adding is triggered by clicking the text field itself, and the text already typed there
        // is what gets checked and stored.
        findViewById<EditText>(R.id.addItemEditText).setOnClickListener {
            addItem()
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldExecuteOnResume) {
            loadData()
        }
        shouldExecuteOnResume = true
    }

    /**
     * Detaches the listener attached by loadData, so each resume starts with one observer.
     * observeList hands the listener back at once, so this holds before its callback has run.
     */
    override fun onPause() {
        super.onPause()
        ListModel().stopObserveList(listCode!!, listener!!)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_items, menu)
        setMenu(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.list_settings -> goToListSettings()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun goToListSettings() {
        val intent = Intent(this, ListSettingsActivity::class.java)
        // toString() turns a null title or code into the text "null" instead of throwing.
        intent.putExtra(ListViewHolder.LIST_TITLE_KEY, title.toString())
        intent.putExtra(ListViewHolder.LIST_CODE_KEY, listCode.toString())
        startActivity(intent)
    }

    private fun setMenu(menu: Menu?) {
        this.menu = menu
    }

    private fun setMenuVisibleIfUserIsOwner(list: List?) {
        val email = prefs!!.email
        // A null list gives a null owner, which never equals the non-null email, so the entry is
        // hidden until a list arrives.
        menu?.findItem(R.id.list_settings)?.isVisible = email == list?.owner
    }

    private fun setTitle() {
        title = intent.getStringExtra(ListViewHolder.LIST_TITLE_KEY)
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun loadData() {
        val progressBar = findViewById<ProgressBar>(R.id.items_progressBar)
        progressBar.hide(false)

        val listModel = ListModel()
        listener = listModel.observeList(listCode!!) { list: List?, eventListener: ValueEventListener? ->
            listener = eventListener
            // Cleared before refilling so each callback shows exactly the current items; a null
            // list or null items leaves the screen empty.
            items.clear()
            list?.items?.forEach { items.add(it) }
            showItems()
            setMenuVisibleIfUserIsOwner(list)
        }
    }

    private fun showItems() {
        findViewById<ProgressBar>(R.id.items_progressBar).hide(true)
        findViewById<RecyclerView>(R.id.itemsRecyclerView).layoutManager = LinearLayoutManager(this)
        // A fresh adapter is built on every update rather than the old one being told of changes.
        findViewById<RecyclerView>(R.id.itemsRecyclerView).adapter = ItemAdapter(prefs!!.id, listCode!!, items, this)
        swipeToDelete()
    }

    private fun swipeToDelete() {
        val swipeHandler = object : SwipeToDeleteCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The adapter is looked up at swipe time, so it is the one set by the latest
                // showItems.
                val adapter = findViewById<RecyclerView>(R.id.itemsRecyclerView).adapter as ItemAdapter
                adapter.removeAt(viewHolder.adapterPosition, prefs!!.id, listCode!!)
            }
        }
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper?.attachToRecyclerView(findViewById(R.id.itemsRecyclerView))
    }

    private fun addItem() {
        val editText = findViewById<EditText>(R.id.addItemEditText)
        // Only a truly empty field is refused; text made of spaces passes on to the existence
        // checks.
        if (editText.text.isNotEmpty()) {
            checkExistenceForList()
        } else {
            Toast.makeText(this, getString(R.string.enter_what_add), Toast.LENGTH_LONG).show()
        }
    }

    private fun checkExistenceForList() {
        val listModel = ListModel()
        listModel.listExist(listCode!!) { exist ->
            if (exist) {
                checkIfSameTitleAlreadyExist()
            } else {
                // If the list no longer exists the screen closes instead of adding, and the typed
                // text is discarded with it.
                finish()
            }
        }
    }

    private fun checkIfSameTitleAlreadyExist() {
        val editText = findViewById<EditText>(R.id.addItemEditText)
        // Captured before the asynchronous check and passed on, so the item created is the text
        // present when the check started.
        val itemTitle = editText.text.toString()
        val itemModel = ItemModel()
        itemModel.sameTitleAlreadyExist(itemTitle, listCode!!) { exist ->
            if (exist) {
                Toast.makeText(this, getString(R.string.same_item_exist), Toast.LENGTH_LONG).show()
            } else {
                createItem(itemTitle)
            }
        }
    }

    private fun createItem(title: String) {
        val itemModel = ItemModel()
        itemModel.createItem(prefs!!.id, title, listCode!!)
        val editText = findViewById<EditText>(R.id.addItemEditText)
        // Cleared only on the create path; a duplicate title leaves the text in the field so the
        // user can edit it.
        editText.text.clear()
    }


}
