/*
 * Body of a wallpaper report: the reason the user picked.
 */
package com.miroza.app.data.model

data class ReportRequest(val reason: String)
