/*
 * Wraps an array of enum constants, reports its size through b(), and has get pass the index and
 * size to y6.b_2.c.a before indexing. contains, indexOf and lastIndexOf each compare
 * y6.k_2.n(ordinal, entries) to the element by identity. Both index lookups return the ordinal
 * when that check passes and -1 otherwise.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : e7.a_2<T>, y6.b_2<T>(),
    Serializable {
    override fun b(): Int = entries.size

    override fun get(index: Int): T {
        val length = entries.size
        y6.b_2.c.a(index, length)
        return entries[index]
    }

    override fun contains(element: T): Boolean {
        // Containment can be queried only for the actual instances of this type
        return y6.k_2.n(element.ordinal, entries) === element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (y6.k_2.n(ordinal, entries) === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (y6.k_2.n(ordinal, entries) === element) ordinal else -1
    }
}
