/*
 * Stand-in for the native SIP/media engine: the SWIG struct of an outgoing call request.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public class INVITE_DATA {
    private int nAccountID;
    private int nVideoMode;
    private String szCallNum;

    public int getNAccountID() {
        return nAccountID;
    }

    public void setNAccountID(int value) {
        nAccountID = value;
    }

    public int getNVideoMode() {
        return nVideoMode;
    }

    public void setNVideoMode(int value) {
        nVideoMode = value;
    }

    public String getSzCallNum() {
        return szCallNum;
    }

    public void setSzCallNum(String value) {
        szCallNum = value;
    }
}
