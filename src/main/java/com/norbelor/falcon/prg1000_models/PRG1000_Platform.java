/*
 * Holds one platform entry's text fields as read from the lookup XML.
 */
package com.norbelor.falcon.prg1000_models;

public class PRG1000_Platform {
	
	public String	platform;
	public String pt_version;
	public String fw_version;
	public String version;
	public String pck_generator_version;
	public String fileName;

}
