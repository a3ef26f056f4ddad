/*
 * Returns file names ordered newest first by last-modified time, and equal times keep their list
 * order.
 */
package valnorel

import java.io.File

fun sortedFileNames(fileList: List<File>): List<String> = fileList
    .map { it.name to it.lastModified() }
    .sortedByDescending { it.second }
    .map { it.first }
