package com.belvalix.mobile.libcommon.bean;

/**
 * An outgoing call request.
 */
public class MakeCallBean {
    public int callVideoMode;
    public String remoteUserName;
    public String remoteDisplayName;
}
