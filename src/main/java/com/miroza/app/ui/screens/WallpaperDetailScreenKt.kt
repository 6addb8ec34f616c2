package com.miroza.app.ui.screens
