// Stand-in for the uni-app mini-program SDK's handle on a running mini program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
}
