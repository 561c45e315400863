/*
 * A singleton wrapping one OfflineTranslation instance, which verifies the license key and
 * initialises, downloads and releases language pairs. languageMap records which pair keys are
 * ready, and translation paths read it through isInitLanguage. init should run first, because it
 * stores the context that later asynchronous authorization reuses. haveAuthorized becomes true
 * once a verification reports an unexpired time.
 */
package com.fenrorex.local.yunyi

import android.content.Context
import com.app.translation.offline_lib.DownLoadListener
import com.app.translation.offline_lib.OfflineTranslation
import com.app.translation.offline_lib.VerificationListener
import com.fenrorex.logger.Logger
import com.fenrorex.universal.utils.ConfigUtils
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object YunyiLocalHelper {
    /**
     * Created lazily by getTranslation, and every SDK call except release goes through that
     * getter; release does nothing while this is still null.
     */
    private var mTranslation: OfflineTranslation? = null
    /**
     * Keyed by getLanguage(src, dst) strings; a value is true only after init returned 0, and
     * false after release.
     */
    internal val languageMap = mutableMapOf<String, Boolean>()
    /**
     * Holds the application context set in init, weakly so the singleton does not keep it alive.
     */
    private var contextRef: WeakReference<Context>? = null

    /**
     * Nothing here resets it, so once true the asynchronous initLanguage path skips verification.
     */
    var haveAuthorized: Boolean = false

    fun getTranslation(): OfflineTranslation? {
        if (mTranslation == null) {
            mTranslation = OfflineTranslation.getInstance()
        }
        return mTranslation
    }

    fun init(context: Context) {
        contextRef = WeakReference(context.applicationContext)
        getTranslation()
        // A first failure (11001) triggers one retry with reverify set and no callback; an expired
        // result (59005) is not retried.
        verification(context, false, object : IReplyCallback {
            override fun onReply(state: Int, describe: String?) {
                // verification failed: try again with reverify
                if (state == 11001) {
                    verification(context, true, null)
                }
            }
        })
    }

    /**
     * Returns 0 at once for a cached pair, otherwise the SDK init code, or -1 when no instance
     * exists.
     */
    fun initLanguage(language: String): Int {
        val isInit = languageMap[language]
        val state = if (isInit != true) {
            val state = getTranslation()?.init(language) ?: -1
            if (state == 0) {
                languageMap[language] = true
            }
            state
        } else {
            0
        }
        Logger.i("init language state : $state")
        return state
    }

    fun initLanguage(src : Int, dst: Int , callback: IReplyCallback?)  = initLanguage(getLanguage(src, dst), callback)

    /**
     * The callback gets 0 when the pair is cached, the verification code (11001 or 59005) if
     * authorization fails, or else the SDK init code.
     */
    fun initLanguage(language: String, callback: IReplyCallback?) {
        val isInit = languageMap[language]
        if (isInit != true) {
            checkAndGetAuthorized(object : IReplyCallback{
                override fun onReply(state: Int, describe: String?) {
                    if (state == 0) {
                        val reply = getTranslation()?.init(language) ?: -1
                        if (reply == 0) {
                            languageMap[language] = true
                        } else {
                            Logger.i("init language $language failure, error code : $reply")
                        }
                        callback?.onReply(reply, "")
                    } else {
                        callback?.onReply(state , describe)
                    }
                }
            })
        } else {
            callback?.onReply(0, "")
        }
    }

    fun download(language: String) {
        // Launched on GlobalScope so the call returns at once; the outcome is only logged and
        // languageMap is not updated.
        GlobalScope.launch {
            getTranslation()?.download(language, object : DownLoadListener {
                override fun success() {
                    Logger.i("download local $language success")
                }

                override fun failure(error: Int) {
                    Logger.i("download local $language failure, error : $error")
                }
            })
        }
    }

    fun isInitLanguage(src: Int, dst: Int): Boolean {
        val language = getLanguage(src, dst)
        return languageMap[language] ?: false
    }

    fun isInitLanguage(language: String): Boolean {
        return languageMap[language] ?: false
    }

    fun getLanguage(src: Int, dst: Int): String {
        // Ids 0 and 18 give "zh-cn_ja"; an unmapped id gives an empty side, so 5 and 3 give "_en".
        return getLanguage(src) + '_' + getLanguage(dst)
    }

    fun release(language: String) {
        mTranslation?.release(language)
        languageMap[language] = false
    }

    fun destroy() {
        // Each cached pair is released, and so marked uninitialised; empty keys are skipped.
        languageMap.forEach { (key, _) ->
            if (key.isNotEmpty()) {
                release(key)
            }
        }
    }

    private fun getLanguage(langId: Int): String {
        return when(langId) {
            0 -> "zh-cn"
            3 -> "en"
            18 -> "ja"
            else -> {
                ""
            }
        }
    }

    private fun checkAndGetAuthorized(callback: IReplyCallback) {
        // If already authorized the callback fires synchronously with 0; otherwise it fires from
        // the verification listener, and only when a stored context is still available.
        if (!haveAuthorized) {
            contextRef?.get()?.let { context ->
                verification(context, false, object : IReplyCallback {
                    override fun onReply(state: Int, describe: String?) {
                        callback.onReply(state, describe)
                    }
                })
            }
        } else {
            callback.onReply(0 , "")
        }
    }

    internal fun verification(context: Context, reverify : Boolean , callback: IReplyCallback?) {
        Logger.i("verification")
        // The listener outcomes are turned into IReplyCallback codes: 11001 on fail, 0 for an
        // unexpired time, and 59005 otherwise.
        getTranslation()?.verification(context, getKey(context), object : VerificationListener {
            override fun fail(error: String?) {
                Logger.w("local verfication fail : $error")
                callback?.onReply(11001, error)
            }

            override fun success(time: String?) {
                // The expiry check is a string comparison, which orders correctly only when time
                // uses the same zero-padded layout as getCurrentTime.
                val current = getCurrentTime()
                // authorized only while the returned expiry time is still ahead of now
                if (time != null && time.isNotEmpty() && current.compareTo(time) < 0) {
                    haveAuthorized = true
                    callback?.onReply(0, "")
                } else {
                    callback?.onReply(59005, "authorization expires")
                }
                Logger.i("local verfication success : $time, current : $current")
            }
        }, reverify)
    }

    internal fun getCurrentTime(): String {
        // 使用SimpleDateFormat标准日期时间部分
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }

    private fun getKey(context: Context) : String {
        val key = ConfigUtils.getKey(context, 14)
        // Falls back to a fixed literal when the config lookup returns null at any level.
        return key?.translate?.key ?: "YOUR_TRANSLATION_KEY"
    }
}
