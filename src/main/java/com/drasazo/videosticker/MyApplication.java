/*
 * At process start, it calls jo2.c().a with this application, a null second argument and an empty
 * completion callback, then constructs an AppOpenManager with this application.
 */
package com.drasazo.videosticker;

import android.app.Application;

import c.d.b.a.a.z.b_2;
import c.d.b.a.a.z.c_2;
import c.d.b.a.e.a.jo2;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        jo2.c().a(this, null, new c_2() {

                    @Override
                    public void a(b_2 status) {

                    }
                });

        new AppOpenManager(this);
    }
}
