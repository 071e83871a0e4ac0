/*
 * Declares an empty public class with no fields or methods.
 */
package com.norbelor.falcon.sio;

public class SioBT_LE
{
}
