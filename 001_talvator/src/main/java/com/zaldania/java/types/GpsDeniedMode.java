package com.zaldania.java.types;

/**
 * Constants carry no explicit code, so reordering them changes their ordinal() values.
 */
public enum GpsDeniedMode {
    VO_MODE, //marks vision keeping mode
    ORIENTATION_CONTROL, //marks mode with state estimator operational 
    //and with a manual controll behind
};
