package com.dratebex.louvemosfinal.ui.activity;

// PLACEHOLDER until its issue lands.
public class MusicasComAudioActivity extends android.app.Activity {
}
