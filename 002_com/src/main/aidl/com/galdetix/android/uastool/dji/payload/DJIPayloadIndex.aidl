package com.galdetix.android.uastool.dji.payload;

parcelable DJIPayloadIndex;
