/*
 * Shows one image, loaded from a URL, in a dialog that fills the screen. newInstance puts the URL
 * into the arguments. onAttach keeps the context and onCreate reads the URL back, and both run
 * before onCreateView, whose initViews call starts the Picasso load that needs them. A progress
 * bar is visible while the image loads and is hidden when the load finishes, whether it succeeds
 * or fails. onResume widens the dialog window to match the parent in both directions.
 */
package app.ui.dialog;

import android.support.v4.app.DialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ui.base.ScaledDialogFragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.galletia.staracademics.R;

public class FullImageDialog extends ScaledDialogFragment {

    private String imageUrl;
    ProgressBar progressBar;
    private Context context;
    ImageView imageView;

    private void initViews(View root){
        imageView= root.findViewById(R.id.imageView);
        progressBar=root.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // Picasso loads in the background and reports through this callback, so the bar is hidden
        // only once a result arrives. Both outcomes hide it, so a failed load does not leave the
        // spinner running.
        Picasso.with(context).load(imageUrl).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The URL is stored under "mainUrl", which onCreate reads back, so the two keys must match.
     */
    public static DialogFragment newInstance(String imr) {
        FullImageDialog fragment = new FullImageDialog();
        Bundle args = new Bundle();
        args.putString("mainUrl", imr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog returns null when the fragment is not shown as a dialog, so the check guards
        // the window call. Setting the size in onResume applies it after the dialog window exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_full_image,container,false);
        initViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           imageUrl = getArguments().getString("mainUrl");
        }
    }
}
