/*
 * Entry activity that turns on edge-to-edge drawing, then sets a Compose tree where NatureTheme
 * wraps NavGraph, so every screen reached through navigation inherits the theme.
 */
package com.mivono.nature

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.mivono.nature.ui.navigation.NavGraph
import com.mivono.nature.ui.theme.NatureTheme

class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()
    setContent {
      NatureTheme {
        NavGraph()
      }
    }
  }
}
