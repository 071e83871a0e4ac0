/*
 * Declares an empty class with no fields or methods.
 */
package com.norbelor.falcon.DmServer.dm_user_settings;

public class DmUserSettings_Strings {
}
