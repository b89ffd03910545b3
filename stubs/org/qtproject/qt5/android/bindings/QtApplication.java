package org.qtproject.qt5.android.bindings;

/**
 * Stand-in for Qt for Android's QtApplication, which no registry serves: a plain Application, so
 * that MainApplication builds and starts without Qt.
 */
public class QtApplication extends android.app.Application {
}
