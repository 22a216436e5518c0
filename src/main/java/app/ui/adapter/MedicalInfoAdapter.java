/*
 * RecyclerView adapter that shows medical history entries, one row_medical_info row each. Binding
 * copies four strings from the entry into the holder's matching text views: consult date,
 * description, disease title and prescriptions. It sets nothing else on the row.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.MedicalRecordResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class MedicalInfoAdapter extends RecyclerView.Adapter<MedicalInfoAdapter.MedicalInfoHolder> {

    Context context;
    /**
     * The list is held by reference, so its size at each getItemCount call decides how many rows
     * there are.
     */
    ArrayList<MedicalRecordResponse.MedicalHistory> items;

    public MedicalInfoAdapter(Context context, ArrayList<MedicalRecordResponse.MedicalHistory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MedicalInfoHolder viewHolder, int i) {

        MedicalRecordResponse.MedicalHistory item = items.get(i);

        // Every field is overwritten on each bind, which keeps a recycled holder from showing a
        // previous entry's text.
        viewHolder.date.setText(item.getConsultDate());
        viewHolder.description.setText(item.getDescription());
        viewHolder.disease.setText(item.getDeseaseTitle());
        viewHolder.prescription.setText(item.getPrescriptions());
    }

    @Override
    public MedicalInfoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(context).inflate(R.layout.row_medical_info, viewGroup, false);
        // The row is inflated with attachToRoot false because RecyclerView adds it to the parent
        // itself.
        return new MedicalInfoHolder(v);
    }

    public class MedicalInfoHolder extends RecyclerView.ViewHolder {

        RubikLight disease, date, description, prescription;

        public MedicalInfoHolder(View view) {
            super(view);

            RubikLight lableDisease = (RubikLight) view.findViewById(R.id.lable_disease);
            disease = (RubikLight) view.findViewById(R.id.tv_disease);

            RubikLight lableDate = (RubikLight) view.findViewById(R.id.lable_date);
            date = (RubikLight) view.findViewById(R.id.tv_date);

            RubikLight lableDescription = (RubikLight) view.findViewById(R.id.lable_description);
            description = (RubikLight) view.findViewById(R.id.tv_description);

            RubikLight lablePrescription = (RubikLight) view.findViewById(R.id.lable_prescription);
            prescription = (RubikLight) view.findViewById(R.id.tv_prescription);

            LinearLayout linParent = (LinearLayout) view.findViewById(R.id.lin_parent);

        }
    }
}
