/*
 * Logging contract with info and debug methods, each taking a tag and a message and returning an
 * int.
 */
package com.jalmetor.momagiclamp.photoview.log;

public interface Logger {

	int i(String tag, String string);

	int d(String tag, String string);

}
