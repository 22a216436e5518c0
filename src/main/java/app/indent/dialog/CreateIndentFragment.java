/*
 * Dialog that creates an indent through a chain of server calls. It first fetches the next indent
 * number, then the stores, then the categories of the chosen store, then the products of the
 * chosen category, and finally posts the picks with an entered quantity. Every request goes
 * through ApiClient with this fragment as callback, and onSuccess routes each reply by its tag
 * string to a populate method or the next load. The three spinners share one selection handler
 * that records the chosen id and starts the next load, so the order runs bindViews, initLists,
 * loadIndentNo, loadStores, store pick, loadCategories, category pick, loadProducts. The host
 * context must implement IndentListener, which is told when an add succeeds.
 */
package app.indent.dialog;

import android.support.v4.app.DialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.IndentNoResponse;
import app.school.model2.InventoryResponse;
import app.school.model2.ItemStockResponse;
import app.school.model2.StoreListResponse;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Serves as the ApiClient callback for every request through its onSuccess and onError overrides,
 * and as both click and spinner-selection listener.
 */
public class CreateIndentFragment extends ScaledDialogFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener{

    /**
     * Set in onAttach and used for the session, spinner adapters, keyboard hiding and every
     * request.
     */
    private Context context;
    private SessionManager session;

    /**
     * Taken from the host context in onAttach and cleared in onDetach, so it is only set while the
     * dialog is attached.
     */
    IndentListener listener;

    /**
     * Both values go into the arguments bundle, and these keys must match the ones read back in
     * onCreate.
     */
    public static DialogFragment newInstance(String indentId, String action){
        CreateIndentFragment fragment = new CreateIndentFragment();
        Bundle args = new Bundle();
        args.putString("indentId",indentId);
        args.putString("action",action);
        fragment.setArguments(args);
        return fragment;
    }

    Spinner departmentSpinner;
    Spinner employeeSpinner;
    Spinner storeSpinner;
    Spinner categorySpinner;
    Spinner productSpinner;
    RubikEditText quantityEdit;
    RubikLight indentNoLabel;
    Button addButton;

    /**
     * The lists come in parallel pairs. Each labels list starts with a "Select ..." placeholder at
     * index 0, so label index i matches id index i-1; onItemSelected relies on this offset.
     */
    ArrayList<String> storeIds;
    ArrayList<String> storeLabels;
    ArrayList<String>categoryIds;
    ArrayList<String>categoryLabels;
    ArrayList<String>productIds;
    ArrayList<String>productLabels;

    /**
     * An empty string means not yet chosen; onClick checks each with TextUtils.isEmpty before
     * allowing a submit.
     */
    private String storeId="";
    private String categoryId="";
    private String productId="";

    /**
     * Filled from the getIndentNo reply, shown in indentNoLabel, and sent back as indent_no on
     * submit.
     */
    private String indentNo;

    /**
     * These two fields hold the form values: orderQuantity is read from quantityEdit each time the
     * add button is pressed.
     */
    private String indentNoValue="";
    private String orderQuantity="";

    /**
     * Kept so a product pick can read its available count at the same offset used for productIds.
     */
    private ArrayList<ItemStockResponse.StockItem>products;

    /**
     * Rebuilds both store lists from the reply. The spinner is only given a new adapter when the
     * records list is non-null.
     */
    private void populateStores(InventoryResponse response){
        ArrayList<InventoryResponse.Inventory>stores = response.getRecords();
        storeIds.clear();
        storeLabels.clear();
        storeLabels.add("Select Store");
        if(stores!=null){
            for(InventoryResponse.Inventory store: stores){
                storeIds.add(store.getId());
                storeLabels.add(store.getName());
            }
            setupSpinner(storeLabels,storeSpinner);
        }
    }

    /**
     * Unlike stores, the product spinner is reset even when records are null, leaving just the
     * placeholder.
     */
    private void populateProducts(ItemStockResponse response){
        products = response.getRecords();

        productIds.clear();
        productLabels.clear();
        productLabels.add("Select Product");
        if(products!=null){

            for(ItemStockResponse.StockItem item: products){
                productLabels.add(item.getName());
                productIds.add(item.getId());
            }
        }
        setupSpinner(productLabels,productSpinner);
    }
    /**
     * A null or empty category list still resets the spinner to the lone "Select Category"
     * placeholder.
     */
    private void populateCategories(StoreListResponse response){
        ArrayList<StoreListResponse.StoreItem>categories = response.getRecords();
        categoryIds.clear();
        categoryLabels.clear();
        categoryLabels.add("Select Category");
        if(categories!=null){
            if(categories.size()>0){
                for(StoreListResponse.StoreItem item: categories){
                    categoryLabels.add(item.getName());
                    categoryIds.add(item.getId());
                }
            }
        }
        setupSpinner(categoryLabels,categorySpinner);
    }

