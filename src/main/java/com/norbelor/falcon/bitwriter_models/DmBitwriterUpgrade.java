/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.norbelor.falcon.bitwriter_models;

public class DmBitwriterUpgrade
{
}
