/*
 * A key function that returns null for every item it gets.
 */
package com.app.hajri

object CardListItemKeyNull : (Any?) -> Nothing? {
    override operator fun invoke(it: Any?) = null
}
