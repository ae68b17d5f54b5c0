package com.dratebex.louvemosfinal.ui.activity;

// PLACEHOLDER until its issue lands.
public class MusicasComVideos extends android.app.Activity {
}
