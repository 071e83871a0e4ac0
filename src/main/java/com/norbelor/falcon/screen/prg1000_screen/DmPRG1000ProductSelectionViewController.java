/*
 * Shows the starter products for the brand chosen earlier and lets the user go on to function
 * programming or back to the main menu. The PRG1000 interface comes from the shared DataHolder, is
 * kept in a static field and feeds the list adapter. Before the function screen starts, the
 * interface and the chosen starter are put into DataHolder. Messages posted to mHandler are mapped
 * to one shared alert fragment showing a progress, warning or error view. Any button press on that
 * alert returns to the main menu, while an attached-starter message closes this screen.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000.PRG1000ProductSelectionListAdapter;
import com.norbelor.falcon.utils.BlurBehind;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmPRG1000ProductSelectionViewController extends BaseActivity implements AlertFragment.ButtonPressHandler {
    /**
     * Fixed switch for the verbose lifecycle logs below; with false every Log.v call guarded by it
     * is skipped.
     */
    private static final boolean D = true;
    private static final String TAG = "DmPRG1000BrandSelectionViewController";

    /**
     * Shared by the click listener, the handler and the lifecycle methods; onCreate fills it from
     * DataHolder and onDestroy sets it back to null.
     */
    public static DmPRG1000Interface prg1000Interface;

    private PRG1000ProductSelectionListAdapter adapterArray;
    private ListView productListView;
    /**
     * Holds the latest viewFullDetails() result, refreshed on every onResume and handed to the
     * adapter.
     */
    private boolean fullDetails;



    private DmPRG1000Manager.DmPRG1000StarterInfo productsArray[];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_prg1000_product_selection_view_controller);

        // taking the PRG1000 interface handed over by the previous screen
        prg1000Interface = (DmPRG1000Interface) DataHolder.getInstance().getData3();

        TextView labelProductsInfo = (TextView) findViewById(R.id.tvProductInfo);
        labelProductsInfo.setText(getString(R.string.product_info));

        // The continue button is the only way forward; the list rows themselves take no clicks.
        Button buttonFunctionProgramming = (Button) findViewById(R.id.btn_prg_continue);
        buttonFunctionProgramming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always takes index 0 of availableProducts(), so the array must hold at least one
                // product, or an ArrayIndexOutOfBoundsException is thrown here.
                gotoDmPRG1000FunctionViewController(prg1000Interface.availableProducts()[0]);
            }
        });

        // Font lookup may return null, in which case both views keep their default typeface.
        Typeface typeFace = FontLoader.getTypeFace(this,"CopperPlateBold");
        if (typeFace != null) {

            if (labelProductsInfo != null) labelProductsInfo.setTypeface(typeFace);

            if (buttonFunctionProgramming != null) buttonFunctionProgramming.setTypeface(typeFace);

        }


        productListView = (ListView) findViewById(R.id.listViewProductSelection);

        // Built here with the current settings and rebuilt in onResume, so the list shows up even
        // before the first resume.
        adapterArray = new PRG1000ProductSelectionListAdapter(this, prg1000Interface, viewFullDetails());
        productListView.setAdapter(adapterArray);
        // Passing null removes both item listeners, leaving the rows display-only.
        productListView.setOnItemClickListener(null);
        productListView.setOnItemLongClickListener(null);


        // On a fresh start a new alert fragment is added over the content view; after recreation
        // initFragment is called instead of adding another one.
        if (savedInstanceState == null) {
            fragment = new AlertFragment();
            addFragment(android.R.id.content, fragment, "com.norbelor.falcon.ALERT_FRAGMENT_TAG");

        } else {
            initFragment();
        }

        // Registers mHandler with the interface so its status messages reach the switch below.
        prg1000Interface.setHandler(mHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (D) Log.v(TAG, "++ ON START ++");
        // The selected brand becomes the screen title each time the activity becomes visible.
        setTitle(prg1000Interface.getSelectedBrand());
        prg1000Interface.setHandler(null);
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if (D) Log.v(TAG, "+ ON RESUME +");
        // Re-reads the user settings on every resume and swaps in a new adapter, so a settings
        // change made elsewhere shows when the user comes back.
        fullDetails = viewFullDetails();
        adapterArray = new PRG1000ProductSelectionListAdapter(this, prg1000Interface, fullDetails);
        productListView.setAdapter(adapterArray);
        prg1000Interface.setHandler(null);
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        if (D) Log.v(TAG, "- ON PAUSE -");

    }

    @Override
    public void onStop() {
        super.onStop();
        if (D) Log.v(TAG, "-- ON STOP --");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (D) Log.v(TAG, "--- ON DESTROY ---");
        // Drops the static reference before the activity goes away.
        prg1000Interface = null;
        // Cancels every pending request in the shared Volley instance, not only those this screen
        // issued.
        DmVolley.sharedInstance().cancelAllRequest();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
       * (non-Javadoc)
       *
       * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
       */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dm_prg1000_product_selection_view_controller, menu);
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings menu item leads to the main menu; any other item goes to the base
            // class, whose result is returned.
            gotoPRG1000MainViewController();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    private void gotoPRG1000MainViewController() {
        Log.d(TAG, "  in gotoPRG1000MainViewController()  ");
        try {
            Intent mIntent = new Intent(this, PRG1000_MainMenuActivity.class);
            // With CLEAR_TOP, if the main menu is already in the back stack the activities above
            // it are finished and it is brought forward instead of a second copy being started.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmMainMenuViewController", e.toString());
        }
    }


    private void gotoDmPRG1000FunctionViewController(final DmPRG1000Manager.DmPRG1000StarterInfo s) {

        // The launch is wrapped in a Runnable and handed with this activity to BlurBehind instead
        // of being started right away.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Both values must be stored before startActivity, because the next screen
                    // receives them only through DataHolder: data3 for the interface, data2 for
                    // the starter.
                    DataHolder.getInstance().setData3(prg1000Interface);
                    DataHolder.getInstance().setData2(s);
                    Intent mIntent = new Intent(DmPRG1000ProductSelectionViewController.this, DmPRG1000FunctionViewController.class);
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.d("in gotoDmPRG1000OfflineFunctionViewController", e.toString());
                }
            }
        };
        // make BlurBehind
        BlurBehind.getInstance().execute(this, runnable);
    }


    private boolean viewFullDetails() {
        // True only when the user has the flag from userAlphaDowgs() and the friendly name equals
        // one fixed string; otherwise the adapter gets false.
        return DmUserSettings.sharedInstance().userAlphaDowgs() &&
                DmUserSettings.sharedInstance().userFriendlyName().equals("Alex Sample");
    }



    @Override
    public void onPress(int buttonIndex, AlertFragment.PRG1000_VIEW_CONTENT tag) {
        userAction(buttonIndex, tag);
    }

    private void userAction(int buttonIndex, AlertFragment.PRG1000_VIEW_CONTENT state) {
        // Every alert button, whatever its index or view state, hides the alert and returns to the
        // main menu.
        hideFragment(fragment);
        gotoPRG1000MainViewController();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper and handleMessage runs on the UI thread.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.what is turned into the interface's message enum, which both the log line and
            // the switch use.
            Log.i(TAG,"MESSAGE " + DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what));

            // Captured as final so the delayed completion callback can still read the error
            // object.
            final Object object = msg.obj;

            switch (DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what)) {
                case MESSAGE_STARTER_NOT_SUPPORTED:
                    // Each case shows the shared alert and reloads its content in the completion
                    // handler, so the new view is applied only after the fragment is displayed.
                    showFragmentViewWithCompletationHandler(DmPRG1000ProductSelectionViewController.this,
                            fragment, new CompletationHandler() {
                                @Override
                                public void onTaskCompleted(Object args) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_SUPPORTED);
                                }
                            });
                    break;
                case MESSAGE_STARTER_NOT_DISARMED:
                    showFragmentViewWithCompletationHandler(DmPRG1000ProductSelectionViewController.this,
                            fragment, new CompletationHandler() {
                                @Override
                                public void onTaskCompleted(Object args) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_DISARMED);
                                }
                            });
                    break;
                case MESSAGE_DETECTING_STARTER:
                    showFragmentViewWithCompletationHandler(DmPRG1000ProductSelectionViewController.this,
                            fragment, new CompletationHandler() {
                                @Override
                                public void onTaskCompleted(Object args) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);
                                }
                            });
                    break;
                case MESSAGE_INITIALIZING_HARDWARE:
                    showFragmentViewWithCompletationHandler(DmPRG1000ProductSelectionViewController.this,
                            fragment, new CompletationHandler() {
                                @Override
                                public void onTaskCompleted(Object args) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_NORBELOR3_INITIALIZING);
                                }
                            });
                    break;
                case MESSAGE_XK3_IS_NOT_CONNECTED:
                    showFragmentViewWithCompletationHandler(DmPRG1000ProductSelectionViewController.this,
                            fragment, new CompletationHandler() {
                                @Override
                                public void onTaskCompleted(Object args) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_WARNING_BLUETOOTH_OFF);
                                }
                            });
                    break;
                case MESSAGE_NOTIFY_FAIL_WITH_ERROR:
                    showFragmentViewWithCompletationHandler(DmPRG1000ProductSelectionViewController.this,
                            fragment, new CompletationHandler() {
                                @Override
                                public void onTaskCompleted(Object args) {
                                    // For a failure, msg.obj is cast to Exception and the alert
                                    // builds its error view from it.
                                    fragment.reloadViewContentForErrorFromPRG1000Interface( (Exception) object);
                                }
                            });
                    break;

                // A detached starter shows the same detecting progress view as
                // MESSAGE_DETECTING_STARTER.
                case MESSAGE_STARTER_WAS_DETACHED:
                    showFragmentViewWithCompletationHandler(DmPRG1000ProductSelectionViewController.this,
                            fragment, new CompletationHandler() {
                                @Override
                                public void onTaskCompleted(Object args) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);
                                }
                            });
                    break;

                case MESSAGE_STARTER_WAS_ATTACHED:
                    // Once a starter is attached the alert is hidden and this screen is closed
                    // with the normal back action.
                    hideFragment(fragment);
                    onBackPressed();
                    break;

                default:
                    // Message values with no matching case are only logged.
                    Log.i(TAG,"default: " + msg.what);
            }
        }
    };
}
