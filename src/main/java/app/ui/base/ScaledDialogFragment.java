/*
 * Base dialog fragment that is also an ApiCallback and shapes its own window. onCreateDialog
 * removes the title bar and makes the window background transparent. onStart widens the window to
 * 90% of the display width and lets the height follow the content. The callback defaults match
 * ApiFragment's: log errors, ignore successes, toast messages while attached.
 */
package app.ui.base;

import android.support.v4.app.DialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galletia.staracademics.common.interfaces.ApiCallback;

public class ScaledDialogFragment extends DialogFragment implements ApiCallback {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown as a plain embedded fragment, and the
        // window can only be sized once the dialog exists, which is why this runs in onStart.
        if (dialog != null && getActivity() != null)
        {
            // Stretch the dialog to 90% of the screen width
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            // Example: a display 1080 pixels wide gives 972; the cast truncates any fraction
            // toward zero.
            layoutParams.width = (int) (width * 0.90f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onError(Object object) {
        Log.e("error calling api", object.toString());
    }

    @Override
    public void onSuccess(Object object, String tag) {

    }

    @Override
    public void showMessage(String msg) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the dialog's content is set, so it is done here at
        // creation rather than in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

}
