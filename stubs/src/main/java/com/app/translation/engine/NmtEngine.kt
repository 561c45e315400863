// Stand-in for the vendor's native translation engine, which this project can't have.
package com.app.translation.engine

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/** Loads a pack folder of UTF-8 "source<TAB>target" lines and replaces the listed phrases, longest first. */
class NmtEngine @Throws(IOException::class) constructor(packDir: File) {
    private val phrases = (packDir.listFiles() ?: throw FileNotFoundException(packDir.path))
        .filter { it.isFile }
        .flatMap { it.readLines(Charsets.UTF_8) }
        .map { it.split('\t') }
        .filter { it.size == 2 }
        .sortedByDescending { it[0].length }

    fun translate(text: String): String = phrases.fold(text) { out, (source, target) -> out.replace(source, target) }
}
