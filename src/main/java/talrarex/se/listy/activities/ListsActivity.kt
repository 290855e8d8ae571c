/*
 * Main screen showing the signed-in user's own lists and the lists shared with them. Loading is
 * chained: the own-lists request answers, its callback shows those lists and only then starts the
 * shared request, and that callback reveals the sections. The two ArrayLists are the state these
 * callbacks fill and updateUI reads to decide what is visible. A swipe on an own list removes it
 * through the adapter and re-runs updateUI. The options menu leads to connect, new list, a
 * sign-out dialog and a support email.
 */
package talrarex.se.listy.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import talrarex.se.listy.R
import talrarex.se.listy.adapters.ListAdapter
import talrarex.se.listy.helpers.Prefs
import talrarex.se.listy.helpers.SwipeToDeleteCallback
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.helpers.hide
import talrarex.se.listy.helpers.showNoListText
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.objects.List
import com.google.firebase.auth.FirebaseAuth
import kotlinx.android.synthetic.main.activity_lists.*

class ListsActivity : AppCompatActivity() {

    // False through the first onResume after onCreate, so the initial load isn't repeated; later
    // resumes, such as returning from NewListActivity, reload.
    private var shouldExecuteOnResume = false

    // Own lists; filled only in the Type.OWN callback.
    private val lists = ArrayList<List>()
    // Shared lists; filled only in the Type.CONNECTED callback.
    private val sharedLists = ArrayList<List>()

    private var prefs: Prefs? = null
    // The helper on the own lists; a reload detaches it before attaching a new one.
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lists)
        // This only starts LoginActivity; onCreate still goes on to set prefs and load data.
        goToLoginIfNotSignedIn()
        prefs = Prefs(this)
        loadData()
    }

    override fun onResume() {
        super.onResume()
        if(shouldExecuteOnResume) {
            loadData()
        }
        shouldExecuteOnResume = true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_lists, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Ids that match no branch fall through, and super is called in every case.
        when(item?.itemId) {
            R.id.connect -> goToConnect()
            R.id.new_list -> goToNewList()
            R.id.sign_out -> showSignOutDialog()
            R.id.support -> sendEmail()
        }

        return super.onOptionsItemSelected(item)
    }

    // Every section stays hidden until both requests finish. Clearing both lists first, and again
    // as each request answers, keeps a reload, even one that overlaps another, from appending
    // duplicates.
    private fun loadData() {
        lists_progressBar.hide(false)
        section_own.hide(true)
        recyclerView_own.hide(true)
        section_shared.hide(true)
        recyclerView_shared.hide(true)
        noListTitle.hide(true)
        noListMessage.hide(true)

        lists.clear()
        sharedLists.clear()

        // Only the own request starts here; the shared request waits for it to answer.
        loadOwnLists(prefs!!.id)
    }

    private fun loadOwnLists(id: String) {
        // If this callback never runs, the shared request never starts and the progress bar stays
        // visible.
        ListModel().getLists(id, Type.OWN, {
            lists.clear()
            for (list in it) {
                lists.add(list)
            }
            showLists()
            loadSharedLists(id)
        })
    }

    private fun loadSharedLists(id: String) {
        ListModel().getLists(id, Type.CONNECTED, {
            sharedLists.clear()
            for (list in it) {
                sharedLists.add(list)
            }
            showSharedLists()
        })
    }

    // Sets the adapter but leaves the own section hidden; updateUI reveals it once the shared
    // lists are also in.
    private fun showLists() {
        recyclerView_own.layoutManager = LinearLayoutManager(this)
        recyclerView_own.adapter = ListAdapter(lists, this)
        swipeToDelete()
    }

    private fun swipeToDelete() {
        val swipeHandler = object : SwipeToDeleteCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                (recyclerView_own.adapter as ListAdapter).removeAt(viewHolder.adapterPosition, prefs!!.id, Type.OWN)
                updateUI()
            }
        }
        // Detaches the previous helper so repeated reloads don't stack swipe handlers on the same
        // view.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper?.attachToRecyclerView(recyclerView_own)
    }

    private fun showSharedLists() {
        recyclerView_shared.layoutManager = LinearLayoutManager(this)
        recyclerView_shared.adapter = ListAdapter(sharedLists, this)
        updateUI()
    }

    private fun updateUI() {
        lists_progressBar.hide(true)
        // Title and message follow the same showNoListText result; since hide takes the negation,
        // a true result shows them.
        noListTitle.hide(!showNoListText(lists, sharedLists))
        noListMessage.hide(!showNoListText(lists, sharedLists))
        // Each header hides together with its recycler view. For example, 2 own and 0 shared lists
        // leave only the own section visible.
        section_own.hide(lists.isEmpty())
        recyclerView_own.hide(lists.isEmpty())
        section_shared.hide(sharedLists.isEmpty())
        recyclerView_shared.hide(sharedLists.isEmpty())
    }

    private fun goToLoginIfNotSignedIn() {
        val currentUid = FirebaseAuth.getInstance().uid
        if(currentUid == null) {
            goToLogin()
        }
    }

    private fun goToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the task, so Back from the login screen cannot return
        // to these lists.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun goToConnect() {
        val intent = Intent(this, ConnectActivity::class.java)
        startActivity(intent)
    }

    private fun goToNewList() {
        val intent = Intent(this, NewListActivity::class.java)
        startActivity(intent)
    }

    private fun showSignOutDialog() {
        getSignOutDialog().show()
    }

    private fun getSignOutDialog() : Dialog {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.are_you_sure_sign_out))
        dialogBuilder.setPositiveButton(getString(R.string.ok), { _, _ ->
            FirebaseAuth.getInstance().signOut()
            goToLogin()
        })
        // Cancel just closes the dialog.
        dialogBuilder.setNegativeButton(getString(R.string.cancel), { _, _ ->
        })

        return dialogBuilder.create()
    }

    private fun sendEmail() {
        val i = Intent(Intent.ACTION_SEND)
        i.data = Uri.parse("mailto:")
        i.type = "text/plain"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
        i.putExtra(Intent.EXTRA_SUBJECT, "Support - Listig")
        i.putExtra(Intent.EXTRA_TEXT, "")
        // If startActivity throws, for example when no app can take the chooser, the exception
        // message is shown as a toast instead of crashing.
        try {
            startActivity(Intent.createChooser(i, "Choose Email Client..."))
        } catch (e: Exception) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        }
    }
}
