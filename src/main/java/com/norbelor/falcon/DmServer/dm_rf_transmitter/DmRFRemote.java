/*
 * Holds one remote's identity and image name, and fetches its picture over HTTP through the shared
 * Volley queue. The decoded bitmap is cached in remoteImageObject and isImageDownloaded is set, so
 * later downloadImage calls return at once. The handler receives the bitmap on success or null on
 * failure. The private remoteImageName() strips a gif suffix and is used only for the log line.
 */
package com.norbelor.falcon.DmServer.dm_rf_transmitter;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.norbelor.falcon.volley_network.DmVolley;

 // This class represents an remote device. It contains all the necessary information to identify the remote and download any associated images.
public class DmRFRemote {
    private static final String TAG = "DmRFRemote";
    private static final boolean D = false;
    public String nvfsBrand;
    public String remoteID,remoteName, remoteImageName;
    public Bitmap remoteImageObject;
    /**
     * True only after a successful download, and never cleared by this class.
     */
    public boolean isImageDownloaded;

    /**
     * Requests the full-size image: a max width and height of 0 tell Volley's ImageRequest not to
     * scale, and ARGB_8888 keeps full colour depth.
     */
    public void downloadImage(final DmRFRemoteImageDownloadHandler completeOnMain) {
        // An already-cached image returns here without calling the handler, so a caller waiting on
        // the callback gets nothing in that case.
        if (isImageDownloaded) return;
        // The image name is appended unchanged to a fixed folder URL, with no encoding.
        String fileURL =  String.format("http://www.firmware-host.example/images/flashfirmware/%s", remoteImageName);
        Log.d(TAG,"remoteImageName()="+remoteImageName()+", remoteImageName= "+remoteImageName);
        // Retrieves an image specified by the URL.
        ImageRequest imgRequest = new ImageRequest(fileURL ,
                new Response.Listener<Bitmap>() {
                    @Override
					public void onResponse(Bitmap response) {
                             remoteImageObject = response;
                             // Set only after the bitmap is stored, so the early return above
                             // never leaves remoteImageObject unset.
                             isImageDownloaded = true;
                             if (completeOnMain != null)   completeOnMain.onTaskCompleted(remoteImageObject);
                    }
                },0,  0, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
					public void onErrorResponse(VolleyError error) {
                        // On any error the handler gets null and the flag stays false, so a later
                        // call tries again.
                        if (completeOnMain != null)  completeOnMain.onTaskCompleted(null);
                    }
                });
        DmVolley.sharedInstance().addToRequestQueue(imgRequest);
    }
    /**
     * Example: "car.gif" splits into ["car"] and gives "car". "car.GIF" does not change on the
     * first split, so it is split again on ".GIF". split takes a regular expression, so the
     * leading dot matches any character. "no name" is returned only when the second split also
     * yields an empty array.
     */
    private String remoteImageName(){
        String[] componets = remoteImageName.split(".gif");
        String final_value = "no name";
        if (componets == null || componets.length == 0 || componets[0].equals(remoteImageName)){
            componets = remoteImageName.split(".GIF");
        }
        if (componets != null && componets.length != 0){
            final_value = componets[0];
        }
        return final_value;
    }

}
