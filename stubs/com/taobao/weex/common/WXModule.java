// Stand-in for the Weex engine's base of native modules.
package com.taobao.weex.common;

public abstract class WXModule {
}
