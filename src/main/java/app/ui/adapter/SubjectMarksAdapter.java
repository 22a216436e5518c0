/*
 * Lets the user enter a card id for each student in a list. Each row shows the student's full name
 * next to an editable text field. The holder's text watcher copies typed, non-empty text back into
 * the student item at the row's current position, so the list itself holds the entered values. On
 * bind the watcher is detached while the stored id is loaded, then attached again. A focus
 * listener selects any existing text when the field gains focus, so typing replaces it.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.school.model2.StudentInfoResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class SubjectMarksAdapter extends RecyclerView.Adapter<SubjectMarksAdapter.SubjectMarksViewHolder> {
    /**
     * Edited in place by the text watchers; after editing, each student's card id holds the last
     * non-empty value typed in its row.
     */
    ArrayList<StudentInfoResponse.StudentInfo> items;
    Context context;

    public SubjectMarksAdapter(Context context, ArrayList<StudentInfoResponse.StudentInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SubjectMarksViewHolder holder, int position) {
        StudentInfoResponse.StudentInfo studentReport = items.get(position);
        // Joins first and last name with one space, and uses whichever part exists when only one
        // is present. For example, "Ana" with no last name gives "Ana".
        String name = "";
        if (!AppUtils.isNullOrEmpty(studentReport.getName()))
            name = studentReport.getName();
        if (!AppUtils.isNullOrEmpty(studentReport.getLname())) {
            if (TextUtils.isEmpty(name))
                name = studentReport.getLname();
            else
                name = name + " " + studentReport.getLname();
        }
        holder.examNameText.setText(name);
        // detach the watcher so setting the text does not write back into the item
        holder.marksEdit.removeTextChangedListener(holder.marksWatcher);
        // The stored card id fills the field, so a recycled row shows this student's value and not
        // the previous row's.
        holder.marksEdit.setText(studentReport.getCardId());
        holder.marksEdit.addTextChangedListener(holder.marksWatcher);
    }


    @Override
    public SubjectMarksViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_subjectwise_marks, viewGroup, false);
        return new SubjectMarksViewHolder(itemView);
    }

    public class SubjectMarksViewHolder extends RecyclerView.ViewHolder {
        RubikLight examNameText;
        RubikEditText marksEdit;
        /**
         * One watcher per holder, kept as a field, so onBindViewHolder can remove and re-add
         * exactly this instance.
         */
        MarksTextWatcher marksWatcher;
        MarksFocusListener focusListener;

        public SubjectMarksViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.lin_parent);
            examNameText = (RubikLight) itemView.findViewById(R.id.tv_exam_name);
            marksEdit = (RubikEditText) itemView.findViewById(R.id.edit_marks);
            // The layout's field is used for card ids, so its hint is replaced.
            marksEdit.setHint("Card Id");
            marksWatcher = new MarksTextWatcher();
            focusListener = new MarksFocusListener(marksEdit);
            marksEdit.addTextChangedListener(marksWatcher);
            marksEdit.setOnFocusChangeListener(focusListener);
        }
        public class MarksTextWatcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is not written, so clearing the field leaves the item's last
                // non-empty card id in place. The item is found by the holder's current adapter
                // position.
                if (!TextUtils.isEmpty(editable))
                    items.get(getAdapterPosition()).setCardId(editable.toString());
            }
        }
        public class MarksFocusListener implements View.OnFocusChangeListener {
            EditText editText;

            public MarksFocusListener(EditText editText) {
                this.editText = editText;
            }

            @Override
            public void onFocusChange(View view, boolean b) {
                String first = editText.getText().toString();
                // Acts only when the field gains focus and already has text; losing focus or an
                // empty field changes nothing.
                if (first != null && b) {
                    if (first.length() > 0) {
                        // Selecting everything means the next keystroke replaces the old card id
                        // instead of being added to it. The flag also makes later focus gains
                        // select all.
                        editText.setSelectAllOnFocus(true);
                        editText.selectAll();
                    }

                }
            }
        }
    }
}
