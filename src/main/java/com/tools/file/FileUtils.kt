package com.tools.file

import java.io.File

object FileUtils {

    /**
     * True when [file] is an existing, non-empty file.
     */
    fun checkFile(file: File): Boolean = file.isFile && file.length() > 0
}
