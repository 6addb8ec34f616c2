package com.miroza.app.ui.screens

// ---------------------------------------------------------------- liked bursts
private data class SwipeBurstEvent(val id: Int, val liked: Boolean)
