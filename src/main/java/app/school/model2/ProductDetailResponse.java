/*
 * Wraps one product under the "product" key and reuses PurchaseResponse's record type rather than
 * defining a separate model.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ProductDetailResponse extends BaseResponse {

    @SerializedName("product")
    PurchaseResponse.PurchaseRecord product;

    public PurchaseResponse.PurchaseRecord getProduct() {
        return product;
    }
}
