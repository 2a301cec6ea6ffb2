package com.belvalix.mobile.libcommon.wrapper.struct;

/**
 * Device-control callback handed to the SIP stack. The phone side offers no device controls.
 */
public class CbDevctrlWrap {
    public static CbDevctrlWrap instance = null;

    public static synchronized CbDevctrlWrap getInstance() {
        if (instance == null) {
            instance = new CbDevctrlWrap();
        }
        return instance;
    }
}
