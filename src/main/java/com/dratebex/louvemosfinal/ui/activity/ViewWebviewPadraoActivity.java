package com.dratebex.louvemosfinal.ui.activity;

// PLACEHOLDER until its issue lands.
public class ViewWebviewPadraoActivity extends android.app.Activity {
}
