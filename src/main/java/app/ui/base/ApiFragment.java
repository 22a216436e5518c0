package app.ui.base;

import a.b.d.a.i;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galletia.staracademics.common.interfaces.ApiCallback;

public class ApiFragment extends i implements ApiCallback{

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
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }
}
