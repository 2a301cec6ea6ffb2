/*
 * Subclasses rl_time_val without adding fields or methods, so instances behave exactly as the base
 * type.
 */
package com.belvalix.mobile.libcommon.wrapper.struct;

import com.belvalix.mobile.libcommon.wrapper.jni.rl_time_val;

public class TimeStampWrap extends rl_time_val {
}
