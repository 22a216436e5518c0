/*
 * Generic RecyclerView adapter for forms made of repeated rows of text fields. A subclass supplies
 * the layout, the field ids and three hooks. read turns an item into strings for binding, write
 * stores the fields back after each change, and remove forwards a delete tap. Each holder watches
 * all of its own fields, so an edit in any one field rewrites every value of the item. The
 * watching flag keeps the programmatic fills in onBindViewHolder from doing the same.
 */
package app.main.core.admin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import java.util.ArrayList;

/**
 * Editable rows of a list, one text field per value of an item. Typing writes straight into the
 * list's items, and a row's remove button asks the host to drop the row.
 */
public abstract class EditableRowsAdapter<T> extends RecyclerView.Adapter<EditableRowsAdapter<T>.RowViewHolder> {

    Context context;
    ArrayList<T> items;
    private final int layout;
    private final int[] fieldIds;

    /**
     * fieldIds fixes both the order of a holder's text fields and the index of each value in
     * read's and write's arrays. read must return at most fieldIds.length values, since binding
     * indexes the fields array by the value index.
     */
    EditableRowsAdapter(Context context, ArrayList<T> items, int layout, int... fieldIds) {
        this.context = context;
        this.items = items;
        this.layout = layout;
        this.fieldIds = fieldIds;
    }

    /** The item's values, in the order of the field ids. */
    abstract String[] read(T item);

    /** Stores the fields' values, in the order of the field ids, into the item. */
    abstract void write(T item, String[] values);

    /** Tells the host that the remove button of the row at position was tapped. */
    abstract void remove(View view, int position);

    /**
     * Called after rows were added to the list; redraws it with the given number of rows.
     */
    public void updateCount(int count) {
        // Rebinds every row, so newly appended items appear with their current values.
        notifyDataSetChanged();
    }

    /**
     * Called after the host removed the row at position from the list.
     */
    public void removeItem(int position) {
        // The list must already be shorter when this runs. The range notice then rebinds the rows
        // that follow, so their fields show the items that moved up.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // For a company row this yields five strings, which go into fields 0 to 4 in id order.
        String[] values = read(items.get(position));
        // Watchers are off while the fields are filled, so binding does not write back.
        holder.watching = false;
        for (int i = 0; i < values.length; i++) {
            holder.fields[i].setText(values[i]);
        }
        // Turned back on only after the last setText, so the next user keystroke is written to the
        // item at this holder's current position.
        holder.watching = true;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new RowViewHolder(view);
    }

    public class RowViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {

        /**
         * Sized from the adapter's fieldIds, which is why the holder is an inner class rather than
         * a static one.
         */
        RubikEditText[] fields = new RubikEditText[fieldIds.length];
        Button removeButton;
        /**
         * False during onBindViewHolder's fills, and false by default until the first bind
         * completes.
         */
        boolean watching;

        public RowViewHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < fields.length; i++) {
                fields[i] = (RubikEditText) itemView.findViewById(fieldIds[i]);
                // One watcher, the holder itself, serves every field of the row.
                fields[i].addTextChangedListener(this);
            }
            removeButton = (Button) itemView.findViewById(R.id.btn_remove);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The position is looked up at each change instead of being stored at bind time, so a
            // row that moved after removals still writes to the right item. NO_POSITION comes
            // while the row is being removed or the data is being redrawn, and such edits are
            // dropped.
            int position = getAdapterPosition();
            if (!watching || position == RecyclerView.NO_POSITION) {
                return;
            }
            String[] values = new String[fields.length];
            // All fields are read, not just the one that changed, so write always receives a full
            // array in id order.
            for (int i = 0; i < fields.length; i++) {
                values[i] = fields[i].getText().toString();
            }
            write(items.get(position), values);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The same guard as for edits: a tap on a row that no longer has a position is
            // ignored.
            if (position != RecyclerView.NO_POSITION) {
                remove(v, position);
            }
        }
    }
}
