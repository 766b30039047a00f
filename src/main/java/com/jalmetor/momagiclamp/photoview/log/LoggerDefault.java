package com.jalmetor.momagiclamp.photoview.log;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class LoggerDefault implements Logger {

    @Override
    public int i(String tag, String string) {
        return Log.i(tag, string);
    }

    @Override
    public int d(String tag, String string) {
        return Log.d(tag, string);
    }
}
