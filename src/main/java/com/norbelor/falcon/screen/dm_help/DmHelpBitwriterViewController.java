/*
 * Shows the setup instructions for connecting through a bitwriter port as one formatted text
 * block. onCreate inflates the layout and looks up the single label. It fills that label with HTML
 * parsed by Html.fromHtml into styled text. It then applies the bold custom typeface, but only if
 * the font loader returned one.
 */
package com.norbelor.falcon.screen.dm_help;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.FontLoader;

public class DmHelpBitwriterViewController extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_help_bitwriter_view_controller);

        // This lookup has to come after setContentView, because findViewById searches the layout
        // that was just inflated into this activity.
        TextView labelHelpD2D = (TextView) findViewById(R.id.label_text_help_bitwriter);

        Typeface typeFaceCopperPlateBold = FontLoader.getTypeFace(this, "CopperPlateBold");
        Typeface typeFaceCopperPlate = FontLoader.getTypeFace(this, "CopperPlate");

        // Html.fromHtml turns the bold and font-color tags into styled spans. The warning and the
        // highlighted words therefore keep their colors even after the label's typeface is
        // replaced below.
        labelHelpD2D.setText(Html.fromHtml("<font size=\"3\"  color=\"red\">Warning<br />There is a special cable required to flash the 4 Pin type<b><font size=\"3\" face=\"Impact\" color=\"red\"> ESP</font></b> module such as on the avital platforms.  Cable is not yet available. <br /><br /></font>"
                + "1. 	Plug the<b><font size=\"3\" face=\"Impact\" color=\"blue\"> BLUE</font></b> connector into the mini<b><font size=\"3\" face=\"Impact\" color=\"black\"> D2D</font></b> connector of <b><font size=\"3\" face=\"Impact\" color=\"black\">NorbeLor3.</font></b><br /><br />"
                + "2. Plug the BLACK connector into the 3-pin <b><font size=\"3\" face=\"Impact\" color=\"black\">Bitwriter</font></b> port from <b><font size=\"3\" face=\"Impact\" color=\"black\">DIRECTED Remote Starter/Security System.\n</font></b><br /><br />"
                + "3. Plug the <b><font size=\"3\" face=\"Impact\" color=\"black\">NorbeLor3</font></b> to the <b><font size=\"3\" face=\"Impact\" color=\"black\">vehicle OBD2</font></b> diagnostic connector.\n<br /><br />"
                + "4. Connect <b><font size=\"3\" face=\"Impact\" color=\"black\">12V supply</font></b> to <b><font size=\"3\" face=\"Impact\" color=\"black\">DIRECTED Remote Starter/ Security System.\n</font></b>"));

        // When the font cannot be loaded, the label keeps the typeface defined in the layout.
        if (typeFaceCopperPlateBold != null) {
            if (labelHelpD2D != null) {
                labelHelpD2D.setTypeface(typeFaceCopperPlateBold);
            }
        }

    }

}
