/*
 * Reads every stored user from FirebaseModel and returns just their email addresses through a
 * callback.
 */
package talrarex.se.listy.models

import talrarex.se.listy.objects.User

import java.util.ArrayList

class UserModel {

    fun allEmails(callback: (emails: Collection<String>) -> Unit) {
        val emails: ArrayList<String> = arrayListOf()
        allUsers {
            // Keeps one email per user, so repeated emails are not merged.
            it.forEach { user ->
                emails.add(user.email)
            }
            callback(emails)
        }
    }

    private fun allUsers(callback: (users: Collection<User>) -> Unit) {
        FirebaseModel().allUsers { users ->
            callback(users)
        }
    }
}
