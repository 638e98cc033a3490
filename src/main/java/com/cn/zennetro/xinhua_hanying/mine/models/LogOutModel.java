package com.cn.zennetro.xinhua_hanying.mine.models;

import com.cn.zennetro.xinhua_hanying.common.CommonRes;

/**
 * Answer of the log-out and cancel-account calls: only its code is read, as in CommonRes.
 */
public class LogOutModel extends CommonRes {
}
