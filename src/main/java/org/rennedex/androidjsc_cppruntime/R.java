package org.rennedex.androidjsc_cppruntime;

public final class R {
    private R(){};
}
