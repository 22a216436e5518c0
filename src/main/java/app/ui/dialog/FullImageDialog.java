package app.ui.dialog;

import a.b.d.a.h;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ui.base.ScaledDialogFragment;

import b.f.a.e_2;
import b.f.a.r;

import com.galletia.staracademics.R;

/**
 * Shows one image from a URL given at creation, with a progress bar that stays until loading ends.
 */
public class FullImageDialog extends ScaledDialogFragment {

    private String imageUrl;
    ProgressBar progressBar;
    private Context context;
    ImageView imageView;

    private void initViews(View root){
        imageView= root.findViewById(R.id.imageView);
        progressBar=root.findViewById(R.id.progress_bar);
        // The bar is shown before the load starts. Both callback methods hide it, so it goes away
        // whichever one fires.
        progressBar.setVisibility(View.VISIBLE);
        r.a(context).a(imageUrl).a(imageView, new e_2() {
            @Override
            public void a() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The URL is stored under "mainUrl", which c() reads back, so the two keys must match.
     */
    public static h newInstance(String imr) {
        FullImageDialog fragment = new FullImageDialog();
        Bundle args = new Bundle();
        args.putString("mainUrl", imr);
        fragment.m(args);
        return fragment;
    }

    @Override
    public void M() {
        super.M();
    }

    @Override
    public void P() {
        super.P();
        // The window is stretched to fill the screen in both directions. When no dialog exists,
        // the layout is left alone.
        Dialog dialog = d0();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_full_image,container,false);
        initViews(v);
        return v;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context=context;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (i() != null) {
           // Without arguments, imageUrl stays null.
           imageUrl = i().getString("mainUrl");
        }
    }
}
