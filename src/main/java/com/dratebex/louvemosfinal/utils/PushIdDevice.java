/*
 * Handles Firebase token refreshes by reading the current instance-id token and passing it to
 * registerToken.
 */
package com.dratebex.louvemosfinal.utils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class PushIdDevice extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String token_publico = FirebaseInstanceId.getInstance().getToken();
        registerToken(token_publico);
    }

    private void registerToken(String token_publico) {
    }

}
