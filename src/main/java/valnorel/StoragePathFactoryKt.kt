/*
 * Builds StoragePaths from the ValnorelApp instance and the configuration from
 * Config.getConfiguration().
 */
@file:JvmName("StoragePathFactoryKt")

package valnorel

import android.app.Application
import com.valnorel.android.phone.ValnorelApp

fun create(): StoragePaths {
  val applicationContext: Application = ValnorelApp.getInstance()
  val config = Config.getConfiguration()

  return StoragePaths(applicationContext, config)
}
