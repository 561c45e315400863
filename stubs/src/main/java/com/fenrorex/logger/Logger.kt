// Stand-in for the translator app's logger; the app that loads the plug-in is not part of this project.
package com.fenrorex.logger

import android.util.Log

object Logger {
    private const val TAG = "Logger"

    fun i(msg: String) = Log.i(TAG, msg)

    fun w(msg: String) = Log.w(TAG, msg)
}
