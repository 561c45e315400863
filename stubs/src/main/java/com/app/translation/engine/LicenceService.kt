// Stand-in for the vendor's licence service, which this project can't reach: it refuses every key.
package com.app.translation.engine

import android.content.Context

object LicenceService {
    /** Gives the licence's expiry as "yyyy-MM-dd HH:mm:ss"; throws SecurityException when refused. */
    @JvmStatic
    fun verify(context: Context, key: String, reverify: Boolean): String =
        throw SecurityException("licence refused for this device")
}
