// Stand-in for Novate's com.tamic.novate.BaseApplication (no registry serves Novate): the application base class
// that hands out the app's thread pool.
package com.tamic.novate;

import android.app.Application;

import java.util.concurrent.ExecutorService;

public abstract class BaseApplication extends Application {

    public abstract ExecutorService getExecutorService();
}
