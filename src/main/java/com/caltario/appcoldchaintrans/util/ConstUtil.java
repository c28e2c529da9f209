/*
 * Holds app-wide integer constants; CAMERA_REQUEST is a request code for camera code scanning.
 */
package com.caltario.appcoldchaintrans.util;

public class ConstUtil {
    /**
     * 摄像头扫码
     */
    public static final int CAMERA_REQUEST = 0;
}
