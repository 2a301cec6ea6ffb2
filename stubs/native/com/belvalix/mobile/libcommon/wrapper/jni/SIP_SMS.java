/*
 * Stand-in for the native SIP/media engine: the SWIG struct of a SIP message (the stand-in sends none).
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public class SIP_SMS {
}
