// Stand-in for the translator app's settings; the app that loads the plug-in is not part of this project.
package com.fenrorex.universal.utils

import android.content.Context

class TranslateKey(val key: String)

class TranslatorConfig(val translate: TranslateKey?)

object ConfigUtils {
    /** The key that the app keeps for translator [id], or null when it keeps none. */
    fun getKey(context: Context, id: Int): TranslatorConfig? =
        context.getSharedPreferences("translators", Context.MODE_PRIVATE).getString("key_$id", null)
            ?.let { TranslatorConfig(TranslateKey(it)) }
}
