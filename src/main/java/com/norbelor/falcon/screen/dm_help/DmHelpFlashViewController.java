/*
 * Shows the steps for preparing a module connection before flashing or vehicle lookup, as one
 * styled text block. onCreate inflates the layout and fills the single label from an HTML string.
 * It applies the bold custom font only if the font loader returned one.
 */
package com.norbelor.falcon.screen.dm_help;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.FontLoader;

public class DmHelpFlashViewController extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_help_flash_view_controller);

        // This must run after setContentView, because the id is resolved against the inflated
        // layout.
        TextView labelHelpFlash = (TextView) findViewById(R.id.label_text_help_flash);

        Typeface typeFaceCopperPlateBold = FontLoader.getTypeFace(this, "CopperPlateBold");

        // Colored font tags become color spans, so the red warning word in step 1 stays red after
        // the typeface changes. The trailing empty string adds nothing to the text.
        labelHelpFlash.setText(Html.fromHtml( "1. <font size=\"3\" face=\"Impact\" color=\"red\"> Disconnect </font></b><font size=\"3\" face=\"Impact\" color=\"black\">12V supply </font></b>from<b><font size=\"3\" face=\"Impact\" color=\"black\">Module </font></b>(if connected)<br /><br />" +
                "2. Plug the<b><font size=\"3\" face=\"Impact\" color=\"blue\"> BLUE</font></b> connector into the mini<b><font size=\"3\" face=\"Impact\" color=\"black\"> D2D</font></b> connector of <b><font size=\"3\" face=\"Impact\" color=\"black\">NorbeLor3.</font></b><br /><br />" +
                "3. Plug the<b><font size=\"3\" face=\"Impact\" color=\"gray\"> WHITE</font></b> connector into the white D2D port on a compatible <b><font size=\"3\" face=\"Impact\" color=\"black\">XPRESSKIT interface.</font></b><br /><br />" +
                "4. Plug the <b><font size=\"3\" face=\"Impact\" color=\"black\">NorbeLor3</font></b> to the <b><font size=\"3\" face=\"Impact\" color=\"black\">vehicle OBD2</font></b> diagnostic connector.\n<br /><br />" +
                "5. Proceed to <b><font size=\"3\" face=\"Impact\" color=\"black\">Vehicle Lookup </font></b>for new install or to <b><font size=\"3\" face=\"Impact\" color=\"black\">Flash your module </font></b>to configure the interface. <br /><br />" +
                ""));

        // With no loaded typeface, the label simply keeps the font set in the layout.
        if (typeFaceCopperPlateBold != null) {
            if (labelHelpFlash != null) {
                labelHelpFlash.setTypeface(typeFaceCopperPlateBold);
            }
        }

    }

}
