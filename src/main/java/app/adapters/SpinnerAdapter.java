package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galletia.staracademics.common.views.RubikLight;

import java.util.List;

/**
 * Spinner adapter whose first entry is a hint rather than a choice.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param objects  The objects to represent in the ListView.
     */
    public SpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only position 0 is disabled, so the list must hold the hint at index 0 and the real
        // choices from index 1.
        if (position == 0) {
            // Disable the first item from Spinner
            // First item will be use for hint
            return false;
        } else {
            return true;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // This cast requires the layout's root view to be a RubikLight.
        RubikLight tv = (RubikLight) view ;
        if (position == 0) {
            // Set the hint text color gray
            tv.setTextColor(Color.GRAY);
        } else {
            // Set every time because drop-down views are recycled. A view that last showed the
            // hint would otherwise stay gray.
            tv.setTextColor(Color.BLACK);
        }
        return view;
    }
}
