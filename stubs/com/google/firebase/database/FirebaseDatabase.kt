// Stand-in for the realtime database client, which no registry here serves: one in-memory JSON
// tree for the whole process. Writes replace the nodes along their path (nothing stored is ever
// changed in place), so a snapshot keeps the tree as it was when it was taken.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

class FirebaseDatabase private constructor() {

    private var root: Any? = null
    private val listeners = ArrayList<Pair<kotlin.collections.List<String>, ValueEventListener>>()

    fun getReference(path: String) = DatabaseReference(this, split(path))

    internal fun read(path: kotlin.collections.List<String>) = at(root, path)

    internal fun write(path: kotlin.collections.List<String>, value: Any?) {
        root = replace(root, path, toNode(value))
        listeners.filter { (listened, _) -> startsWith(listened, path) || startsWith(path, listened) }
                .forEach { (listened, listener) -> deliver(listened, listener, once = false) }
    }

    internal fun listen(path: kotlin.collections.List<String>, listener: ValueEventListener) {
        listeners.add(path to listener)
        deliver(path, listener, once = false)
    }

    internal fun stopListening(path: kotlin.collections.List<String>, listener: ValueEventListener) {
        listeners.remove(path to listener)
    }

    // Callbacks come on the main thread after a server's round trip, with the value as it is now;
    // a listener removed before then gets nothing.
    internal fun deliver(path: kotlin.collections.List<String>, listener: ValueEventListener, once: Boolean) {
        val snapshot = DataSnapshot(read(path))
        Handler(Looper.getMainLooper()).postDelayed({
            if (once || listeners.contains(path to listener)) listener.onDataChange(snapshot)
        }, ROUND_TRIP_MILLIS)
    }

    private fun replace(node: Any?, path: kotlin.collections.List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        val map = HashMap((node as? Map<*, *>)?.mapKeys { it.key as String } ?: emptyMap())
        val child = replace(map[path[0]], path.drop(1), value)
        if (child == null) map.remove(path[0]) else map[path[0]] = child
        return if (map.isEmpty()) null else map
    }

    // Maps, lists (under keys 0..n-1) and objects (by their bean getters) become maps of nodes;
    // null and empty maps or lists stand for no node.
    private fun toNode(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Long, is Double -> value
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Float -> value.toDouble()
        is Map<*, *> -> children(value.entries.map { it.key.toString() to it.value })
        is Collection<*> -> children(value.mapIndexed { index, child -> index.toString() to child })
        else -> children(value.javaClass.methods
                .filter { it.parameterCount == 0 && it.name != "getClass" && Regex("(get|is)[A-Z].*").matches(it.name) }
                .map { it.name.removePrefix("get").removePrefix("is").replaceFirstChar(Char::lowercase) to it.invoke(value) })
    }

    private fun children(entries: kotlin.collections.List<Pair<String, Any?>>): Map<String, Any>? {
        val map = HashMap<String, Any>()
        entries.forEach { (key, child) -> toNode(child)?.let { map[key] = it } }
        return if (map.isEmpty()) null else map
    }

    private fun startsWith(path: kotlin.collections.List<String>, prefix: kotlin.collections.List<String>) =
            path.size >= prefix.size && path.subList(0, prefix.size) == prefix

    companion object {
        private const val ROUND_TRIP_MILLIS = 50L
        private val shared by lazy { FirebaseDatabase() }

        fun getInstance() = shared

        internal fun split(path: String) = path.split("/").filter { it.isNotEmpty() }

        internal fun at(node: Any?, path: kotlin.collections.List<String>) =
                path.fold(node) { parent, key -> (parent as? Map<*, *>)?.get(key) }
    }
}
