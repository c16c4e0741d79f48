/*
 * Application subclass that adds nothing to the default start-up.
 */
package com.belvador.statusparawtsp.application;

import android.app.Application;

public class MyAplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
