/*
 * Stand-in for the Lokalise SDK, which no registry serves. Lokalise swaps in translations that it
 * downloads over the air; this stand-in has none to download, so a wrapped context serves the
 * app's own strings.
 */
package com.lokalise.sdk

import android.content.Context
import android.content.ContextWrapper

object LokaliseContextWrapper {
    fun wrap(context: Context): Context = ContextWrapper(context)
}
