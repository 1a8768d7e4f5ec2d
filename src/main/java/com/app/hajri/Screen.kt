/*
 * Lists the app's navigation destinations; Detail and Total carry the id of the card they show,
 * the others take no arguments.
 */
package com.app.hajri

// ---- Navigation destinations -------------------------------------------------
sealed interface Screen {
    data object Home : Screen
    data object Premium : Screen
    data object CardList : Screen
    data class Detail(val cardId: String) : Screen
    data class Total(val cardId: String) : Screen
    data object Shots : Screen
    data object Notices : Screen
}
