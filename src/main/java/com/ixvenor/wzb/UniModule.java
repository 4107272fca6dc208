package com.ixvenor.wzb;

import com.taobao.weex.common.WXModule;

/**
 * uni-app 页面调用的原生模块，在 MspApp.initAll 里注册为 "UniModule"
 */
public class UniModule extends WXModule {
}
