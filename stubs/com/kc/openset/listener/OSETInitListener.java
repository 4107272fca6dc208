// Stand-in for the OpenSet ad SDK's init callback.
package com.kc.openset.listener;

public interface OSETInitListener {

    void onSuccess();

    void onError(String message);
}
