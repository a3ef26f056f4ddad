/*
 * Computes directory path strings for app storage. The internal files path is fixed at
 * construction. The external paths are rebuilt on every call from the app's external files
 * directory, and they come back as an empty string when that directory is unavailable. Each
 * external path ends with a slash.
 */
package valnorel

import android.app.Application
import java.io.File

class StoragePaths(private val applicationContext: Application, config: Configuration) {

  /**
   * The path is computed once, so later configuration changes do not reach filesPath.
   */
  private val filesDirPath: String = applicationContext.filesDir.path + config.getString(1002)

  val filesPath: String
    get() = filesDirPath

  fun hasExternalStorage(): Boolean {
    return getExternalFilesDir() != null
  }

  /**
   * The external files directory path gets "/CallRecordings/" appended. Callers must treat an
   * empty result as no storage.
   */
  fun getCallRecordingsPath(): String {
    return if (hasExternalStorage()) {
      appendToExternalPath("/CallRecordings/")
    } else {
      ""
    }
  }

  fun getLogPath(): String {
    return if (hasExternalStorage()) {
      appendToExternalPath("/log/")
    } else {
      ""
    }
  }

  fun getDumpPath(): String {
    return if (hasExternalStorage()) {
      appendToExternalPath("/dump/")
    } else {
      ""
    }
  }

  fun getDumpDescriptorPath(): String {
    return if (hasExternalStorage()) {
      appendToExternalPath("/dump/descriptor/")
    } else {
      ""
    }
  }

  private fun getExternalFilesDir(): File? {
    // Passing null asks for the root external files directory. The result is null when shared
    // storage is unavailable.
    return applicationContext.getExternalFilesDir(null)
  }

  private fun getExternalPath(): String {
    return getExternalFilesDir()?.path ?: ""
  }

  private fun appendToExternalPath(pathToAppend: String): String {
    return getExternalPath() + pathToAppend
  }
}
