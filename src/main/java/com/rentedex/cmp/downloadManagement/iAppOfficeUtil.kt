package com.rentedex.cmp.downloadManagement

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

object iAppOfficeUtil {
    private val zipSignature = byteArrayOf(0x50, 0x4B, 3, 4)

    fun isZip(input: InputStream): Boolean = input.use {
        val head = ByteArray(4)
        it.read(head) == 4 && head.contentEquals(zipSignature)
    }

    /** Unpacks the zip's files into destDir, folders left out; the name of the last one, or null for none. */
    fun decompressFile(zipPath: String, destDir: String): String? {
        var name: String? = null
        ZipInputStream(FileInputStream(zipPath)).use { zip ->
            generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
                val file = File(destDir, File(entry.name).name)
                file.outputStream().use { zip.copyTo(it) }
                name = file.name
            }
        }
        return name
    }
}
