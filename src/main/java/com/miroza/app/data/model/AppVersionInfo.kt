/*
 * Version metadata whose defaults fill any field omitted at construction.
 */
package com.miroza.app.data.model

data class AppVersionInfo(
    val versionName: String = "1.0.3",
    val versionCode: Int = 3,
    val releaseNotes: String = "",
    val downloadUrl: String = "/MiroZa.apk",
)
