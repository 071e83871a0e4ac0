/*
 * Drives one shared flash-screen display: a frame animation in a scene ImageView, plus three sign
 * ImageViews for bluetooth, cable and product state. init stores the views and applies defaults,
 * and it must run before any setter, because every setter touches the views. setScene builds a new
 * animation through one prepare method per scene and then calls setCableStatus, which starts or
 * stops that animation. setCableStatus in turn reapplies the product and bluetooth signs from the
 * kept status fields. Sign images are looked up by name in R.drawable through reflection.
 */
package com.norbelor.falcon.screen.dm_flash_view_controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.ImageProcess;

import java.lang.reflect.Field;

public class AnimationFlashView {
	private final static boolean 	D = false;
	private static final String 	TAG = "AnimationFlashView";

	public static String SCENE_DBALL = "SceneDball";
	public static String SCENE_CM800 = "SceneCm800";
	public static String SCENE_XL202 = "SceneXl202";
	public static String SCENE_KEY2GO_DATA = "SceneKey2GoData";
	public static String SCENE_KEY2GO_SERVER = "SceneKey2GoServer";
	public static String SCENE_KEY2GO_SERVER_ERR = "SceneKey2GoServerError";

	/**
	 * Cable status values for setCableStatus: SLOW, FAST, ERROR and WARNING start the animation,
	 * STOP stops it, and HIDEN only hides the cable sign.
	 */
	public static String CABLE_STATUS_SLOW = "CableStatusSlow";
	public static String CABLE_STATUS_FAST = "CableStatusFast";
	public static String CABLE_STATUS_STOP = "CableStatusStop";
	public static String CABLE_STATUS_ERROR = "CableStatusError";
	public static String CABLE_STATUS_WARNING = "CableStatusWarning";
	public static String CABLE_STATUS_HIDEN = "CableStatusHiden";
	// pentru semnul din partea superioara: CheckMark or Exclamation
	public static String PRODUCT_STATUS_UNKNOWN = "ProductStatusUnknown";
	public static String PRODUCT_STATUS_OK = "ProductStatusOk";
	public static String PRODUCT_STATUS_ERROR = "ProductStatusError";
	public static String PRODUCT_STATUS_WARNING = "ProductStatusWarning";
	public static String PRODUCT_STATUS_HIDEN = "ProductStatusHiden";
	// pentru imaginea bluetooth
	public static String BT_CONNECTED = "BTConnected";
	public static String BT_DISCONNECTED = "BTDisconnected";
	public static String BT_HIDEN = "BTHiden";

	// pentru semnul .png exact
	public static String SIGN_OK = "accepted";
	/**
	 * These are field names in R.drawable, resolved to IDs by getId; if a drawable is renamed
	 * without updating these, getId throws.
	 */
	public static String SIGN_ERROR = "exclam_red";
	public static String SIGN_WARNING = "exclam_yellow";

	private Context mContext;

	private ImageView imageViewScene;
	private ImageView imageViewSignBluetooth;
	private ImageView imageViewSignCable;
	private ImageView imageViewSignProduct;

	/**
	 * These hold the last applied values. setCableStatus reuses productStatus and bluetoothStatus,
	 * and setScene reuses cableStatus, so a status set before a scene change survives it unless a
	 * Key2Go prepare method overwrites it.
	 */
	private String scene;
	private String cableStatus;
	private String productStatus;
	private String bluetoothStatus;

	// imaginile pentru modelul CM800
	private int[] cm800_flashing_anim_arr = new int[] { R.drawable.cm800_flash_001,
			R.drawable.cm800_flash_002, R.drawable.cm800_flash_003, R.drawable.cm800_flash_004 };

	// imaginile pentru modelul Dball
	private int[] dball_flashing_anim_arr = new int[] { R.drawable.animatie_dball_alb_01,
			R.drawable.animatie_dball_alb_02, R.drawable.animatie_dball_alb_03,
			R.drawable.animatie_dball_alb_04, };

