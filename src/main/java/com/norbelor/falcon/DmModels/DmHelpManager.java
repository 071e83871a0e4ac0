/*
 * Shows a one-time help prompt for one of four features (Bitwriter, Flash, D2D, PRG1000). It has
 * Yes and No buttons and a "don't show again" checkbox. The feature tag picks the dialog title and
 * message. The tag is also the preferences key that records whether to prompt again. Callers must
 * call initWithTag first, because it sets the tag, activity, callback and dialog builder, and then
 * call startMangerinView. Yes stores the choice, tells the callback true, and opens that feature's
 * help activity. No stores the choice and tells the callback false.
 */
package com.norbelor.falcon.DmModels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.preferences.DmPreferencesManager;
import com.norbelor.falcon.screen.dm_help.DmHelpBitwriterViewController;
import com.norbelor.falcon.screen.dm_help.DmHelpDDViewController;
import com.norbelor.falcon.screen.dm_help.DmHelpFlashViewController;
import com.norbelor.falcon.screen.dm_help.DmHelpPRG1000ViewController;

public class DmHelpManager
{

	/**
	 * The four HELP_ values are both the tags passed to initWithTag and the preference keys that
	 * reset clears.
	 */
	public static final String	HELP_BITWRITER		= "Help Bitwriter";

	public static final String	HELP_FLASH			= "Help Flash";

	public static final String	HELP_D2D			= "Help D2D";
	
	public static final String	HELP_PRG1000		= "Help PRG1000";

	public static final String	BITWRITER_TITLE		= "Bitwriter";

	public static final String	FLASH_TITLE			= "Flash";

	public static final String	D2D_TITLE			= "D2D Logger";
	
	public static final String	PRG1000_TITLE		= "PRG1000";

	public static final String	BITWRITER_MESSAGE	= "This is the first time when you use the Bitwriter feature\n\nWould you like some help ?";

	public static final String	FLASH_MESSAGE		= "This is the first time when you use the Flash feature \n\nWould you like some help ?";

	public static final String	D2D_MESSAGE			= "This is the first time when you use D2D Logger feature \n\nWould you like some help ?";

	public static final String	PRG1000_MESSAGE		= "This is the first time when you use PRG1000 feature \n\nWould you like some help ?";
	
	public static final String	ALERT_BUTTON_YES	= "Yes";

	public static final String	ALERT_BUTTON_NO		= "No";

	private AlertDialog.Builder	builder;

	private String				helpTag;

	private String				message;

	private String				title;

	/**
	 * Set by the checkbox listener and read when either button is clicked; it starts false, so
	 * leaving the box unticked keeps the prompt enabled.
	 */
	private boolean				dontShowTheMessageAgain;

	private Activity			mActivity;

	private UserWantsHelp_Callback		userWantsHelpCallback;

	public DmHelpManager()
	{

	}

	public void userWantsHelp(boolean yesOrNo)
	{

	}

	/**
	 * The tags are distinct, so at most one branch sets the title and message; an unknown tag
	 * leaves the dialog with neither.
	 */
	private void createHelpView()
	{
		if (helpTag.equals(HELP_BITWRITER))
		{
			builder.setTitle(BITWRITER_TITLE);
			builder.setMessage(BITWRITER_MESSAGE);
		}

		if (helpTag.equals(HELP_FLASH))
		{
			builder.setTitle(FLASH_TITLE);
			builder.setMessage(FLASH_MESSAGE);
		}

		if (helpTag.equals(HELP_D2D))
		{
			builder.setTitle(D2D_TITLE);
			builder.setMessage(D2D_MESSAGE);
		}

		if (helpTag.equals(HELP_PRG1000))
		{
			builder.setTitle(PRG1000_TITLE);
			builder.setMessage(PRG1000_MESSAGE);
		}
	}

