/*
 * Receives a state code and optional description, e.g. 11001 or 0 from initLanguage.
 */
package com.fenrorex.local.yunyi

interface IReplyCallback {
    fun onReply(state: Int, describe: String?)
}
