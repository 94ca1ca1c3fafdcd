package com.lanlevel.nxsignal;

// The launch_type of a launch event: the main activity's first resume, or a later one
public enum NxLaunchType {
    APP_OPEN,
    RESUME
}