	/**
	 * Builds the dialog but does not show it, and returns this so the call can be chained into
	 * startMangerinView.
	 */
	public DmHelpManager initWithTag(String tag, Activity mActivity, UserWantsHelp_Callback userWantsHelpCallback)
	{
		this.helpTag = tag;
		this.mActivity = mActivity;
		this.userWantsHelpCallback = userWantsHelpCallback;

		// The checkbox layout is inflated separately and set as the dialog's custom view, so its
		// state can be read in the button handlers.
		View checkBoxView = View.inflate(mActivity, R.layout.checkbox, null);
		CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				dontShowTheMessageAgain = isChecked;
			}
		});

		checkBox.setText("Don't show me this message again");

		builder = new AlertDialog.Builder(mActivity);
		// setCancelable(false) stops back-press dismissal, so the dialog only closes through Yes
		// or No, and one of the two callbacks always runs.
		builder.setView(checkBoxView).setCancelable(
				false).setPositiveButton(ALERT_BUTTON_YES, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// remember the choice in the preferences
				setUserWantsToShowHelp(!dontShowTheMessageAgain);

				dialog.cancel();
				if (userWantsHelpCallback != null)
					userWantsHelpCallback.userWantsHelp(true);
				// Runs after the callback, using the tag stored by initWithTag.
				launchHelpController(helpTag);
			}
		});
		builder.setNegativeButton(ALERT_BUTTON_NO, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{

				// remember the choice in the preferences
				setUserWantsToShowHelp(!dontShowTheMessageAgain);

				dialog.cancel();
				if (userWantsHelpCallback != null)
					userWantsHelpCallback.userWantsHelp(false);
			}
		});

		createHelpView();

		return this;
	}

	/**
	 * If prompting is turned off for this tag, the callback gets false straight away, so the
	 * caller carries on as if the user pressed No; builder is null only if initWithTag was never
	 * called.
	 */
	public void startMangerinView(Activity mActivity)
	{
		if (doesUserWantToShowHelp())
		{
			if (builder != null)
			{
				builder.show();
			}
		} else
		{
			if (userWantsHelpCallback != null)
				userWantsHelpCallback.userWantsHelp(false);
		}
	}

	/**
	 * Removes the stored choice for all four tags; with no stored value doesUserWantToShowHelp
	 * returns true, so every prompt shows again.
	 */
	public static void reset()
	{
		String validKeys[] = { HELP_BITWRITER, HELP_FLASH, HELP_D2D, HELP_PRG1000 };

		for (String key : validKeys)
		{
			DmPreferencesManager.remove(key);
		}
	}

	/**
	 * Any exception from starting the activity is logged at debug level and not rethrown.
	 */
	public static void launchBitwriterHelpFromViewController(Activity mActivity)
	{
		try
		{
			Intent mIntent = new Intent(mActivity, DmHelpBitwriterViewController.class);
			mActivity.startActivity(mIntent);
		} catch (Exception e)
		{
			Log.d("in launch DmHelpBitwriterViewController", e.toString());
		}
	}

	public static void launchFlashHelpFromViewController(Activity mActivity)
	{
		try
		{
			Intent mIntent = new Intent(mActivity, DmHelpFlashViewController.class);
			mActivity.startActivity(mIntent);
		} catch (Exception e)
		{
			Log.d("in launch DmHelpFlashViewController", e.toString());
		}

	}

	public static void launchD2DHelpFromViewController(Activity mActivity)
	{
		try
		{
			Intent mIntent = new Intent(mActivity, DmHelpDDViewController.class);
			mActivity.startActivity(mIntent);
		} catch (Exception e)
		{
			Log.d("in launch DmHelpDDViewController", e.toString());
		}

	}

	public static void launchPRG1000HelpFromViewController(Activity mActivity)
	{
		try
		{
			Intent mIntent = new Intent(mActivity, DmHelpPRG1000ViewController.class);
			mActivity.startActivity(mIntent);
		} catch (Exception e)
		{
			Log.d("in launch launchPRG1000HelpFromViewController", e.toString());
		}

	}

	/**
	 * A missing preference means the user has never answered, so the prompt shows; otherwise the
	 * stored "1" or "0" goes through HardwareUtils.stringToBoolean.
	 */
	private boolean doesUserWantToShowHelp()
	{
		String value = DmPreferencesManager.getValueString(helpTag);
		return value == null ? true : HardwareUtils.stringToBoolean(value);
	}

	private void setUserWantsToShowHelp(boolean wants)
	{
		DmPreferencesManager.setValue(helpTag, wants ? "1" : "0");
	}

	/**
	 * A tag that matches none of the four constants launches nothing.
	 */
	private void launchHelpController(String helpTag)
	{
		if (helpTag.equals(HELP_BITWRITER))
		{

			launchBitwriterHelpFromViewController(mActivity);
		} else if (helpTag.equals(HELP_FLASH))
		{

			launchFlashHelpFromViewController(mActivity);
		} else if (helpTag.equals(HELP_D2D))
		{
			launchD2DHelpFromViewController(mActivity);
		}else if(helpTag.equals(HELP_PRG1000))
		{
			launchPRG1000HelpFromViewController(mActivity);
		}
	}

	private static boolean isValidKey(String key)
	{
		boolean res = false;
		String validKeys[] = { HELP_BITWRITER, HELP_FLASH, HELP_D2D };

		for (String validKey : validKeys)
		{
			if (validKey.equals(key))
			{
				res = true;
				break;
			}
		}

		return res;
	}
}
