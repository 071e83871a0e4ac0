/*
 * Logs in an account on first run, opens Flash Your Module, and dismisses its help prompt. Through
 * the editor it then creates an NVFS entry named REMOTE_CFG with four data bytes. After saving,
 * the test polls the latest alert dialog until it reads Write complete, then closes the editor,
 * the entry list and the kit screen in that order. It reopens the kit and its entry list, selects
 * the row carrying the new name, and expects AppHost.describe() to show the name and the data
 * joined by " | ".
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Kit configuration: the NVFS editor writes a new entry to the kit, and the next detection reads it back. */
@RunWith(RobolectricTestRunner.class)
public class DmKitConfigureNVFSEditorViewControllerTest {

	@Test
	public void aNewEntryIsWrittenToTheKitAndReadBack() {
		AppHost host = AppHost.launch();
		host.firstRun("tester", "tester-pass"); // an account that may edit NVFS

		DmKitFlashViewController kit = openKit(host);
		// The help prompt is the latest dialog once the kit screen opens. The test ticks its
		// checkbox, then presses the negative button to dismiss it so the kit screen is in front.
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		help.findViewById(R.id.checkbox).performClick();
		help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		DmKitConfigureNVFSViewController entries = openEntries(host, kit);
		// The action_settings menu item opens the editor for a new entry, which the next runUntil
		// waits for.
		shadowOf(entries).clickMenuItem(R.id.action_settings); // new entry
		DmKitConfigureNVFSEditorViewController editor = host.runUntil(DmKitConfigureNVFSEditorViewController.class, 10000);
		((EditText) editor.findViewById(R.id.label_nvfs_entry_name)).setText("REMOTE_CFG");
		((EditText) editor.findViewById(R.id.label_nvfs_data)).setText("12 AB 00 7F");
		editor.findViewById(R.id.btn_save).performClick();
		// Runs the host in steps of 100, up to 10000, re-reading the latest dialog's message after
		// each step until it equals Write complete.
		for (int waited = 0; waited < 10000 && !"Write complete".equals(lastMessage()); waited += 100) {
			host.run(100);
		}
		assertEquals("Write complete", lastMessage());
		// Screens are finished from the top down so that each following runUntil can reach the
		// screen beneath.
		editor.finish();
		host.runUntil(DmKitConfigureNVFSViewController.class, 10000).finish();
		host.runUntil(DmKitFlashViewController.class, 10000).finish();

		ListView list = (ListView) openEntries(host, openKit(host)).findViewById(R.id.nvfs_listview); // a new detection dumps the kit's NVFS again
		// The list items are compared with the entry name directly. If no row matches, the
		// selection is left as it was and the describe check below fails.
		for (int row = 0; row < list.getCount(); row++) {
			if ("REMOTE_CFG".equals(list.getItemAtPosition(row))) {
				list.setSelection(row);
			}
		}
		host.run(200);
		// describe() is also the assertion message, so a failure prints what the host was showing.
		assertTrue(host.describe(), host.describe().contains("REMOTE_CFG | 12 AB 00 7F"));
	}

	/**
	 * String.valueOf turns a null message into the text "null", so polling does not throw when the
	 * latest dialog has no message.
	 */
	private static String lastMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * Index 1 of the home list is Flash Your Module. The helper waits for the main menu and for
	 * the kit screen, giving each a further 500.
	 */
	private static DmKitFlashViewController openKit(AppHost host) {
		DmMainMenuViewController menu = host.runUntil(DmMainMenuViewController.class, 10000);
		host.run(500);
		ListView home = host.homeList();
		home.performItemClick(home.getChildAt(1), 1, 1); // Utilities: Flash Your Module
		DmKitFlashViewController kit = host.runUntil(DmKitFlashViewController.class, 10000);
		host.run(500);
		return kit;
	}

	/**
	 * linear38 is the NVFS row. The helper runs the host in steps of 100, up to 20000, until the
	 * row is shown, then clicks it whether or not it appeared.
	 */
	private static DmKitConfigureNVFSViewController openEntries(AppHost host, DmKitFlashViewController kit) {
		View nvfsRow = kit.findViewById(R.id.linear38);
		for (int waited = 0; waited < 20000 && !nvfsRow.isShown(); waited += 100) {
			host.run(100);
		}
		nvfsRow.performClick();
		DmKitConfigureNVFSViewController entries = host.runUntil(DmKitConfigureNVFSViewController.class, 10000);
		host.run(500);
		return entries;
	}
}
