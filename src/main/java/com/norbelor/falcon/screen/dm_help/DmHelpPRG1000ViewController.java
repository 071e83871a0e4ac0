/*
 * Shows a help screen in several sections, with four headings, five text blocks and two frame
 * animations. onCreate inflates the layout and sets HTML text on the fourth heading and on each
 * text block via Html.fromHtml. It loads two animation-list drawables into image views, keeps them
 * in fields, and applies the bold custom font to each text view when that font is available.
 * onResume, which Android calls after onCreate and on every return to the foreground, restarts
 * both animations through those fields, so they must be assigned in onCreate first. A nested
 * WebViewClient subclass keeps link navigation inside the WebView it is attached to.
 */
package com.norbelor.falcon.screen.dm_help;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.FontLoader;

public class DmHelpPRG1000ViewController extends BaseActivity {

    /**
     * Animation shown in the adapter-cable image view. It is assigned in onCreate and restarted in
     * onResume.
     */
    private AnimationDrawable animator1;
    /**
     * Animation shown in the serial-number image view. It has the same lifecycle as animator1.
     */
    private AnimationDrawable animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout. An id absent from it yields null.
        setContentView(R.layout.activity_dm_help_prg1000_view_controller);

        // The opened stream is not used; failures are only logged
        try {
            getAssets().open("gif/img_prg1000_h2.gif").close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = (TextView) findViewById(R.id.tvTitle);
        TextView title_2 = (TextView) findViewById(R.id.tvTitle_2_Read_vehicle_tach);
        TextView title_3 = (TextView) findViewById(R.id.tvTitle_3_How_to_use);
        TextView title_4 = (TextView) findViewById(R.id.tvTitle_4_Using_With_ADPT);

        // Only this heading gets its text from code. The other three headings keep the text given
        // in the layout.
        title_4.setText(Html.fromHtml(("Using with<b><font size=\"3\" face=\"Impact\" color=\"#FFA500\"> ADPT-AS10482</font></b>")));
        TextView labelHelpPRG1000 = (TextView) findViewById(R.id.label_text_help_prg1000);
        TextView labelHelpPRG1000_2 = (TextView) findViewById(R.id.label_text_help_prg1000_2);
        TextView labelHelpPRG1000_3 = (TextView) findViewById(R.id.label_text_help_prg1000_3);
        TextView label_text_help_prg1000_4 = (TextView) findViewById(R.id.label_text_help_prg1000_4);
        TextView label_text_help_prg1000_5 = (TextView) findViewById(R.id.label_text_help_prg1000_5);

        ImageView imgEasyFob = (ImageView) findViewById(R.id.webViewAnimGifPRG1000Help);
        imgEasyFob.setImageResource(android.R.color.transparent);
        // getDrawable returns the drawable built from this resource. The cast below requires it to
        // be an animation-list, otherwise onCreate throws a ClassCastException.
        imgEasyFob.setImageResource(R.drawable.prg1000_help_animation_serial_number);
        animator = (AnimationDrawable) imgEasyFob.getDrawable();

        ImageView iv_antenna_plug = (ImageView) findViewById(R.id.iv_antenna_plug);
        iv_antenna_plug.setImageResource(android.R.color.transparent);
        iv_antenna_plug.setImageResource(R.drawable.prg1000_help_animation_using_with_adpt);
        // Keeping the drawable in a field lets onResume control the animation without looking the
        // view up again.
        animator1 = (AnimationDrawable) iv_antenna_plug.getDrawable();


        Typeface typeFaceCopperPlateBold = FontLoader.getTypeFace(this, "CopperPlateBold");
        Typeface typeFaceCopperPlate = FontLoader.getTypeFace(this, "CopperPlate");

        // The serial-number range and the examples are display text only. Nothing in this class
        // reads or compares a serial number.
        labelHelpPRG1000.setText(Html.fromHtml("1. Please check last 7 digits of the NorbeLor3 serial number.<br /><br />"
                + "2. If the number is between<b><font size=\"3\" face=\"Impact\" color=\"#FFA500\"> 0000000</font></b> and<b><font size=\"3\" face=\"Impact\" color=\"#FFA500\"> 0002500</font></b><br />"
                + " you will need a special cable to access the PRG-1000 features.<br /><br />"
                + "E.g<br /><br />The NorbeLor3 with the serial number<b><font size=\"3\" face=\"Impact\" color=\"#FFA500\"> 098253FLC0001850</font></b> require this cable.<br />"));

        labelHelpPRG1000_2.setText(Html.fromHtml("The NorbeLor3 with the serial number<b><font size=\"3\" face=\"Impact\" color=\"#008000\"> 098253FLC0002850 </font></b> doesn't require this cable.<br />"));

        labelHelpPRG1000_3.setText(Html.fromHtml("There is a special cable required to identify the analog wire tach from vehicle.<br />"
                + "<b><font size=\"3\"  color=\"#FFA500\"> This cable is not available yet<br />"));

        label_text_help_prg1000_4.setText(Html.fromHtml("1. 	Plug the<b><font size=\"3\" face=\"Impact\" color=\"blue\"> BLUE</font></b> connector into the mini<b><font size=\"3\" face=\"Impact\" color=\"black\"> D2D</font></b> connector of <b><font size=\"3\" face=\"Impact\" color=\"black\">NorbeLor3.</font></b><br /><br />" +
                "2. Plug the WHITE connector into ANTENNA  port from <b><font size=\"3\" face=\"Impact\" color=\"black\">Remote Starter System.</font></b><br /><br />" +
                "3. Plug the <b><font size=\"3\" face=\"Impact\" color=\"black\">NorbeLor3</font></b> to the <b><font size=\"3\" face=\"Impact\" color=\"black\">vehicle OBD2</font></b> diagnostic connector.\n<br /><br />" +
                "4. Connect <b><font size=\"3\" face=\"Impact\" color=\"black\">12V supply</font></b> to <b><font size=\"3\" face=\"Impact\" color=\"black\">Remote Starter/ Security System.\n</font></b>"));

        label_text_help_prg1000_5.setText(Html.fromHtml("1. Unplug the RF cable from antenna.<b><br />" +
                "<br />" +
                "2. Plug the RF cable to the <b><font size=\"3\" face=\"Impact\" color=\"#FFA500\">ADPT-AS10482 </font></b><b>adapter cable.</b><br />" +
                "*Depending on which type of RF cable is supplied with the remote starter , make sure to plug it to the correct connector port. <br /><br />" +
                "3. Open the DIRECTECHS mobile APP and launch PRG-1000 app. <br /><br />" +
                "4. Once programming is complete unplug the RF cable from <b><font size=\"3\" face=\"Impact\" color=\"#FFA500\">ADPT-AS10482 </font></b>and plug it back into the antenna<br />" +
                ""));

        // A single typeface check guards all nine views. The first three headings are touched
        // nowhere else, so these null checks are their only guard against an id missing from the
        // layout.
        if (typeFaceCopperPlateBold != null) {
            if (title != null) {
                title.setTypeface(typeFaceCopperPlateBold);
            }
            if (title_2 != null) {
                title_2.setTypeface(typeFaceCopperPlateBold);
            }
            if (title_3 != null) {
                title_3.setTypeface(typeFaceCopperPlateBold);
            }

            if (title_4 != null) {
                title_4.setTypeface(typeFaceCopperPlateBold);
            }
            if (labelHelpPRG1000 != null) {
                labelHelpPRG1000.setTypeface(typeFaceCopperPlateBold);
            }
            if (labelHelpPRG1000_2 != null) {
                labelHelpPRG1000_2.setTypeface(typeFaceCopperPlateBold);
            }
            if (labelHelpPRG1000_3 != null) {
                labelHelpPRG1000_3.setTypeface(typeFaceCopperPlateBold);
            }
            if (label_text_help_prg1000_4 != null) {
                label_text_help_prg1000_4.setTypeface(typeFaceCopperPlateBold);
            }
            if (label_text_help_prg1000_5 != null) {
                label_text_help_prg1000_5.setTypeface(typeFaceCopperPlateBold);
            }
        }

    }

    /**
     * The restart lives in onResume so that the animations play again each time the screen returns
     * to the foreground, not only when it is first created.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        // AnimationDrawable.start has no effect while the animation is already running. Stopping
        // it first makes every resume restart the animation from its first frame.
        animator.stop();
        animator.start();

        animator1.stop();
        animator1.start();

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps navigation inside the
            // WebView, instead of handing the link to another app.
            view.loadUrl(url);
            return true;
        }

    }
}
