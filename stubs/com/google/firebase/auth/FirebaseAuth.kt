// Stand-in for the sign-in service (not rebuilt): accounts are kept in memory for the process.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseAuth private constructor() {

    private class Account(val password: String, val uid: String)

    private val accounts = HashMap<String, Account>()

    var uid: String? = null
        private set

    /**
     * Any email and password are accepted here, whereas Firebase rejects a malformed email or a
     * password under six characters.
     */
    fun createUserWithEmailAndPassword(email: String, password: String): Task {
        if (accounts.containsKey(email)) {
            return Task(Exception("The email address is already in use by another account."))
        }
        val account = Account(password, UUID.randomUUID().toString())
        accounts[email] = account
        uid = account.uid
        return Task(null)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task {
        val account = accounts[email]
                ?: return Task(Exception("There is no user record corresponding to this identifier."))
        if (account.password != password) {
            return Task(Exception("The password is invalid."))
        }
        uid = account.uid
        return Task(null)
    }

    fun signOut() {
        uid = null
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        fun getInstance() = shared
    }
}
