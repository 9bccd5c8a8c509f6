/*
 * Stores whatever Context init last received and hands it back; getContext returns null until init
 * runs.
 */
package app.android;

import android.content.Context;

/**
 * 在程序运行时保存全局变量Context，方便随处获取全局的Context，而不需要用context传递该Context
 */

public class ContextHolder {

    private static Context appContext;

    public static Context getContext(){
        return appContext;
    }

    public static void init(Context context){
        appContext = context;
    }
}
