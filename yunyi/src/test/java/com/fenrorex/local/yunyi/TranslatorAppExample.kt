package com.fenrorex.local.yunyi

import android.os.Environment
import com.app.translation.offline_lib.LocaleCodeNormalizer
import com.fenrorex.universal.translate.ITranslate
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Does the translator app's part, which is not part of this project: it loads the plug-in and calls it.
 * Run it with the README's start command (-Dtext, -DfromId, -DtoId, -Doffline.server).
 */
@RunWith(RobolectricTestRunner::class)
class TranslatorAppExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val fromId = System.getProperty("fromId", "3").toInt()
        val toId = System.getProperty("toId", "0").toInt()
        YunyiLocalHelper.init(context)
        YunyiLocalHelper.download(YunyiLocalHelper.getLanguage(fromId, toId))
        awaitInstalled(YunyiLocalHelper.getLanguage(fromId, toId))

        val translate: ITranslate = LocalYunyiTranslate(context)
        println(translate.translate(1, System.getProperty("text", "Hello world"), fromId, toId))
        translate.onDestroy()
    }
}

/** Waits, at most 30 s, until the pack of [language] is under ctnmt/ and its downloaded zip is removed. */
fun awaitInstalled(language: String) {
    val pair = LocaleCodeNormalizer.normalize(language)
    val root = Environment.getExternalStorageDirectory()
    val deadline = System.currentTimeMillis() + 30_000
    while (!(File(root, "ctnmt/$pair").isDirectory && !File(root, "apk/$pair.zip").exists()) &&
        System.currentTimeMillis() < deadline
    ) {
        Thread.sleep(50)
    }
}
