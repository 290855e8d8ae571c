/*
 * Wraps FirebaseModel for list-level reads and writes. Each call creates a new FirebaseModel and
 * passes results through callbacks. The list is read by code, its access emails are edited in the
 * callback, and it is written back through setValue. ItemModel also uses this class to fetch and
 * save lists.
 */
package talrarex.se.listy.models

import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.objects.List

import com.google.firebase.database.ValueEventListener

import java.util.ArrayList

class ListModel {

    /**
     * Returns the listener from FirebaseModel so the caller can later hand it to stopObserveList
     * with the same code.
     */
    fun observeList(code: String, callback: (list: List?, valueEventListener: ValueEventListener?) -> Unit): ValueEventListener? {
        return FirebaseModel().observeList(code) { list: List?, eventListener: ValueEventListener? ->
            callback(list, eventListener)
        }
    }

    fun stopObserveList(code: String, eventListener: ValueEventListener) {
        FirebaseModel().stopObserveList(code, eventListener)
    }

    fun getLists(id: String, type: Type, callback: (lists: Collection<List>) -> Unit) {
        FirebaseModel().getLists(id, type) {
            callback(it)
        }
    }

    private fun getAllLists(callback: (lists: Collection<List>) -> Unit) {
        FirebaseModel().getAllLists {
            callback(it)
        }
    }

    fun getList(code: String, callback: (list: List) -> Unit) {
        FirebaseModel().getList(code) { list ->
            callback(list)
        }
    }

    /**
     * Removes every occurrence of the email and keeps the rest in their original order. The write
     * is tagged CRUD.DELETE even though the list itself is kept.
     */
    fun deleteEmail(id: String, code: String, emailToDelete: String) {
        FirebaseModel().getList(code) { list ->
            val newAccessEmails = arrayListOf<String>()
            list.accessEmails.forEach { email ->
                if (email != emailToDelete)
                    newAccessEmails.add(email)
            }
            list.accessEmails = newAccessEmails
            setValue(id, list, code, Type.ALL, CRUD.DELETE)
        }
    }

    /**
     * Copies the existing emails and appends the new one without checking for duplicates. The
     * write is tagged CRUD.UPDATE.
     */
    fun addEmail(id: String, code: String, newEmail: String) {
        FirebaseModel().getList(code) { list ->
            val newAccessEmails = arrayListOf<String>()
            list.accessEmails.forEach { email ->
                newAccessEmails.add(email)
            }
            newAccessEmails.add(newEmail)
            list.accessEmails = newAccessEmails
            setValue(id, list, code, Type.ALL, CRUD.UPDATE)
        }
    }

    fun listExist(code: String, callback: (bool: Boolean) -> Unit) {
        FirebaseModel().listExist(code) {
            callback(it)
        }
    }

    /**
     * A list counts as shared only when all three hold: it is open, the email is in its access
     * emails, and that email is not the owner. The user's own lists are therefore excluded.
     */
    fun getSharedLists(email: String, callback: (lists: Collection<List>) -> Unit) {
        val sharedLists: ArrayList<List> = arrayListOf()
        FirebaseModel().getAllLists { lists ->
            lists.forEach { list ->
                if (list.open && list.accessEmails.contains(email) && list.owner != email) {
                    sharedLists.add(list)
                }
            }
            callback(sharedLists)
        }
    }

    /**
     * Collects the code of every stored list, in the order the lists arrive.
     */
    fun getAllCodes(callback: (codes: Collection<String>) -> Unit) {
        getAllLists {
            val codes: ArrayList<String> = arrayListOf()
            it.forEach { list ->
                codes.add(list.code)
            }
            callback(codes)
        }
    }

    /**
     * Every write from this class and from ItemModel goes through here to
     * FirebaseModel.setValueForList.
     */
    fun setValue(id: String, value: Any?, code: String, type: Type, crud: CRUD) {
        FirebaseModel().setValueForList(id, value, code, type, crud)
    }
}
