/*
 * Callback through which a document row's info button hands its DmKitDocument to the screen.
 */
package com.norbelor.falcon.screen.dm_kit_documents_view_vontroller;

import com.norbelor.falcon.DmServer.DmKitDocument.DmKitDocument;

public interface BtnInfoCallBackDocument {
	
	public void onBtnClick(DmKitDocument kitDoc) ;
}
