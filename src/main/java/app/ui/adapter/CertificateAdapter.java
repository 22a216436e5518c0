/*
 * Shows certificates in rows borrowed from the grade-routine layout. The certificate title goes
 * into the subject-name view, the issue date into the teacher-name view, and the time view is
 * hidden. Labels are added in code because the layout's views are named for other data.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.Certificate;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateViewHolder> {

    ArrayList<Certificate> items;

    public CertificateAdapter(Context context, ArrayList<Certificate> items) {

        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(CertificateViewHolder holder, int position) {

        Certificate certificate = items.get(position);

        // Both texts are prefixed here. The date is shown as the model returns it, without
        // reformatting.
        holder.subjectName.setText("Certificate : " + certificate.getCertificateTitle());
        holder.teacherName.setText("Issue Date : " + certificate.getDate());
    }

    @Override
    public CertificateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent's context is used for inflating because the constructor does not keep the
        // context it is given.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grade_routine_item, parent, false);

        CertificateViewHolder holder = new CertificateViewHolder(view);

        return holder;
    }

    public class CertificateViewHolder extends RecyclerView.ViewHolder {

        RubikLight subjectName;
        RubikLight teacherName;
        RubikLight time;

        public CertificateViewHolder(View itemView) {

            super(itemView);

            this.subjectName = (RubikLight) itemView.findViewById(R.id.tv_subject_name);
            this.teacherName = (RubikLight) itemView.findViewById(R.id.tv_teacher_name);
            this.time = (RubikLight) itemView.findViewById(R.id.tv_time);

            LinearLayout parent = (LinearLayout) itemView.findViewById(R.id.lin_parent);

            // The time view is hidden once per holder. Bind never shows it again, so it stays
            // hidden when the holder is recycled.
            this.time.setVisibility(View.GONE);
        }
    }
}
