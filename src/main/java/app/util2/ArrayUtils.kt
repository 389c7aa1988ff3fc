package app.util2

/**
 * Zero-length arrays hold no elements, so one shared instance can stand in for every empty result.
 */
@JvmField
val EMPTY_INTS = IntArray(0)
@JvmField
val EMPTY_LONGS = LongArray(0)
@JvmField
val EMPTY_OBJECTS = arrayOfNulls<Any?>(0)

// Returns the index of key, or the inverted insertion point when it is absent
fun binarySearchInt(array: IntArray, size: Int, key: Int): Int {
    var low = 0
    var high = size - 1
    while (low <= high) {
        // Unsigned shift halves the sum correctly even if low + high overflows Int.
        val mid = low + high ushr 1
        val midVal = array[mid]
        if (midVal < key) low = mid + 1 else if (midVal > key) high = mid + -1 else return mid
    }
    // Absent keys return -(insertion point) - 1; 4 in [1,3,5] gives -3.
    return low.inv()
}

// Returns the index of key, or the inverted insertion point when it is absent
fun binarySearchLong(array: LongArray, size: Int, key: Long): Int {
    var low = 0
    var high = size - 1
    while (low <= high) {
        val mid = low + high ushr 1
        val midVal = array[mid]
        if (midVal < key) low = mid + 1 else if (midVal > key) high = mid + -1 else return mid
    }
    return low.inv()
}
