/*
 * Stand-in for the host map app's class com.galdetix.commoncommo.CoTSendMethod: over which links a CoT
 * event may go.
 */
package com.galdetix.commoncommo;

public enum CoTSendMethod {
    TAK_SERVER, POINT_TO_POINT, ANY
}
