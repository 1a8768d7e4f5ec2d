/*
 * Stand-in for the licence server that checks premium codes, which cannot be had here. It refuses
 * every code, so premium is never unlocked through it.
 */
package com.app.hajri

object PremiumCodeServer {
    fun accepts(code: String): Boolean = false
}
