package com.cn.zennetro.xinhua_hanying.mine.models;

import com.cn.zennetro.xinhua_hanying.common.CommonRes;

/**
 * Answer of the send-code call: only its code is read, as in CommonRes.
 */
public class VerifyCodeModel extends CommonRes {
}
