/*
 * Application subclass that stores itself on creation, so static code such as config loading can
 * reach a Context.
 */
package cn.norrovia.base;

import android.app.Application;

public class ULApplication extends Application {
    private static ULApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }

    public static ULApplication getMApplication() {
        return mApplication;
    }
}
