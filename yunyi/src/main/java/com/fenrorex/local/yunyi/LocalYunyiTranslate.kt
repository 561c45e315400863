/*
 * Adapts the shared offline helper to ITranslate. Each translate call turns the two numeric ids
 * into a pair key and initialises that pair if the cache does not mark it ready. It then wraps the
 * output in a TransResult.
 */
package com.fenrorex.local.yunyi

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.translate.ITranslate

/**
 * 描述	${云译离线翻译}$
 */
class LocalYunyiTranslate(private val context: Context)
    : ITranslate{

    override fun onDestroy() {
       YunyiLocalHelper.destroy()
    }

    override fun retryCount(count: Int) {
    }

    override fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult {
        val language = YunyiLocalHelper.getLanguage(fromId ,toId)
        val isInit = YunyiLocalHelper.isInitLanguage(language)
        // The synchronous initLanguage does no authorization check and returns 0 only when the SDK
        // init succeeds; any other code gives an empty result.
        val result = if (isInit || YunyiLocalHelper.initLanguage(language) == 0) {
            YunyiLocalHelper.getTranslation()?.translation(query, YunyiLocalHelper.getLanguage(fromId, toId))
        } else ""

        Logger.i("translate language : $language, src : $query result : $result")

        // A null or empty output, including the empty string from a failed init, yields code 59001
        // with no results; success carries code 0 and one Result pairing query and output.
        return if (result != null && result.isNotEmpty()) TransResult(session, fromId.toString(), toId.toString(), 0, "", arrayOf(Result(query, result)))
        else TransResult(session, fromId.toString(), toId.toString(), 59001, "translate failure", null)
    }
}
