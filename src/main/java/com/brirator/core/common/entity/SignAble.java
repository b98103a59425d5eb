/*
 * Base for signable objects: setSign records a signature once, and verify compares a candidate
 * against it, keeping the result in the transient verified flag.
 */
package com.brirator.core.common.entity;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brirator.core.common.util.LyLog;

/**
 * @Description: 可签名类基础类
 */
public abstract class SignAble {

    // 签名时间戳
    protected long timestamp = 0;
    // 签名
    protected String sign = "";
    // 是否已验签
    protected transient boolean verified;

    public boolean isVerified() {
        return verified;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Only the first non-empty sign sticks; a different later value is logged as an error and
     * ignored.
     */
    public void setSign(@NonNull String sign) {
        if (TextUtils.isEmpty(this.sign) || this.sign.equals(sign)) {
            this.sign = sign;
        } else {
            Log.e(LyLog.TAG, "Object:" + this + " instanceof " + getClass() + " old sign:" + this.sign + " new sign:" + sign);
        }
    }

    /**
     * 验证签名
     */
    public void verify(String sign) {
        // Null or empty input always clears verified.
        if (TextUtils.isEmpty(sign)) {
            this.verified = false;
        } else {
            this.verified = sign.equals(this.sign);
        }
    }
}
