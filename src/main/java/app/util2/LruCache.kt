package app.util2

import java.util.LinkedHashMap

class LruCache<K : Any, V : Any>(initialCapacity: Int = 16, loadFactor: Float = 0.75f) {

    // Access-ordered, so iteration runs from least to most recently used
    val map = LinkedHashMap<K, V>(initialCapacity, loadFactor, true)

    /**
     * Iterating the source does not reorder it, and entries go in least to most recent, so the
     * copy keeps the same recency order.
     */
    constructor(original: LruCache<K, V>) : this() {
        for ((key, value) in original.map.entries) {
            map[key] = value
        }
    }
}
