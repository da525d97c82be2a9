package com.galdetix.android.uastool.tasks.route;

parcelable UASRoute;
