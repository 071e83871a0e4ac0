/*
 * Declares an empty public class with no fields or methods.
 */
package com.norbelor.falcon.utils;

public class TBXML {

}
