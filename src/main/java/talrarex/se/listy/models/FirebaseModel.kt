/*
 * Reads and writes the Firebase Realtime Database paths /users, /users/<id>/lists,
 * /users/<id>/connected-lists and /all-lists, turning snapshots into User, List and Item objects
 * and turning lists back into maps for writing. Most reads use one-shot listeners whose results
 * arrive through callbacks, so composite lookups chain them: getLists first fetches a user's codes
 * with getCodes, then getListsFromCodes fetches every list and keeps those matching the codes.
 * observeList instead registers a lasting listener and stores it in the listener field, and
 * stopObserveList needs that listener to detach it. A cancelled read only prints the error
 * message, and its callback is then never invoked.
 */
package talrarex.se.listy.models

import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.objects.Item
import talrarex.se.listy.objects.List
import talrarex.se.listy.objects.User
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class FirebaseModel {

    /**
     * Holds the listener most recently registered by observeList; each change event hands it to
     * the callback so the caller can later pass it to stopObserveList.
     */
    private var listener: ValueEventListener? = null

    /**
     * Each child under /users must hold string "id" and "email" fields, or the casts in
     * getUserObject throw before the callback runs.
     */
    fun allUsers(callback: (Collection<User>) -> Unit) {
        val ref = FirebaseDatabase.getInstance().getReference("/users")

        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                callback(getUsers(dataSnapshot))
            }

            override fun onCancelled(error: DatabaseError) {
                println(error.message)
            }
        })
    }

    fun observeList(code: String, callback: (List?, ValueEventListener?) -> Unit): ValueEventListener? {
        val ref = FirebaseDatabase.getInstance().getReference("/all-lists/$code")
        // Unlike the one-shot reads, this listener fires on every change under the code until it
        // is removed at the same path.
        listener = ref.addValueEventListener (object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A missing node, for example a deleted list code, reaches the callback as null so
                // an observer can react to the list disappearing.
                if (dataSnapshot.value == null) {
                    callback(null, getValueEventListener())
                } else {
                    val list = getListObject(dataSnapshot)
                    callback(list, getValueEventListener())
                }
            }

            override fun onCancelled(error: DatabaseError) {
                println(error.message)
            }
        })
        // Handed back at once too, so a caller can stop observing before the first callback.
        return listener
    }

    fun getList(code: String, callback: (List) -> Unit) {
        val ref = FirebaseDatabase.getInstance().getReference("/all-lists/$code")
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // There is no null check here, so a code with no node makes the String casts in
                // getListObject throw.
                callback(getListObject(dataSnapshot))
            }

            override fun onCancelled(error: DatabaseError) {
                println(error.message)
            }
        })
    }

    /**
     * The code must name the same path that the listener was registered on in observeList, or
     * nothing is removed.
     */
    fun stopObserveList(code: String, eventListener: ValueEventListener) {
        val ref = FirebaseDatabase.getInstance().getReference("/all-lists/$code")
        ref.removeEventListener(eventListener)
    }

    /**
     * The two branches differ only in which user node getCodes reads; any type other than OWN is
     * handled as CONNECTED.
     */
    fun getLists(id: String, type: Type, callback: (Collection<List>) -> Unit) {
        if (type == Type.OWN) {
            getCodes(id, Type.OWN) { codes ->
                getListsFromCodes(codes) { lists ->
                    callback(lists)
                }
            }
        } else {
            getCodes(id, Type.CONNECTED) { codes ->
                getListsFromCodes(codes) { lists ->
                    callback(lists)
                }
            }
        }
    }

    fun getAllLists(callback: (Collection<List>) -> Unit) {
        val ref = FirebaseDatabase.getInstance().getReference("/all-lists")
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                callback(getLists(dataSnapshot))
            }

            override fun onCancelled(error: DatabaseError) {
                println(error.message)
            }
        })
    }

    fun setValueForList(id: String, value: Any?, code: String, type: Type, crud: CRUD) {
        // If the list is shared with the user, then update /users/$id/connected-lists, else if it's own list update /users/$id/lists
        // Otherwise update /all-lists
        // If the list is to be deleted, then also delete the code for the list in all connected users
        val ref: DatabaseReference
        if (type == Type.CONNECTED) {
            ref = FirebaseDatabase.getInstance().getReference("/users/$id/connected-lists")
            ref.child(code).setValue(value)
        } else if (type == Type.OWN) {
            ref = FirebaseDatabase.getInstance().getReference("/users/$id/lists")
            ref.child(code).setValue(value)
        } else {
            ref = FirebaseDatabase.getInstance().getReference("/all-lists")
            // Writing null removes the node; otherwise value must be a List, since the cast throws
            // for any other type.
            if (value == null) {
                ref.child(code).setValue(null)
            } else {
                val list = getListAsDictionary(value as List)
                ref.child(code).setValue(list)
            }
            // This cleanup runs only for writes to /all-lists; for the user nodes crud is ignored.
            if (crud == CRUD.DELETE) {
                deleteListCodeFromAllUsers(code)
            }
        }
    }

    /**
     * Downloads the whole /all-lists node and checks only whether a child keyed by code exists.
     */
    fun listExist(code: String, callback: (Boolean) -> Unit) {
        val ref = FirebaseDatabase.getInstance().getReference("/all-lists")
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                callback(dataSnapshot.hasChild(code))
            }

            override fun onCancelled(error: DatabaseError) {
                println(error.message)
            }
        })
    }

    // Returns the given list as a dictionary that looks like the structure we want to have for the fields in Firebase
    private fun getListAsDictionary(list: List): HashMap<Any, Any?> {
        // The keys match those getListObject reads, so a written list parses back; items is left
        // out when null, which getItemsObject later reads as an empty list.
        val listDict = hashMapOf<Any,Any?>()
        listDict["accessEmails"] = list.accessEmails
        listDict["code"] = list.code
        listDict["open"] = list.open
        listDict["owner"] = list.owner
        listDict["title"] = list.title

        if (list.items != null) {
            val items = ArrayList<HashMap<Any, Any?>>()
            list.items!!.forEach { item ->
                val itemDict = hashMapOf<Any,Any?>()
                itemDict["isMarked"] = item.isMarked
                itemDict["title"] = item.title
                items.add(itemDict)
            }
            listDict["items"] = items
        }
        return listDict
    }

    // to delete list from users
    private fun deleteListCodeFromAllUsers(listCode: String) {
        // Scans the connected codes of every user; each read and delete completes asynchronously,
        // so this method returns before any removal happens.
        allUsers { users ->
            users.forEach { user ->
                getCodes(user.id, Type.CONNECTED) { codes ->
                    codes.forEach { code ->
                        if (code == listCode) {
                            deleteConnectedListFromUser(user, listCode)
                        }
                    }
                }
            }
        }
    }

    internal fun deleteConnectedListFromUser(user: User, listCode: String) {
        // Connected codes are stored under their own code as key, so the path names the entry
        // directly, and setting null deletes it.
        val ref = FirebaseDatabase.getInstance().getReference("/users/${user.id}/connected-lists/$listCode")
        ref.setValue(null)
    }

    private fun getValueEventListener(): ValueEventListener? {
        return listener
    }

    // to retireve the lists objects from the codes.
    internal fun getListsFromCodes(codes: Collection<String>, callback: (Collection<List>) -> Unit) {
        // Each list is compared with every code, so a code matching no list is dropped and a
        // repeated code adds its list again: codes [A, A] with one list A give two entries.
        val usersLists = ArrayList<List>()
        getAllLists { lists ->
            lists.forEach { list ->
                codes.forEach { code ->
                    if (list.code == code) {
                        usersLists.add(list)
                    }
                }
            }
            callback(usersLists)
        }
    }

    // Retrieve all users connected or own lists codes
    // User can either own a list or be connected to to one.
    internal fun getCodes(id: String, type: Type, callback: (Collection<String>) -> Unit) {
        // Own lists are the default path; only CONNECTED switches to connected-lists.
        var ref = FirebaseDatabase.getInstance().getReference("/users/$id/lists")
        if (type == Type.CONNECTED) {
            ref = FirebaseDatabase.getInstance().getReference("/users/$id/connected-lists")
        }
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                callback(getCodes(dataSnapshot))
            }

            override fun onCancelled(error: DatabaseError) {
                println(error.message)
            }
        })
    }

    private fun getCodes(snapshot: DataSnapshot): Collection<String> {
        val codes = ArrayList<String>()
        // Codes are read from node values, not keys, so each value must be a String.
        snapshot.children.forEach { child -> codes.add(child.value as String) }
        return codes
    }

    private fun getLists(snapshot: DataSnapshot): Collection<List> {
        val lists = ArrayList<List>()
        // One malformed child makes its cast throw, so the whole read fails and the callback is
        // not reached.
        snapshot.children.forEach { child -> lists.add(getListObject(child)) }
        return lists
    }

    private fun getUsers(snapshot: DataSnapshot): Collection<User> {
        val users = ArrayList<User>()
        snapshot.children.forEach { child -> users.add(getUserObject(child)) }
        return users
    }

    private fun getUserObject(snapshot: DataSnapshot): User {
        // Object nodes come back from Firebase as maps, so each user node is read through string
        // keys.
        val userDictionary: HashMap<*, *> = snapshot.value as HashMap<*, *>
        val id: String = userDictionary["id"] as String
        val email: String = userDictionary["email"] as String
        return User(id, email)
    }

    private fun getListObject(snapshot: DataSnapshot): List {
        val code: String = snapshot.child("code").value as String
        val title: String = snapshot.child("title").value as String
        val owner: String = snapshot.child("owner").value as String
        val open: Boolean = snapshot.child("open").value as Boolean
        // Firebase returns arrays as ArrayList; a list node with no accessEmails makes this
        // non-null cast throw.
        val accessEmails: ArrayList<String> = snapshot.child("accessEmails").value as ArrayList<String>
        // The nullable cast lets a list without items parse; getItemsObject then returns an empty
        // list rather than null.
        val items: MutableList<Item>? = getItemsObject(snapshot.child("items").value as ArrayList<HashMap<Any, Any?>>?)

        return List(code, title, owner, open, accessEmails, items)
    }

    private fun getItemsObject(items:ArrayList<HashMap<Any, Any?>>?): MutableList<Item> {
        val itemObjects = ArrayList<Item>()
        items?.forEach { item -> itemObjects.add(getItemObject(item)) }
        return itemObjects
    }

    private fun getItemObject(itemDictionary: HashMap<Any, Any?>): Item {
        val title: String = itemDictionary["title"] as String
        // A missing or non-boolean isMarked makes this cast throw, failing the whole list read.
        val isMarked: Boolean = itemDictionary["isMarked"] as Boolean
        return Item(title, isMarked)
    }
}