	// imaginile pentru modelul Key2Go
	private int[] key2go_flashing_anim_arr = new int[] { R.drawable.animatie_key2go01,
			R.drawable.animatie_key2go02, R.drawable.animatie_key2go03 };

	/**
	 * Both Key2Go server scenes use these frames; the error scene differs only in its bluetooth
	 * sign and in not calling start.
	 */
	private int[] key2goServer_flashing_anim_arr = new int[] { R.drawable.key2go_server0,
			R.drawable.key2go_server1, R.drawable.key2go_server2, R.drawable.key2go_server3, };

	// imaginile pentru modelul XL202
	private int[] xl202_flashing_anim_arr = new int[] { R.drawable.animatie_xl202_alb_01,
			R.drawable.animatie_xl202_alb_02, R.drawable.animatie_xl202_alb_03,
			R.drawable.animatie_xl202_alb_04 };

	/**
	 * Every setScene replaces this with a new instance, so a reference obtained earlier from
	 * anim() no longer matches what the scene view shows; fetch it again after a scene change.
	 */
	private XTAnimationDrawable anim = new XTAnimationDrawable();

	public XTAnimationDrawable anim() {
		return anim;
	}

	public void start() {
		anim.start();
	}

	public void stop() {
		anim.stop();
	}

	/**
	 * Rewinds to the first frame without changing whether the animation runs.
	 */
	public void reset() {
		anim.selectDrawable(0);
	}

	/**
	 * Eager singleton; the views and context are set only by init, so the instance cannot be used
	 * until init is called.
	 */
	private static final AnimationFlashView INSTANCE = new AnimationFlashView();

	private AnimationFlashView() {
	};

	public static AnimationFlashView getInstance() {
		return INSTANCE;
	}

	public void init(Context mContext, ImageView imageViewScene,
			ImageView imageViewSignBluetooth, ImageView imageViewSignCable,
			ImageView imageViewSignProduct) {

		// With these defaults (DBALL scene, stopped cable, unknown product, disconnected
		// bluetooth), the setScene call below leaves only the bluetooth warning sign visible.
		scene = SCENE_DBALL;
		bluetoothStatus = BT_DISCONNECTED;
		cableStatus = CABLE_STATUS_STOP;
		productStatus = PRODUCT_STATUS_UNKNOWN;

		this.mContext = mContext;

		this.imageViewScene = imageViewScene;
		this.imageViewSignBluetooth = imageViewSignBluetooth;
		this.imageViewSignCable = imageViewSignCable;
		this.imageViewSignProduct = imageViewSignProduct;

		setScene(scene);

		// On tablets the scene gets a minimum height of width / 1.6, for example 800 px wide gives
		// 500. getWidth reads 0 before the view is laid out, which gives a minimum of 0.
		if (ImageProcess.isTablet(mContext)) {
			int newHeight = (int) (imageViewScene.getWidth() / 1.6);
			imageViewScene.setMinimumHeight(newHeight);
		}
	}

