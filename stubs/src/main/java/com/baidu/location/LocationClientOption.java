/*
 * Stand-in for Baidu location's LocationClientOption (not served by any registry here): the
 * settings the app passes, which the stand-in LocationClient does not need.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
