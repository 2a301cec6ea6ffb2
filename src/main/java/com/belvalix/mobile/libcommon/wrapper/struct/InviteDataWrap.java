/*
 * Subclass of INVITE_DATA that adds no fields or methods of its own.
 */
package com.belvalix.mobile.libcommon.wrapper.struct;

import com.belvalix.mobile.libcommon.wrapper.jni.INVITE_DATA;

public class InviteDataWrap extends INVITE_DATA {
}