    /**
     * Wraps the labels in an app SpinnerAdapter, with separate layouts for the closed item and the
     * drop-down rows.
     */
    private void setupSpinner(ArrayList<String>data, Spinner spinner){
        ArrayAdapter<String> adapter = new SpinnerAdapter(context,R.layout.spinner_item,data);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        // All three spinners share this fragment as listener; onItemSelected tells them apart by
        // comparing the parent's id.
        spinner.setOnItemSelectedListener(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_indent_dialog,container,false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view){

        departmentSpinner = (Spinner)view.findViewById(R.id.spinner_department);
        employeeSpinner = (Spinner)view.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner)view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner)view.findViewById(R.id.spinner_category);
        productSpinner = (Spinner)view.findViewById(R.id.spinner_product);
        quantityEdit = (RubikEditText)view.findViewById(R.id.edit_quantity);
        indentNoLabel = (RubikLight)view.findViewById(R.id.label_indent_no);
        addButton = (Button)view.findViewById(R.id.btn_add);

        // SessionManager needs the context stored in onAttach, which the fragment lifecycle runs
        // before onCreateView.
        session = SessionManager.getInstance(context);
        departmentSpinner.setVisibility(View.GONE);
        employeeSpinner.setVisibility(View.GONE);
        addButton.setOnClickListener(this);
        // The lists are created here, before loadIndentNo starts the request chain, so the
        // populate methods can clear them when replies arrive.
        initLists();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host to implement IndentListener; otherwise attaching throws
        // ClassCastException.
        listener = (IndentListener) context;
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    /**
     * Replies are matched by the tag string each request passed to ApiClient. For the list and add
     * replies, status "1" proceeds and "0" shows the server message; any other status does
     * nothing.
     */
    @Override
    public void onSuccess(Object data, String tag) {
        super.onSuccess(data, tag);
        if(tag.equals("getIndentNo")){
            indentNo = ((IndentNoResponse)data).getIndentNo();
            indentNoLabel.setText(indentNo);
            // Stores are requested only after the indent number arrives, so the two calls run one
            // after the other rather than in parallel.
            loadStores();
        }else if(TextUtils.equals(tag,"getStores")){
            InventoryResponse storeResponse = (InventoryResponse)data;
            if(TextUtils.equals(storeResponse.getStatus(),"1")){
                populateStores(storeResponse);
            }else if(TextUtils.equals(storeResponse.getStatus(),"0")){
                showMessage(storeResponse.getMessage());
            }
        }else if(TextUtils.equals(tag,"getCategories")){
            StoreListResponse response = (StoreListResponse)data;
            if(TextUtils.equals(response.getStatus(),"1")){
                populateCategories(response);
            }else if(TextUtils.equals(response.getStatus(),"0")){
                showMessage(response.getMessage());
            }
        }else if(TextUtils.equals(tag,"getProducts")){
            ItemStockResponse response = (ItemStockResponse)data;
            if(TextUtils.equals(response.getStatus(),"1")){
                populateProducts(response);
            }else if(TextUtils.equals(response.getStatus(),"0")){
                showMessage(response.getMessage());
            }
        }else if(tag.equals("addIndent")){
            BaseResponse response = (BaseResponse) data;
            if(TextUtils.equals(response.getStatus(),"1")){
                showMessage("Successfully Added Indent");
                // The dialog is dismissed before the host is told that an indent was added.
                this.dismiss();
                listener.onIndentAdded();
            }else if(TextUtils.equals(response.getStatus(),"0")){
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            String indentId = getArguments().getString("indentId");
            String action = getArguments().getString("action");

        }
    }

    private void submitIndent(){
        // Starts from the session fields built by AppUtils.buildStudentParams, then adds the
        // picked ids, the indent number and the quantity as form fields.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("store_id",storeId);
        builder.add("category_id",categoryId);
        builder.add("product_id",productId);
        builder.add("indent_no",indentNo);
        builder.add("order_quantity",orderQuantity);
        FormBody params = builder.build();
        // The reply returns to onSuccess under the tag "addIndent", with the given text shown in
        // the request dialog.
        new ApiClient<BaseResponse>(CreateIndentFragment.this)
                .postRequestWithDialog(context,"add_inventory_apply_indent",params,
                        "addIndent", BaseResponse.class,"Creating Indent...");
    }

    private void loadCategories(){
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("store_id",storeId);
        FormBody params = builder.build();
        new ApiClient<StoreListResponse>(CreateIndentFragment.this)
                .postRequestWithDialog(context,"get_inventory_product_categories",params,
                        "getCategories", StoreListResponse.class,"Loading Categories");
    }
    private void loadIndentNo(){
        // Unlike the other requests, this one adds its session fields by hand: school id, running
        // year, user type and user id.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id",session.getSchoolId());
        builder.add("running_year",session.getRunningYear());
        builder.add("user_type",session.getUserType());
        builder.add("user_id",session.getUserId());
        FormBody params = builder.build();
        new ApiClient<IndentNoResponse>(CreateIndentFragment.this)
                .postRequestWithDialog(context,"get_next_indent_no",params,
                        "getIndentNo", IndentNoResponse.class,"Getting Indent Number...");
    }
    private void loadProducts(){
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("category_id",categoryId);
        FormBody params = builder.build();
        new ApiClient<ItemStockResponse>(CreateIndentFragment.this)
                .postRequestWithDialog(context,"get_inventory_products",params,
                        "getProducts", ItemStockResponse.class,"Loading Products...");
    }

    private void loadStores(){
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        FormBody params = builder.build();
        new ApiClient<InventoryResponse>(CreateIndentFragment.this)
                .postRequestWithDialog(context,"get_inventory_stores",params,
                        "getStores", InventoryResponse.class,"Loading Stores...");
    }

    @Override
    public void onClick(View v) {
        if(v == addButton){
            // Only emptiness is checked here; the selection checks run only once a quantity is
            // present.
            orderQuantity = quantityEdit.getText().toString();
            if(TextUtils.isEmpty(orderQuantity)){
                quantityEdit.setError("Please Enter Order Quantity");
            }else{
                // Checks run in the order store, category, product, so the message names the first
                // missing pick.
                if(TextUtils.isEmpty(storeId)){
                    showMessage("Please Select Store");
                }else if(TextUtils.isEmpty(categoryId)){
                    showMessage("Please Select Category");
                }else if(TextUtils.isEmpty(productId)){
                    showMessage("Please Select Product");
                } else{
                    AppUtils.hideKeyboardForced(context);
                    submitIndent();
                }
            }
        }
    }

    private void initLists(){
        storeIds = new ArrayList<>();
        storeLabels = new ArrayList<>();
        categoryIds = new ArrayList<>();
        categoryLabels = new ArrayList<>();
        productIds = new ArrayList<>();
        productLabels = new ArrayList<>();
        loadIndentNo();
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the "Select ..." placeholder entry
        if(position>0){
            // For example, with stores A and B, storeLabels is [Select Store, A, B]; picking B
            // gives position 2, so storeIds.get(1) returns B's id.
            if(parent.getId() == storeSpinner.getId()){
                storeId = storeIds.get(position-1);
                // Picking a store clears categoryId and productId until new picks replace them.
                categoryId = "";
                productId = "";
                // The new category list arrives in onSuccess under "getCategories" and replaces
                // the category spinner's adapter.
                loadCategories();
            }else if(parent.getId()==categorySpinner.getId()){
                categoryId = categoryIds.get(position-1);
                // Any earlier product belonged to the old category, so it is cleared until the new
                // list is picked from.
                productId = "";
                loadProducts();
            }else if(parent.getId() == productSpinner.getId()){
                productId = productIds.get(position-1);
                // products and productIds were filled in the same loop, so position-1 indexes the
                // same item in both.
                String stockCount = products.get(position-1).getAvailableCount();
                quantityEdit.setHint("Order quantity (Available Quantity "+stockCount+")");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Implemented by the host context; onIndentAdded is called only after the server answers the
     * add with status "1".
     */
    public interface IndentListener{
        void onIndentAdded();
    }


}
