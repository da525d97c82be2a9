package com.galdetix.android.uastool.pagers.video_ui.default_ui;

parcelable ThermalData;
