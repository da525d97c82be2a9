package com.galdetix.android.uastool.dji.airlink;

parcelable DJIAirLinkInfo;
