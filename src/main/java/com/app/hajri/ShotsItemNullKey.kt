/*
 * A key selector that returns null for every item it receives.
 */
package com.app.hajri

object ShotsItemNullKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