	public void setScene(String newScene) {
		scene = newScene;
		anim = null;
		anim = new XTAnimationDrawable();

		// The scene names are distinct, so at most one prepare method runs. A name matching none
		// leaves the new anim with no frames and not attached to imageViewScene, which keeps its
		// previous drawable; a null name throws NullPointerException.
		if (scene.equals(SCENE_DBALL)) {
			prepareSceneForDBALL();
		}

		if (scene.equals(SCENE_CM800)) {
			prepareSceneForCM800();
		}

		if (scene.equals(SCENE_XL202)) {
			prepareSceneForXL202();
		}

		if (scene.equals(SCENE_KEY2GO_DATA)) {
			prepareSceneForKey2GoData();
		}

		if (scene.equals(SCENE_KEY2GO_SERVER)) {
			prepareSceneForKey2GoServer();
		}

		if (scene.equals(SCENE_KEY2GO_SERVER_ERR)) {
			prepareSceneForKey2GoServerErr();
		}

		// Must come after the prepare methods: it starts or stops the new anim according to the
		// kept cable status and, through setCableStatus, refreshes the product and bluetooth signs.
		this.setCableStatus(this.cableStatus);

		// The Key2Go server error prepare method shows the red bluetooth sign, but setCableStatus
		// then applies BT_HIDEN, which hides the sign while keeping its image; this line shows it
		// again.
		if (scene.equals(SCENE_KEY2GO_SERVER_ERR)) {
			imageViewSignBluetooth.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null value throws NullPointerException. An unknown value matches no branch, yet it is
	 * still stored and the product and bluetooth signs are still reapplied.
	 */
	public void setCableStatus(String newCableStatus) {
		this.cableStatus = newCableStatus;

		if (cableStatus.equals(CABLE_STATUS_STOP)) {
			anim.stop();
			imageViewSignCable.setVisibility(View.INVISIBLE);
		}

		// SLOW and FAST differ only in the value passed to setDuration, 500 versus 60. Both load
		// the OK image into the cable sign but keep it invisible, so only ERROR and WARNING ever
		// show it.
		if (cableStatus.equals(CABLE_STATUS_SLOW)) {
			anim.setDuration(500);
			anim.start();
			imageViewSignCable.setImageResource(getId(SIGN_OK, R.drawable.class));
			imageViewSignCable.setVisibility(View.INVISIBLE);
		}

		if (cableStatus.equals(CABLE_STATUS_FAST)) {
			anim.setDuration(60);
			anim.start();
			imageViewSignCable.setImageResource(getId(SIGN_OK, R.drawable.class));
			imageViewSignCable.setVisibility(View.INVISIBLE);
		}

		if (cableStatus.equals(CABLE_STATUS_ERROR)) {
			anim.setDuration(500);
			anim.start();
			imageViewSignCable.setImageResource(getId(SIGN_ERROR, R.drawable.class));
			imageViewSignCable.setVisibility(View.VISIBLE);
		}

		if (cableStatus.equals(CABLE_STATUS_WARNING)) {
			anim.setDuration(500);
			anim.start();
			imageViewSignCable.setImageResource(getId(SIGN_WARNING, R.drawable.class));
			imageViewSignCable.setVisibility(View.VISIBLE);
		}

		// HIDEN leaves the animation in whatever run state it had, which is why the Key2Go scenes
		// that start their animation keep it running.
		if (cableStatus.equals(CABLE_STATUS_HIDEN)) {
			imageViewSignCable.setVisibility(View.INVISIBLE);
		}

		// Reapplying from the stored fields brings the signs back in line after a prepare method
		// has hidden every sign or overwritten the status fields.
		this.setProductStatus(productStatus);
		this.setBluetoothStatus(bluetoothStatus);
	}

	public void setProductStatus(String newProductStatus) {
		this.productStatus = newProductStatus;

		// An unmatched value changes nothing on screen but is still stored.
		if (productStatus.equals(PRODUCT_STATUS_UNKNOWN)) {
			imageViewSignProduct.setVisibility(View.INVISIBLE);
		}

		if (productStatus.equals(PRODUCT_STATUS_ERROR)) {
			imageViewSignProduct.setVisibility(View.VISIBLE);
			imageViewSignProduct.setImageResource(getId(SIGN_ERROR, R.drawable.class));
		}

		if (productStatus.equals(PRODUCT_STATUS_OK)) {
			imageViewSignProduct.setVisibility(View.VISIBLE);
			imageViewSignProduct.setImageResource(getId(SIGN_OK, R.drawable.class));
		}

		if (productStatus.equals(PRODUCT_STATUS_WARNING)) {
			imageViewSignProduct.setVisibility(View.VISIBLE);
			imageViewSignProduct.setImageResource(getId(SIGN_WARNING, R.drawable.class));
		}

		if (productStatus.equals(PRODUCT_STATUS_HIDEN)) {
			imageViewSignProduct.setVisibility(View.INVISIBLE);
		}
	}

	public void setBluetoothStatus(String newBluetoothStatus) {
		this.bluetoothStatus = newBluetoothStatus;

		// Connected loads the OK image but keeps it invisible, so the bluetooth sign appears only
		// for the disconnected warning, apart from the server error scene.
		if (bluetoothStatus.equals(BT_CONNECTED)) {
			imageViewSignBluetooth.setVisibility(View.INVISIBLE);
			imageViewSignBluetooth.setImageResource(getId(SIGN_OK, R.drawable.class));
		}

		if (bluetoothStatus.equals(BT_DISCONNECTED)) {
			imageViewSignBluetooth.setVisibility(View.VISIBLE);
			imageViewSignBluetooth.setImageResource(getId(SIGN_WARNING, R.drawable.class));
		}

		if (bluetoothStatus.equals(BT_HIDEN)) {
			imageViewSignBluetooth.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides all signs before adding frames; the later setCableStatus call in setScene decides
	 * which signs reappear. Four frames at 100 each, looping.
	 */
	private void prepareSceneForDBALL() {
		imageViewSignBluetooth.setVisibility(View.INVISIBLE);
		imageViewSignCable.setVisibility(View.INVISIBLE);
		imageViewSignProduct.setVisibility(View.INVISIBLE);

		int n = dball_flashing_anim_arr.length;
		for (int i = 0; i < n; i++) {
			Drawable frame = mContext.getResources().getDrawable(dball_flashing_anim_arr[i]);
			anim.addFrame(frame, 100);
		}

		if (Build.VERSION.SDK_INT < 16) {
			imageViewScene.setImageDrawable(anim);
		} else {
			imageViewScene.setImageDrawable(anim);
		}

		// rewind the anim
		anim.selectDrawable(0);
		anim.setOneShot(false);
		anim.setDuration(100);

	}

	/**
	 * Same steps as the DBALL scene, using the CM800 frame list.
	 */
	public void prepareSceneForCM800() {
		imageViewSignBluetooth.setVisibility(View.INVISIBLE);
		imageViewSignCable.setVisibility(View.INVISIBLE);
		imageViewSignProduct.setVisibility(View.INVISIBLE);

		// get the image to animate

		int n = cm800_flashing_anim_arr.length;
		for (int i = 0; i < n; i++) {
			Drawable frame = mContext.getResources().getDrawable(cm800_flashing_anim_arr[i]);
			anim.addFrame(frame, 100);
		}

		if (Build.VERSION.SDK_INT < 16) {
			imageViewScene.setImageDrawable(anim);
		} else {
			imageViewScene.setImageDrawable(anim);
		}

		// rewind the anim
		anim.selectDrawable(0);
		anim.setOneShot(false);

		anim.setDuration(100);
	}

	/**
	 * Same steps as the DBALL scene, using the XL202 frame list.
	 */
	public void prepareSceneForXL202() {
		imageViewSignBluetooth.setVisibility(View.INVISIBLE);
		imageViewSignCable.setVisibility(View.INVISIBLE);
		imageViewSignProduct.setVisibility(View.INVISIBLE);

		// get the image to animate

		int n = xl202_flashing_anim_arr.length;
		for (int i = 0; i < n; i++) {
			Drawable frame = mContext.getResources().getDrawable(xl202_flashing_anim_arr[i]);
			anim.addFrame(frame, 100);
		}

		if (Build.VERSION.SDK_INT < 16) {
			imageViewScene.setImageDrawable(anim);
		} else {
			imageViewScene.setImageDrawable(anim);
		}

		anim.selectDrawable(0);
		anim.setOneShot(false);

		anim.setDuration(100);
	}

	/**
	 * Overwrites all three kept statuses before setScene calls setCableStatus, so the cable and
	 * bluetooth signs end up hidden and the product sign shows the red exclamation. Three frames
	 * at 1000 each. It calls start itself, since a hidden cable status never starts the animation.
	 */
	public void prepareSceneForKey2GoData() {
		this.cableStatus = CABLE_STATUS_HIDEN;
		this.bluetoothStatus = BT_HIDEN;
		this.productStatus = PRODUCT_STATUS_ERROR;

		// get the image to animate

		int n = key2go_flashing_anim_arr.length;
		for (int i = 0; i < n; i++) {
			Drawable frame = mContext.getResources().getDrawable(key2go_flashing_anim_arr[i]);
			anim.addFrame(frame, 1000);
		}

		if (Build.VERSION.SDK_INT < 16) {
			imageViewScene.setImageDrawable(anim);
		} else {
			imageViewScene.setImageDrawable(anim);
		}

		anim.selectDrawable(0);
		anim.setOneShot(false);
		anim.setDuration(1000);

		anim.start();
	}

	/**
	 * Like the data scene, but with the server frames and every sign hidden.
	 */
	public void prepareSceneForKey2GoServer() {
		this.cableStatus = CABLE_STATUS_HIDEN;
		this.bluetoothStatus = BT_HIDEN;
		this.productStatus = PRODUCT_STATUS_HIDEN;

		// get the image to animate

		int n = key2goServer_flashing_anim_arr.length;
		for (int i = 0; i < n; i++) {
			Drawable frame = mContext.getResources().getDrawable(
					key2goServer_flashing_anim_arr[i]);
			anim.addFrame(frame, 1000);
		}

		if (Build.VERSION.SDK_INT < 16) {
			imageViewScene.setImageDrawable(anim);
		} else {
			imageViewScene.setImageDrawable(anim);
		}

		anim.selectDrawable(0);
		anim.setOneShot(false);
		anim.setDuration(1000);

		anim.start();
	}

	/**
	 * Sets every status to hidden, then loads the red exclamation into the bluetooth sign, which
	 * setScene shows again after setCableStatus hides it. Unlike the other Key2Go scenes, it does
	 * not call start.
	 */
	public void prepareSceneForKey2GoServerErr() {
		this.cableStatus = CABLE_STATUS_HIDEN;
		this.bluetoothStatus = BT_HIDEN;
		this.productStatus = PRODUCT_STATUS_HIDEN;

		imageViewSignBluetooth.setImageResource(getId(SIGN_ERROR, R.drawable.class));
		imageViewSignBluetooth.setVisibility(View.VISIBLE);

		// get the image to animate

		int n = key2goServer_flashing_anim_arr.length;
		for (int i = 0; i < n; i++) {
			Drawable frame = mContext.getResources().getDrawable(
					key2goServer_flashing_anim_arr[i]);
			anim.addFrame(frame, 1000);
		}

		if (Build.VERSION.SDK_INT < 16) {
			imageViewScene.setImageDrawable(anim);
		} else {
			imageViewScene.setImageDrawable(anim);
		}

		anim.selectDrawable(0);
		anim.setOneShot(false);
		anim.setDuration(1000);

	}

	/**
	 * Looks up a static int field by name in the given class, such as R.drawable; for a static
	 * field the argument to getInt is ignored. Returns -1 when the field is missing or unreadable,
	 * after printing the stack trace.
	 */
	public static int getResId(String variableName, Class<?> c) {
		int resId = -1;

		try {
			Field idField = c.getDeclaredField(variableName);
			resId = idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resId;
	}

	/**
	 * Same lookup as getResId, but on failure it logs the name and throws a RuntimeException
	 * wrapping the cause, so a misspelled sign constant crashes the status setter that asked for
	 * it.
	 */
	public static int getId(String resourceName, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(resourceName);
			return idField.getInt(idField);
		} catch (Exception e) {
			Log.e(TAG, "getId(), resourceName= " + resourceName);
			throw new RuntimeException("No resource ID found for: " + resourceName + " / " + c,
					e);
		}
	}

	/**
	 * Resolves a drawable by name from the platform's own resources in package android, not from
	 * the app's. getIdentifier returns 0 when nothing matches, and that is mapped to null.
	 */
	public static Drawable getAndroidDrawable(String pDrawableName) {
		int resourceId = Resources.getSystem().getIdentifier(pDrawableName, "drawable", "android");
		return resourceId == 0 ? null : Resources.getSystem().getDrawable(resourceId);
	}
}
