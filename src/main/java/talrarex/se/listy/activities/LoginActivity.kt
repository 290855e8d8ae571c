/*
 * Signs a user in with email and password through FirebaseAuth. Empty fields are rejected with a
 * toast before any request is sent. On success it opens ListsActivity in a cleared task and stores
 * the uid and email in Prefs, where ListsActivity reads the id. Errors are shown as a toast, and a
 * link opens the register screen.
 */
package talrarex.se.listy.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import talrarex.se.listy.R
import talrarex.se.listy.helpers.Prefs
import com.google.firebase.auth.FirebaseAuth
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity() {

    private var prefs: Prefs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        prefs = Prefs(this)

        loginButton.setOnClickListener {
            performLogin()
        }

        backToRegister.setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }
    }

    private fun performLogin() {
        val email = loginEmailEditText.text.toString()
        val password = loginPasswordEditText.text.toString()

        // Firebase is never called when either field is empty.
        if(email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter text for email and password", Toast.LENGTH_LONG).show()
            return
        }

        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        val intent = Intent(this, ListsActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                        // startActivity only queues the launch, so saveUser finishes before
                        // ListsActivity's onCreate reads prefs.id.
                        saveUser()
                    }
                }
                .addOnFailureListener {
                    Toast.makeText(this, it.message.toString(), Toast.LENGTH_LONG).show()
                }
    }

    private fun saveUser() {
        // Falls back to an empty string when no user is signed in.
        val uid = FirebaseAuth.getInstance().uid ?: ""
        val email = loginEmailEditText.text.toString()
        saveUserToSharedPreferences(uid, email)
    }

    private fun saveUserToSharedPreferences(uid: String, email: String) {
        // Skipped silently if prefs is null; onCreate sets it before any button can be pressed.
        prefs?.email = email
        prefs?.id = uid
    }
}
