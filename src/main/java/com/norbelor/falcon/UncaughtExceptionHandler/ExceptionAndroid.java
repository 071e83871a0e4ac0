/*
 * Declares an empty checked exception type with no fields or behaviour.
 */
package com.norbelor.falcon.UncaughtExceptionHandler;

public class ExceptionAndroid extends Exception{
}
