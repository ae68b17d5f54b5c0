package com.dratebex.louvemosfinal.ui.activity;

// PLACEHOLDER until its issue lands.
public class TvOnlineActivity extends android.app.Activity {
}
