package com.dratebex.louvemosfinal.ui.fragment;

// PLACEHOLDER until its issue lands.
public class ContatoFragment extends android.support.v4.app.Fragment {
}
