/*
 * Binds an employee's work-experience entries to editable rows through EditableRowsAdapter. read
 * supplies five strings for binding. write stores every edit straight back into the same
 * EmployeeExperience object. remove passes a delete tap on to the listener. The host owns the
 * list, so it must drop the entry itself and then call removeItem.
 */
package app.main.core.admin.adapters;

import android.content.Context;
import android.view.View;

import app.school.model2.EmployeeResponse;

import com.galletia.staracademics.R;

import java.util.ArrayList;

/**
 * Editable work-experience rows.
 */
public class CompanyAdapter extends EditableRowsAdapter<EmployeeResponse.EmployeeExperience> {

    OnRemoveListener removeListener;

    public CompanyAdapter(Context context, ArrayList<EmployeeResponse.EmployeeExperience> items) {
        // The five field ids set the index order that read and write share: index 0 is the company
        // name, 2 the website and 4 the end date.
        super(context, items, R.layout.row_edit_company, R.id.edit_company_name, R.id.edit_designation,
                R.id.edit_website, R.id.edit_company_from, R.id.edit_company_to);
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    String[] read(EmployeeResponse.EmployeeExperience experience) {
        return new String[]{experience.getCompanyName(), experience.getDesignation(), experience.getWebsite(),
                experience.getCompanyFrom(), experience.getCompanyTo()};
    }

    @Override
    void write(EmployeeResponse.EmployeeExperience experience, String[] values) {
        experience.setCompanyName(values[0]);
        experience.setDesignation(values[1]);
        experience.setWebsite(values[2]);
        experience.setCompanyFrom(values[3]);
        experience.setCompanyTo(values[4]);
    }

    @Override
    void remove(View view, int position) {
        // With no listener set, a tap on the row's remove button does nothing.
        if (removeListener != null) {
            removeListener.onCompanyRemove(view, position);
        }
    }

    public interface OnRemoveListener {
        void onCompanyRemove(View view, int position);
    }
}
