/*
 * Renames the list whose code arrives in the intent: a button press fetches the stored list
 * through ListModel.getList, sets its title to the typed text, writes the whole list back with
 * Type.ALL and CRUD.UPDATE, then toasts and finishes. Fetching first means the other fields
 * written back come from the stored copy.
 */
package talrarex.se.listy.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import talrarex.se.listy.R
import talrarex.se.listy.adapters.ListViewHolder
import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Prefs
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.objects.List

import kotlinx.android.synthetic.main.activity_change_list_name.*

class ChangeListNameActivity : AppCompatActivity() {

    private var listCode: String? = null
    var title: String? = null
    private var prefs: Prefs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_list_name)
        prefs = Prefs(this)
        supportActionBar?.title = getString(R.string.change_name)
        listCode = intent.getStringExtra(ListViewHolder.LIST_CODE_KEY)
        title = intent.getStringExtra(ListViewHolder.LIST_TITLE_KEY)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        changeNameButton.setOnClickListener {
            startUpdatingList()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun startUpdatingList() {
        ListModel().getList(listCode!!, {
            updateList(it)
        })
    }

    private fun updateList(list: List) {
        // The text is used as typed, without trimming.
        val newName = changeNameEditText.text.toString()
        list.title = newName
        // Kept so the toast can quote the new name.
        title = newName
        // The list's own code is used as the key here, not the intent's listCode.
        ListModel().setValue(prefs!!.id, list, list.code, Type.ALL, CRUD.UPDATE)
        tellUserNameWasChanged()

    }

    private fun tellUserNameWasChanged() {
        // Disabled so a second press before finish takes effect cannot start another update.
        changeNameButton.isEnabled = false
        val msg = getString(R.string.changed_name_to) + " '$title'"
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        finish()
    }
}
