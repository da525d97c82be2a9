package com.galdetix.android.uastool.dji.gimbal;

parcelable DJIGimbalInfo;
