/*
 * Lists the school's inventory purchase orders and lets the user add, edit, delete or approve
 * them. loadPurchaseOrders posts a tagged request, and onSuccess passes the reply to
 * showPurchaseOrders, which stores the records in purchaseOrders and binds them through
 * ProductAdapter2. Row clicks set selectedPosition before a confirm dialog opens, and the approve
 * or delete request reads the order id at that index; a success clears the index and reloads.
 * Adding and editing happen in a CreatePurchaseOrderFragment dialog, which calls onOrderSaved so
 * the list reloads the same way.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.dialogs.CreatePurchaseOrderFragment;
import app.school.model2.IndentResponse2;
import app.ui.adapter.ProductAdapter2;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class PurchaseOrdersActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener, CreatePurchaseOrderFragment.OrderListener {
    RecyclerView recyclerView;
    RubikLight emptyText;
    LinearLayoutManager layoutManager;
    ProductAdapter2 adapter;
    private ArrayList<IndentResponse2.Indent> purchaseOrders;
    /**
     * Row index that a pending approve or delete acts on; -1 when none is pending.
     */
    private int selectedPosition = -1;FloatingActionButton addButton;SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyText = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        setupToolbar();
        // The list is fetched at start and again after each save, delete or approve.
        loadPurchaseOrders();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:finish();return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void setupToolbar() {
        ActionBar actionBar =getSupportActionBar();
        actionBar.setTitle("Purchase Orders");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
private void loadPurchaseOrders(){FormBody params =AppUtils.buildStudentParams(session).build();new ApiClient<IndentResponse2>(this).postRequest(this,"get_inventory_purchase_orders",params,"getPurchaseOrders",IndentResponse2.class);}
   /**
    * Reads the order id at selectedPosition, which onItemClick sets before confirmApprove, so
    * purchaseOrders must still hold that row.
    */
   private void approveSelectedOrder(){
       String orderId = purchaseOrders.get(selectedPosition).getId();
       FormBody params = AppUtils.buildStudentParams(session)
               .add("purchase_order_id", orderId)
               .build();
       new ApiClient<BaseResponse>(this)
               .postRequestWithDialog(this, "inventory_approve_purchase_order", params, "approvePurchaseOrder", BaseResponse.class,
               "Approving...");
   }
    private void deleteSelectedOrder() {
        String orderId = purchaseOrders.get(selectedPosition).getId();
        FormBody params = AppUtils.buildStudentParams(session)
                .add("purchase_order_id", orderId)
                .build();
        new ApiClient<BaseResponse>(this)
                .postRequestWithDialog(this, "delete_inventory_purchase_order", params, "deletePurchaseOrder", BaseResponse.class,
                        "Deleting...");
    }
  private void confirmApprove(){AlertDialog.Builder builder =new AlertDialog.Builder(this);
            builder.setMessage("Approve Purchase Order?");
            builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog,int which) {approveSelectedOrder();}
            }
    );
    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
        }
    });
    builder.show();
}
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Purchase Order?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedOrder();
                    }
                }
        );
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
/**
 * A null record list leaves the earlier list and views unchanged; an empty list hides the
 * RecyclerView and shows the empty text.
 */
private void showPurchaseOrders(IndentResponse2 response) {
    ArrayList<IndentResponse2.Indent> records=response.getRecords();
    if(records!=null){purchaseOrders=records;if(purchaseOrders.size()>0){
        recyclerView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        adapter =new ProductAdapter2(this,purchaseOrders);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);}
    else{
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }
    }
}
@Override
public void onItemClick(View view,int position){
        if(view.getId()==R.id.rel_edit){
                showAddEditDialog(purchaseOrders.get(position).getId(),"edit");
}else if(view.getId()==R.id.rel_delete){
        selectedPosition=position;
        confirmDelete();}else if(view.getId()==R.id.rel_approve){
                selectedPosition=position;
                confirmApprove();
        }
}
@Override
public void onError(Object result){
        super.onError(result);
}
@Override
public void onSuccess(Object result,String tag){
        super.onSuccess(result,tag);
        BaseResponse baseResponse;
        if(tag.equals("getPurchaseOrders")){
                IndentResponse2 response=(IndentResponse2)result;baseResponse=response;if(TextUtils.equals(baseResponse.getStatus(),"1")){
        showPurchaseOrders(response);return;
        }else if(!TextUtils.equals(baseResponse.getStatus(), "0")) {return;
}
}else if(tag.equalsIgnoreCase("deletePurchaseOrder")){
        baseResponse=(BaseResponse)result;if(baseResponse.getStatus().equals("1")){
        selectedPosition=-1;showMessage("Successfully Deleted Purchase Order");loadPurchaseOrders();return;}else if(!baseResponse.getStatus().equals("0")){return;
}
}else if(tag.equalsIgnoreCase("approvePurchaseOrder")){
        baseResponse=(BaseResponse)result;
        if(baseResponse.getStatus().equals("1")){
        selectedPosition=-1;showMessage("Successfully Approved Purchase Order");loadPurchaseOrders();return;}else if(!baseResponse.getStatus().equals("0")) {return;
                }
        }else{return;}
        // Only a "0" status gets here: show the server's message
        showMessage(baseResponse.getMessage());
}
@Override
public void showMessage(String msg){
        super.showMessage(msg);
}
@Override
public void onOrderSaved(){
        loadPurchaseOrders();
}
/**
 * One dialog serves both modes: "add" with an empty id, "edit" with the order's id.
 */
private void showAddEditDialog(String orderId,String mode){FragmentManager fragmentManager=getSupportFragmentManager();DialogFragment dialog=(DialogFragment) CreatePurchaseOrderFragment.newInstance(orderId,mode);dialog.setCancelable(true);dialog.show(fragmentManager,"dialogAddIndent");}
@Override
public void onClick(View view){
        showAddEditDialog("","add");
}
}
