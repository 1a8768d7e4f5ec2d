/*
 * Gives the key of the item found at an index.
 */
package com.app.hajri

class CardListItemKeyProvider(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override operator fun invoke(index: Int) = key(items[index])
}
