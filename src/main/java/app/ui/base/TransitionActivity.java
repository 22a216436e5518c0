/*
 * Base activity that plays slide animations on navigation and acts as an ApiCallback whose errors
 * are both logged and shown as a toast. startActivity slides the new screen in from the right, and
 * onBackPressed slides back from the left. Subclasses override onSuccess for their tagged
 * responses.
 */
package app.ui.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ApiCallback;

public class TransitionActivity extends AppCompatActivity implements ApiCallback {


    protected void playForwardTransition() {
        // overridePendingTransition applies to the transition just requested, so it is called
        // right after super.startActivity or super.onBackPressed.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void playBackTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onError(Object object) {
        Log.e("error calling api", object.toString());
        showMessage(object.toString());
    }

    @Override
    public void onSuccess(Object object, String tag) {

    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        playBackTransition();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        playForwardTransition();
    }



}
