package com.belvalix.mobile.libcommon.wrapper.struct;

import com.belvalix.mobile.libcommon.wrapper.jni.SipMobileWrap;

/**
 * The SIP stack the SDK runs (its SWIG proxy).
 */
public class SipModelWrap extends SipMobileWrap {
}
