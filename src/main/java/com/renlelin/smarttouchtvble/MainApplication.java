/*
 * Application entry class whose startup only runs QtApplication's onCreate.
 */
package com.renlelin.smarttouchtvble;

import org.qtproject.qt5.android.bindings.QtApplication;

public class MainApplication extends QtApplication{
    @Override
    public void onCreate() {
        super.onCreate();

    }

}
