// Stand-in for the realtime database client: a path into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database

class DatabaseReference internal constructor(private val database: FirebaseDatabase,
                                             private val path: kotlin.collections.List<String>) {

    /**
     * Keys with . # $ [ or ] go unchecked here, whereas Firebase throws on them.
     */
    fun child(path: String) = DatabaseReference(database, this.path + FirebaseDatabase.split(path))

    fun setValue(value: Any?) = database.write(path, value)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(path, listener)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = database.deliver(path, listener, once = true)

    fun removeEventListener(listener: ValueEventListener) = database.stopListening(path, listener)
}
