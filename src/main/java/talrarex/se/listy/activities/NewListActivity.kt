package talrarex.se.listy.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import talrarex.se.listy.R
import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Prefs
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.objects.List
import kotlinx.android.synthetic.main.activity_new_list.*
import java.security.SecureRandom

class NewListActivity : AppCompatActivity() {

    private var prefs: Prefs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_list)
        prefs = Prefs(this)
        supportActionBar?.title = getString(R.string.create_new_list)
        // Add ClickListener to 'add' button
        newList_addButton.setOnClickListener {
            newList_addButton.isEnabled = false
            generateRandomNumber()
        }
    }

    /*
    * Generate random number (don't use a number that is already taken)
    * */
    private fun generateRandomNumber() {
        // random(1..1000000) calls nextInt(1000000), which gives 0..999999; adding 1 makes it
        // 1..1000000, and the result is kept as a string.
        val generatedCode = random(1..1000000).toString()
        // Every attempt fetches all codes again. There is no retry limit, so this keeps going
        // until an unused code is drawn.
        ListModel().getAllCodes { listOfCodes ->
            if(listOfCodes.contains(generatedCode)) {
                generateRandomNumber()
            }else {
                createList(generatedCode)
            }
        }
    }

    /*
    * Update all necessary databases to reflect a newly created list.
    * */
    private fun createList(code: String) {
        val id = prefs!!.id
        val title = newList_editText.text.toString()
        val email = prefs!!.email
        // The creator's email is passed on its own and also as the only element of a list.
        val list = List(code, title, email, false, listOf(email), null)
        // Add the new list to the lists this user owns
        ListModel().setValue(id, list.code, code, Type.OWN, CRUD.CREATE)
        // Then add this new list to all lists
        ListModel().setValue(id, list, code, Type.ALL, CRUD.CREATE)
        tellUserListWasCreated()
    }

    /*
    * Display a toast and close current activity.
    * */
    private fun tellUserListWasCreated() {
        // Disabled already at the tap, so more taps while the codes are fetched or before finish()
        // takes effect do not create more lists.
        newList_addButton.isEnabled = false
        Toast.makeText(this, getString(R.string.list_was_created), Toast.LENGTH_LONG).show()
        finish()
    }

    /*
    * Random number within the given range (both ends included)
    * */
    private fun random(range: IntRange) = SecureRandom().nextInt(range.last + 1 - range.first) + range.first
}
