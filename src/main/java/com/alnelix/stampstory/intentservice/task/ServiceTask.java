/*
 * Base for service tasks: execute wraps the subclass's doWork in start and end log lines under the
 * tag given at construction and reports the elapsed time.
 */
package com.alnelix.stampstory.intentservice.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;

public abstract class ServiceTask {
    private String tag = null;

    public ServiceTask(String tag) {
        this.tag = tag;
    }

    protected abstract void doWork(Context context, Intent intent);

    public void execute(Context context, Intent intent) {
        long millis = new Date().getTime();
        Log.i(tag, "Executing task... Time: " + millis);

        doWork(context, intent);

        long nowMillis = new Date().getTime();
        // Integer division truncates the duration, e.g. a 1999 ms run logs as 1s.
        Log.i(tag, "Exiting task... Time: " + nowMillis + ". Duration: " + (nowMillis - millis) / 1000 + "s");
    }
}
