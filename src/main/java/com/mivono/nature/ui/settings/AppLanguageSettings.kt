package com.mivono.nature.ui.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

/** The system has per-app language settings from Android 13 on. */
fun isAppLanguageSettingAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

/** Opens the system's language settings for this app; false when no activity takes the intent. */
fun openAppLanguageSettings(context: Context): Boolean {
    val intent = Intent(android.provider.Settings.ACTION_APP_LOCALE_SETTINGS)
        .setData(Uri.fromParts("package", context.packageName, null))
    return try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
