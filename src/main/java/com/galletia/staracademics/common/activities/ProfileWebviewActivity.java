/*
 * Opens the web portal in a WebView and signs in by appending the session token to a token-login
 * URL. onCreate sets up JavaScript, DOM storage, file access, no caching and a layer type, then
 * installs three helpers. A WebViewClient keeps every navigation inside the WebView and swaps the
 * user's dashboard URL for the profile page. A DownloadListener gives downloads to the system
 * DownloadManager once storage permission is held, and a WebChromeClient answers page file inputs
 * with a gallery-or-camera chooser. The chooser callback is stored in uploadMessageArray and
 * completed in onActivityResult under request code 1, and cameraPhotoPath carries the camera file
 * between those two steps.
 */
package com.galletia.staracademics.common.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.ui.base.TransitionActivity;
import app.util.SessionManager;

import com.galletia.staracademics.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileWebviewActivity extends TransitionActivity {
    WebView webView;
    private SessionManager session;
    /**
     * Single-Uri file callback, completed and cleared by the request-code-3 branch of
     * onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * The file-chooser callback waiting for an answer. onShowFileChooser sets it, and
     * onActivityResult answers it and sets it back to null.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * The "file:" URI string of the last camera target file, used when the camera returns without
     * intent data.
     */
    private String cameraPhotoPath;
    /**
     * Copied from the session in onCreate and inserted into the dashboard and profile URLs in
     * shouldOverrideUrlLoading.
     */
    String userType = "";

    /**
     * Creates an empty, uniquely named JPEG in the app's external Pictures folder. The name is
     * "JPEG_", a yyyyMMdd_HHmmss timestamp and "_", followed by createTempFile's own random
     * suffix. Any IOException is passed to the caller.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the code used by onShowFileChooser for the chooser.
        if (requestCode == 1) {
            Uri[] results = null;
            // A cancelled pick leaves results null, and passing null tells the WebView that no
            // file was chosen, so the page can open its chooser again.
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    // Gallery and document picks return the chosen item's URI as the intent's data
                    // string.
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            uploadMessageArray.onReceiveValue(results);
            // Cleared so the next onShowFileChooser does not cancel a callback that has already
            // been answered.
            uploadMessageArray = null;
        } else if (requestCode == 3) {
            // A null intent sends a null Uri, meaning no file was chosen.
            Uri result = intent == null ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }


    }

    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webView);


        session = SessionManager.getInstance(this);
        session.getUserId();
        userType = session.getUserType();

        // The portal pages need JavaScript and DOM storage; file access lets the WebView read
        // local files.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setDomStorageEnabled(true);
        // An SDK above 18 means API 19 or later, where the cache is bypassed so every load fetches
        // fresh pages.
        if(Build.VERSION.SDK_INT >18){
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Hardware layers are used on API 19 and later and software layers on API 11 to 18; older
        // devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setDownloadListener(new DownloadHandler());
        webView.setWebChromeClient(new FileChooserChromeClient());
        webView.setWebViewClient(new CustomWebViewClient());
        // The token is appended directly after the trailing slash; for example, a token "abc"
        // gives ".../login_by_android_token/abc".
        String loginUrl = "https://portal.example/index.php/?login/login_by_android_token/";
        String cURL = loginUrl + session.getUserToken();
        // The token is left out of the log
        Log.i("cURL ", "cURL Is : " + loginUrl);
        webView.loadUrl(cURL);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs page start and finish and sends every link the page follows back into this same
     * WebView.
     */
    private class CustomWebViewClient extends WebViewClient {
        Boolean isServerError = true;
        Boolean loadingFinished = false;

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(webView, url);
            Log.d("ProfileWebview", "onPageFinished " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("ProfileWebview", "onPageStarted " + url);
        }

        /**
         * Each link URL is loaded again in this view and true is returned, so no external browser
         * opens. For userType "teacher", an exact "index.php?teacher/dashboard" becomes
         * "index.php?teacher/manage_profile". Any other spelling, such as extra query text, passes
         * through unchanged.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            Log.d("ProfileWebview", "shouldOverrideUrlLoading " + url);
            // The dashboard is replaced by the profile page
            if (url.equals("https://portal.example/index.php?" + userType + "/dashboard")) {
                url = "https://portal.example/index.php?"+userType+"/manage_profile";
            }
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Gives each download started by the page to the system DownloadManager once storage
     * permission is confirmed.
     */
    private class DownloadHandler implements DownloadListener {
        /**
         * On API 23 and later, a missing permission triggers a request and returns false, so the
         * current download is dropped and has to be started again after the user grants it. Below
         * API 23 the permission comes from installation.
         */
        public boolean checkStoragePermission() {
            boolean isGranted = false;
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.v("ProfileWebview", "Permission is granted");
                    isGranted = true;
                } else {

                    Log.v("ProfileWebview", "Permission is revoked");
                    ActivityCompat.requestPermissions(ProfileWebviewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    isGranted = false;
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                Log.v("ProfileWebview", "Permission is granted");
                isGranted = true;
            }
            return isGranted;

        }

        /**
         * Downloads run only when permission is held. Each file is saved in the public Downloads
         * folder under the fixed name "ADIS", and a notification appears when the download
         * finishes.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            if (checkStoragePermission()) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Lets the media scanner index the saved file so gallery and file apps can see it.
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ADIS");
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Intent browserIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                browserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                browserIntent.setType("*/*");
                Toast.makeText(getApplicationContext(), "File Downloading on Process", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Silences JavaScript alerts and turns page file inputs into a system chooser that offers the
     * gallery and, when possible, the camera.
     */
    private class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("LogTag", message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // A callback still waiting is answered with null before it is replaced, since the
            // WebView expects every chooser request to get an answer.
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
            }

            uploadMessageArray = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Camera setup happens only if some installed app handles ACTION_IMAGE_CAPTURE.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File imageFile = null;
                try {
                    imageFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("ProfileWebview", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (imageFile != null) {
                    // Stored so onActivityResult can return this file when the camera sends back
                    // no intent data.
                    cameraPhotoPath = "file:" + imageFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                } else {
                    // Without a target file the camera option is dropped, so the chooser offers
                    // only the gallery.
                    takePictureIntent = null;
                }
            }

            // The main choice is any openable image from a content provider.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            // The chooser shows the gallery intent as its main option and the camera intent, if
            // any, as an extra initial option.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Request code 1 sends the outcome to the uploadMessageArray branch of
            // onActivityResult.
            startActivityForResult(chooserIntent, 1);
            return true;
        }
    }

}
