// Stand-ins for the translator app's result types; the app that loads the plug-in is not part of this project.
package com.fenrorex.universal.entity.translate

data class Result(val src: String, val dst: String)

class TransResult(
    val session: Int,
    val from: String,
    val to: String,
    val errorCode: Int,
    val errorMsg: String,
    val results: Array<Result>?
) {
    override fun toString() =
        "TransResult(session=$session, from=$from, to=$to, errorCode=$errorCode, errorMsg=$errorMsg, results=${results?.contentToString()})"
}
