// Stand-in for the translator app's translator interface; the app that loads the plug-in is not part of this project.
package com.fenrorex.universal.translate

import com.fenrorex.universal.entity.translate.TransResult

interface ITranslate {
    fun onDestroy()

    fun retryCount(count: Int)

    fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult
}
