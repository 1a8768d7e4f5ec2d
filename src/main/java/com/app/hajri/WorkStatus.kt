/*
 * The state of one day on a card. Saved cards store it by ordinal, so NONE stays first (a missing
 * status reads as 0) and the order never changes.
 */
package com.app.hajri

enum class WorkStatus { NONE, WORKED, HALF, ABSENT }
