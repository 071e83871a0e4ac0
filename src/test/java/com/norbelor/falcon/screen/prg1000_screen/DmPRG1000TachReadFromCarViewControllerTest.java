package com.norbelor.falcon.screen.prg1000_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PRG-1000 tach and diagnostics from the start: the tach read from the vehicle ends with "I'm done",
 * back on the one PRG-1000 menu, and the diagnostics go on with their result alert; Back leads to the
 * main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DmPRG1000TachReadFromCarViewControllerTest {

	@Test
	public void imDoneEndsTheTachReadAndTheDiagnosticsGoOnThenBackLeavesThePRG1000Menu() {
		AppHost host = AppHost.launch();
		DmMainMenuViewController menu = host.firstRun(null, null);
		host.run(500);
		ListView home = host.homeList();
		home.performItemClick(home.getChildAt(5), 5, 5); // PRG-1000, below the Utilities header
		host.runUntil(PRG1000_MainMenuActivity.class, 10000).findViewById(R.id.rlTach).performClick();
		host.runUntil(DmPRG1000TachMainViewController.class, 10000).findViewById(R.id.rlReadTachFromVehicle).performClick();
		Activity tach = host.runUntil(DmPRG1000TachReadFromCarViewController.class, 10000);
		TextView rpm = (TextView) tach.findViewById(R.id.labelTach);
		for (int i = 0; i < 100 && !"750".equals(rpm.getText().toString()); i++) {
			host.run(100);
		}
		assertEquals("750", rpm.getText().toString());

		Button done = (Button) tach.findViewById(R.id.Button_save);
		assertEquals(tach.getString(R.string.im_done), done.getText().toString());
		done.performClick();
		host.runUntil(PRG1000_MainMenuActivity.class, 10000).findViewById(R.id.rlDiagnostic).performClick();
		Activity diagnostics = host.runUntil(DmPRG1000DiagnosticMainViewController.class, 10000);
		diagnostics.findViewById(R.id.rlReadnumberOfProgrammedRemotes).performClick();
		String result = diagnostics.getString(R.string.programmed_remotes) + "\n\n2";
		for (int i = 0; i < 100 && !host.describe().contains(result); i++) {
			host.run(100);
		}
		host.run(500);

		// The result alert shows its text above its buttons.
		TextView text = (TextView) diagnostics.findViewById(R.id.tvBotom);
		assertEquals(result, text.getText().toString());
		assertTrue(text.isShown() && text.getBottom() <= diagnostics.findViewById(R.id.llBottomButtonsAlertFragment).getTop());

		diagnostics.onBackPressed();
		host.runUntil(PRG1000_MainMenuActivity.class, 10000).onBackPressed();
		host.runUntil(DmMainMenuViewController.class, 10000);
	}
}
