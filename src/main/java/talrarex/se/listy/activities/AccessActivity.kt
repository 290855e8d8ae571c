/*
 * Lets the user manage which accounts can access the list whose code arrives in the intent.
 * loadData registers an observer through ListModel; each callback refills emails from the list's
 * accessEmails, stores the list and calls showEmails, which rebuilds the adapter and the swipe
 * handler. Adding an address runs tryToAddEmail, then checkEmail against every address UserModel
 * knows, then addEmail; swiping a row hands removal to the adapter. The listener field, set from
 * observeList's return and again inside each callback, is what onPause detaches, so loadData must
 * have run before any pause.
 */
package talrarex.se.listy.activities

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import talrarex.se.listy.R
import talrarex.se.listy.adapters.AccessAdapter
import talrarex.se.listy.adapters.ListViewHolder
import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Prefs
import talrarex.se.listy.helpers.SwipeToDeleteCallback
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.helpers.hide
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.models.UserModel
import talrarex.se.listy.objects.List

import com.google.firebase.database.ValueEventListener

import kotlinx.android.synthetic.main.activity_access.*

class AccessActivity : AppCompatActivity() {

    private var prefs: Prefs? = null
    private var listener: ValueEventListener? = null
    // Addresses handed to the adapter; each observer callback clears and refills it, leaving out
    // the current user's own address.
    private val emails = ArrayList<String>()
    // Null until the first observer callback; checkEmail and the public-list dialog read it.
    private var list: List? = null
    var listCode: String? = null
    private var title: String? = null
    // False until the first onResume, which follows onCreate's load; later resumes observe again.
    private var shouldExecuteOnResume = false
    // The helper on the emails; each update detaches it before attaching a new one.
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access)
        listCode = intent.getStringExtra(ListViewHolder.LIST_CODE_KEY)
        prefs = Prefs(this)
        setTitle()
        // Draws the still-empty list first; loadData then disables input and shows the progress
        // bar until its callback calls showEmails again.
        showEmails()
        loadData()
        // Adding is triggered by tapping the edit text itself.
        accessAddEmailEditText.setOnClickListener {
            tryToAddEmail()
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldExecuteOnResume) {
            loadData()
        }
        shouldExecuteOnResume = true
    }

    override fun onPause() {
        super.onPause()
        // Detaches the observer registered in loadData, using the listener that observeList
        // handed back; onResume registers a new one.
        ListModel().stopObserveList(listCode!!, listener!!)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_access, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.info -> {
                showInfoAlert()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun showInfoAlert(){
        getInfoDialog().show()
    }

    private fun getInfoDialog(): Dialog {
        val builder = AlertDialog.Builder(this)
        val dialogTitle = getString(R.string.which_accounts_should_have_access)
        val messageOne = getString(R.string.the_accounts_enter_will_have_access)
        val messageTwo = getString(R.string.if_list_set_public)
        // For a list titled Groceries this gives messageOne, then 'Groceries' in quotes, then
        // messageTwo.
        val message = "$messageOne '$title' $messageTwo"
        builder.setTitle(dialogTitle)
        builder.setMessage(message)
        builder.setNegativeButton(getString(R.string.ok), { _, _ -> })
        return builder.create()
    }

    private fun getChangeListToPublicDialog(): Dialog {
        val builder = AlertDialog.Builder(this)
        val title = getString(R.string.change_list_public_question)
        val message = getString(R.string.change_list_public_question_message)
        builder.setTitle(title)
        builder.setMessage(message)
        // Yes marks the stored snapshot open and writes the whole list back under the user's id
        // with Type.ALL and CRUD.UPDATE.
        builder.setPositiveButton(getString(R.string.yes), { _, _ ->
            list!!.open = true
            ListModel().setValue(prefs!!.id, list, listCode!!, Type.ALL, CRUD.UPDATE)
        })
        builder.setNegativeButton(getString(R.string.no), { _, _ -> })
        return builder.create()
    }

    private fun setTitle() {
        title = intent.getStringExtra(ListViewHolder.LIST_TITLE_KEY)
        supportActionBar?.title = getString(R.string.access_to_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun loadData() {
        accessAddEmailEditText.isEnabled = false
        accessProgressBar.hide(false)
        // Input stays disabled until the first callback, whose showEmails enables it again.
        listener = ListModel().observeList(listCode!!, { list, listener ->
            this.listener = listener
            emails.clear()
            list!!.accessEmails.forEach {
                // The current user's own address is never shown, so it cannot be swiped away.
                if (it != prefs!!.email) {
                    emails.add(it)
                }
            }
            this.list = list
            showEmails()
        })
    }

    private fun showEmails() {
        accessProgressBar.hide(true)
        // A fresh layout manager and adapter are built on every call rather than notifying the old
        // adapter.
        accessRecyclerView.layoutManager = LinearLayoutManager(this)
        accessRecyclerView.adapter = AccessAdapter(prefs!!.id, listCode!!
                , emails, this)
        // Re-run after each rebuild so the swipe handler's adapter cast finds the current
        // AccessAdapter.
        swipeToDelete()
        accessAddEmailEditText.isEnabled = true
    }

    private fun swipeToDelete() {
        val swipeHandler = object : SwipeToDeleteCallback(this) {
            // The swiped row's adapter position, with the user id and list code, is all the
            // adapter needs to remove the address.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                (accessRecyclerView.adapter as AccessAdapter)
                        .removeAt(viewHolder.adapterPosition, prefs!!.id, listCode!!)
            }
        }
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper?.attachToRecyclerView(accessRecyclerView)
    }

    private fun tryToAddEmail() {
        val email = accessAddEmailEditText.text.toString().toLowerCase()
        // Only the raw length is checked, so text of spaces passes on to checkEmail.
        if (accessAddEmailEditText.text.length > 0) {
            checkEmail(email)
        } else {
            Toast.makeText(this, getString(R.string.enter_email_address), Toast.LENGTH_LONG).show()
        }
    }

    private fun checkEmail(email: String) {
        // Checks run in order: unknown address, the user's own address, already listed, and only
        // then add.
        UserModel().allEmails {
            if (it.contains(email)) {
                if (email == prefs!!.email) {
                    Toast.makeText(this, getString(R.string.owner_always_access), Toast.LENGTH_LONG).show()
                } else {
                    // accessEmails still includes the user's own address, unlike the emails field.
                    if (list?.accessEmails!!.contains(email)) {
                        Toast.makeText(this, getString(R.string.email_already_added), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(this, getString(R.string.email) + " '" + email + "' "
                                + getString(R.string.was_added), Toast.LENGTH_LONG).show()
                        addEmail(email)

                        // Offer to make the list public once it is shared with its first account
                        if (list?.accessEmails!!.size == 1 && list?.open == false) {
                            getChangeListToPublicDialog().show()
                        }
                    }
                }
            } else {
                Toast.makeText(this,
                        getString(R.string.no_user_with_that_email), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun addEmail(email: String) {
        // The input is cleared only after a successful add, so rejected text stays for editing.
        ListModel().addEmail(prefs!!.id, listCode!!, email)
        accessAddEmailEditText.text.clear()
    }
}
