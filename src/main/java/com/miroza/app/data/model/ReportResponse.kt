/*
 * Report result whose reported flag defaults to true when left unset.
 */
package com.miroza.app.data.model

data class ReportResponse(val reported: Boolean = true)
