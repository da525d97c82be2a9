package com.galdetix.android.uastool.generic;

parcelable IAircraftItem;
