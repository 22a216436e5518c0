/*
 * Downloads one URL into a named file, on a background thread. The file goes into a "Rarome"
 * folder inside the app's external files directory. onPreExecute takes a partial wake lock and
 * shows a progress dialog with a cancel button. doInBackground streams the response body in 4 KB
 * chunks and publishes percent progress. onPostExecute releases the lock, closes the dialog and
 * shows a toast. doInBackground returns null on success or cancel and an error text otherwise, and
 * that result chooses the toast message.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String>
{
    /**
     * Used for the power service, the external files directory, the progress dialog and the
     * toasts.
     */
    private Context context;
    private PowerManager.WakeLock wakeLock;
    ProgressDialog progressDialog;
    String fileName;
    private String tag = "DownloadTask";

    public DownloadTask(Context context, String fileName)
    {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    protected String doInBackground(String... sUrl)
    {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try
        {
            // Only the first argument is used. Calling with no URL throws an index exception,
            // which the catch below turns into the returned error text.
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // anything other than 200 OK is reported as an error
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }
            // This will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();
            // download the file
            input = connection.getInputStream();

            //Create app dir
            File dir = new File(context.getExternalFilesDir(null), "Rarome");

            // An existing path counts as ready. A failed mkdirs is only logged, and opening the
            // output file below then throws into the catch.
            if (dir.exists() || dir.isDirectory())
            {
                Log.e("CreateDir", "App dir already exists");
            }
            else
            {
                boolean isDirectoryCreated = dir.mkdirs();

                if (isDirectoryCreated)
                {
                    Log.e("CreateDir", "App dir created");
                }
                else
                {
                    Log.e("CreateDir", "Unable to create app dir!");
                }
            }

            // The file sits in the app's own files folder. The result of createNewFile is ignored
            // because opening the stream creates or truncates the file either way.
            File outputFile = new File(dir, fileName);
            outputFile.createNewFile();
            FileOutputStream inStream = new FileOutputStream(outputFile);
            output = new FileOutputStream(outputFile);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // read returns -1 at the end of the stream. Each pass writes just the count bytes that
            // were filled in the buffer.
            while ((count = input.read(data)) != -1)
            {
                // stop if the task was cancelled
                if (isCancelled())
                {
                    input.close();
                    // After cancel, AsyncTask calls onCancelled instead of onPostExecute. The
                    // bytes already written stay in the file.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a malformed URL, a missing directory or a broken stream,
            // becomes the text shown in the error toast.
            return e.toString();
        }
        finally
        {
            // Runs on every exit path, including the early returns, so the streams and the
            // connection are always closed.
            try
            {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            }
            catch (IOException ignored)
            {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        // Runs on the UI thread only when the task was not cancelled. The wake lock acquired in
        // onPreExecute is released here.
        wakeLock.release();
        progressDialog.dismiss();
        Toast toast;
        if (result != null)
            toast = Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG);
        else
            toast = Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onCancelled(String result)
    {
        super.onCancelled(result);
        // Because onPostExecute is skipped after a cancel, the wake lock is released here instead.
        // The dialog is already dismissed by the cancel button handler.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        super.onProgressUpdate(progress);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        // progress[0] is the percentage from doInBackground. The first update switches the dialog
        // from a spinner to a 0–100 bar.
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so the download
        // continues.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadTask.class.getName());
        wakeLock.acquire();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setButton("Cancel Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e(tag, "Download Cancelled");
                // cancel(true) may interrupt the worker thread. The read loop also checks
                // isCancelled between chunks.
                cancel(true);
                progressDialog.dismiss();
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        progressDialog.show();
    }
}
