/*
 * Shows the numbered wiring steps for connecting the device through its D2D connectors, ending
 * with a pointer to the logger screen. The activity holds no state beyond onCreate. onCreate
 * inflates the layout, finds one label and sets its text from an HTML string. Only when the font
 * loader yields a typeface does it switch the label to that bold font.
 */
package com.norbelor.falcon.screen.dm_help;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.FontLoader;

public class DmHelpDDViewController extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_help_ddview_controller);

        // The id is resolved against the layout inflated on the line above. It must exist in that
        // layout, or the setText call below fails on a null label.
        TextView labelHelpD2D = (TextView) findViewById(R.id.label_text_help_d2d);

        Typeface typeFaceCopperPlateBold = FontLoader.getTypeFace(this, "CopperPlateBold");

        // Each step ends with two br tags, which Html.fromHtml turns into line breaks, so a blank
        // line separates the steps. The literal newline characters inside some steps are treated
        // by the HTML parser as ordinary whitespace and add no break of their own.
        labelHelpD2D.setText(Html.fromHtml("1. Plug the<b><font size=\"3\" face=\"Impact\" color=\"blue\"> BLUE</font></b> connector into the mini<b><font size=\"3\" face=\"Impact\" color=\"black\"> D2D</font></b> connector of <b><font size=\"3\" face=\"Impact\" color=\"black\">NorbeLor3.</font></b><br /><br />" +
                "2. Plug the<b><font size=\"3\" face=\"Impact\" color=\"gray\"> WHITE</font></b> connector into the white D2D port on the <b><font size=\"3\" face=\"Impact\" color=\"black\">XPRESSKIT module.</font></b><br /><br />" +
                "3. Plug the<b><font size=\"3\" face=\"Impact\" color=\"red\"> RED</font></b> connector into the white D2D port from the <b><font size=\"3\" face=\"Impact\" color=\"black\">DIRECTED Remote Starter/Security System(optional).</font></b><br /><br />" +
                "4. Plug the <b><font size=\"3\" face=\"Impact\" color=\"black\">NorbeLor3</font></b> to the <b><font size=\"3\" face=\"Impact\" color=\"black\">vehicle OBD2</font></b> diagnostic connector.\n<br /><br />" +
                "5. Make all other wire connections (module-to-module and module-to-<b><font size=\"3\" face=\"Impact\" color=\"black\">vehicle</font></b>), according to the firmware installation guide .<br /><br />" +
                "6. Connect <b><font size=\"3\" face=\"Impact\" color=\"black\">12V supply </font></b>to the <b><font size=\"3\" face=\"Impact\" color=\"black\">XPRESSKIT module. </font></b><br /><br />" +
                "7. Connect <b><font size=\"3\" face=\"Impact\" color=\"black\">12V supply </font></b>to the <b><font size=\"3\" face=\"Impact\" color=\"black\">DIRECTED Remote Starter/Security System.</font></b><br /><br />" +
                "8. Proceed to D2D Logger. "));


        // Both checks must pass before the font is applied. A null typeface leaves the layout's
        // own font in place.
        if (typeFaceCopperPlateBold != null) {
            if (labelHelpD2D != null) {
                labelHelpD2D.setTypeface(typeFaceCopperPlateBold);
            }
        }

    }

}
