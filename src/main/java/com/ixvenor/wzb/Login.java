package com.ixvenor.wzb;

import android.app.Activity;

/**
 * 登录页面，MspApp.logout 打开它
 */
public class Login extends Activity {
}
