// Stand-in for the realtime database client: a node of the in-memory tree as it was when read.
// A node whose keys are exactly 0..n-1 reads back as an ArrayList, any other node as a HashMap.
package com.google.firebase.database

class DataSnapshot internal constructor(private val node: Any?) {

    val value: Any?
        get() = toValue(node)

    val children: Iterable<DataSnapshot>
        get() = (node as? Map<*, *>)?.keys?.map { it as String }
                ?.sortedWith(compareBy({ it.toIntOrNull() == null }, { it.toIntOrNull() }, { it }))
                ?.map { child(it) } ?: emptyList()

    fun child(path: String) = DataSnapshot(FirebaseDatabase.at(node, FirebaseDatabase.split(path)))

    fun hasChild(path: String) = child(path).node != null

    private fun toValue(node: Any?): Any? {
        if (node !is Map<*, *>) return node
        val indices = (0 until node.size).map { it.toString() }
        return if (node.keys == indices.toSet()) {
            ArrayList(indices.map { toValue(node[it]) })
        } else {
            HashMap(node.mapValues { toValue(it.value) })
        }
    }
}
