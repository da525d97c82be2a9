package com.galdetix.android.uastool.dji.camera;

parcelable DJICameraSettings;
