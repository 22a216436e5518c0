package app.ui.base;

import a.b.d.a.h;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galletia.staracademics.common.interfaces.ApiCallback;

public class ScaledDialogFragment extends h implements ApiCallback {

    @Override
    public void P() {
        super.P();
        Dialog dialog = d0();
        if (dialog != null && d() != null)
        {
            // Stretch the dialog to 90% of the screen width
            DisplayMetrics displayMetrics = new DisplayMetrics();
            d().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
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
        if (d() != null)
            Toast.makeText(d(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Dialog n(Bundle savedInstanceState) {
        Dialog dialog = super.n(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

}
