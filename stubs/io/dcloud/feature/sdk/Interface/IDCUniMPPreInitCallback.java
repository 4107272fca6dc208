// Stand-in for the uni-app mini-program SDK's start-up callback.
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {

    void onInitFinished(boolean ok);
}
