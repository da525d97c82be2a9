package com.galdetix.android.uastool.dji.enums;

parcelable DJILightType;
