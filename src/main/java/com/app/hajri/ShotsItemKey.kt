/*
 * Maps a list index to its item's key through the key function.
 */
package com.app.hajri

class ShotsItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
