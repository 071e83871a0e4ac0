/*
 * Tells the adapter what a row is: isSection() returns 0 for headers, other values for document
 * rows.
 */
package com.norbelor.falcon.screen.dm_kit_documents_view_vontroller;

public interface ItemDocument {
	
	 public int isSection();

}
