/*
 * Registers a new account with Firebase Auth from the email and password fields. On success it
 * opens the lists screen as a fresh task and stores the user's uid and email under /users/<uid> in
 * Firebase Database and in Prefs. performRegister checks the input and starts the Auth call. Its
 * completion listener hands off to saveUser, which reads the email field again and passes the uid
 * and email to the two save helpers. The Prefs instance is created in onCreate and used by the
 * save step, and a separate link opens the login screen.
 */
package talrarex.se.listy.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import talrarex.se.listy.R
import talrarex.se.listy.helpers.Prefs
import talrarex.se.listy.objects.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppCompatActivity() {

    private var prefs: Prefs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        prefs = Prefs(this)

        registerButton.setOnClickListener {
            performRegister()
        }

        alreadyHaveAccount.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    /*
    * 'performRegister' saves the user to Firebase Auth
    * and then, if registration was successful, opens the lists
    * and saves the user to Firebase Database and Shared Preferences.
    * */
    private fun performRegister() {
        val email = registerEmailEditText.text.toString()
        val password = registerPasswordEditText.text.toString()

        // An empty email or password stops here with a toast, so Auth is never called with blank
        // input.
        if(email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter text for email and password", Toast.LENGTH_LONG).show()
            return
        }

        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener {
                // Only a successful completion opens the lists and saves the user; errors reach
                // the user through the failure listener below.
                if(!it.isSuccessful) return@addOnCompleteListener
                val intent = Intent(this, ListsActivity::class.java)
                // Together these flags clear the existing back stack, so pressing back from the
                // lists does not return to registration.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                saveUser()
            }
            .addOnFailureListener {
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_LONG).show()
            }
    }

    /*
    * 'saveUser' saves the newly registered user
    * to Firebase Database and Shared Preferences.
    * */
    private fun saveUser() {
        val uid = FirebaseAuth.getInstance().uid ?: ""
        val email = registerEmailEditText.text.toString()
        saveUserToFirebaseDatabase(uid, email)
        saveUserToSharedPreferences(uid, email)
    }

    private fun saveUserToFirebaseDatabase(uid: String, email: String) {
        val ref = FirebaseDatabase.getInstance().getReference("/users/$uid")
        ref.setValue(User(uid, email))
    }

    private fun saveUserToSharedPreferences(uid: String, email: String) {
        prefs?.email = email
        prefs?.id = uid
    }
}
