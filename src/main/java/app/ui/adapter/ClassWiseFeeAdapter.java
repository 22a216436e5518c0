/*
 * Shows one row per student fee record: the name, an optional class name and a nested vertical
 * list of that student's fee terms drawn by FeeHeadAdapter. Each holder builds its inner
 * RecyclerView and FeeHeadAdapter once in its constructor. Binding only hands that inner adapter
 * the student's terms. All inner lists share one recycled view pool, so term rows can move between
 * students. The currency string is fixed at construction and passed to every inner adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.FeeDetailsResponse;
import app.util.AppUtils;

import java.util.ArrayList;

public class ClassWiseFeeAdapter extends RecyclerView.Adapter<ClassWiseFeeAdapter.ClassWiseFeeHolder> {
	Context context;
	String currency = "";
	ArrayList<FeeDetailsResponse.StudentFees> classes;
	/**
	 * One pool shared by every holder's inner list, created once per outer adapter.
	 */
	private final RecyclerView.RecycledViewPool viewPool;

	public ClassWiseFeeAdapter(Context context, ArrayList<FeeDetailsResponse.StudentFees> classes, String currency) {
		this.context = context;
		this.classes = classes;
		this.currency = currency;
		viewPool = new RecyclerView.RecycledViewPool();
	}

	@Override
	public ClassWiseFeeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_class_wise_fee, parent, false);
		return new ClassWiseFeeHolder(view);
	}

	@Override
	public void onBindViewHolder(ClassWiseFeeHolder holder, int position) {
		FeeDetailsResponse.StudentFees cls = classes.get(position);
		holder.name.setText(cls.getStudentName());
		// A null or empty class name hides the view with GONE so it takes no space. Visibility is
		// set on both branches because holders are recycled.
		if (!AppUtils.isNullOrEmpty(cls.getClassName())) {
			holder.className.setText(cls.getClassName());
			holder.className.setVisibility(View.VISIBLE);
		}
		else {
			holder.className.setVisibility(View.GONE);
		}

		// setTerms swaps the inner list and calls notifyDataSetChanged, so the nested list redraws
		// for this student.
		holder.innerAdapter.setTerms(classes.get(position).getTerms());
	}

	@Override
	public int getItemCount() {
		return classes.size();
	}

	public class ClassWiseFeeHolder extends RecyclerView.ViewHolder {
		RubikLight name, className;
		RecyclerView recyclerView;
		LinearLayoutManager layoutManager;
		FeeHeadAdapter innerAdapter;

		public ClassWiseFeeHolder(View itemView) {
			super(itemView);
			name = (RubikLight) itemView.findViewById(R.id.tv_name);
			className = (RubikLight) itemView.findViewById(R.id.tv_class_name);

			recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerViewInner);
			recyclerView.setRecycledViewPool(viewPool);
			layoutManager = new LinearLayoutManager(context);
			recyclerView.setLayoutManager(layoutManager);
			// Nested scrolling is off so the inner list moves with the outer one instead of
			// scrolling on its own.
			recyclerView.setNestedScrollingEnabled(false);
			recyclerView.setHasFixedSize(true);
			innerAdapter = new FeeHeadAdapter(context, currency);
			recyclerView.setAdapter(innerAdapter);
		}
	}
}
