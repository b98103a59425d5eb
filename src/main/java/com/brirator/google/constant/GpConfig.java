/*
 * Two activity request codes, each obtained from LyUtils once at class initialization.
 */
package com.brirator.google.constant;

import com.brirator.core.common.util.LyUtils;

public class GpConfig {
    public final static int RC_UNUSED = LyUtils.getActivityRequestCodeByIncrement();
    public final static int RC_SIGN_IN = LyUtils.getActivityRequestCodeByIncrement();

}
