/*
 * Base support fragment that acts as an ApiCallback with defaults: errors are only logged,
 * successes are ignored, and messages become a short toast. Subclasses override onSuccess to
 * handle their tagged responses.
 */
package app.ui.base;

import android.support.v4.app.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galletia.staracademics.common.interfaces.ApiCallback;

public class ApiFragment extends Fragment implements ApiCallback{

    @Override
    public void onError(Object object) {
        Log.e("error calling api", object.toString());
    }

    @Override
    public void onSuccess(Object object, String tag) {

    }

    @Override
    public void showMessage(String msg) {
        // getActivity is null once the fragment is detached, and replies can arrive after that, so
        // the toast is skipped in that case.
        if (getActivity() != null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
