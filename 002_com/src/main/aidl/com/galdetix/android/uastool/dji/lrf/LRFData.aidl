package com.galdetix.android.uastool.dji.lrf;

parcelable LRFData;
