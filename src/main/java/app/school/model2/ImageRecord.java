/*
 * Carries a single seller record and an image path. Here "records" maps to one Seller, whereas
 * SellerResponse maps the same key to a list.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ImageRecord extends BaseResponse {

    @SerializedName("img_path")
    String imgPath;

    @SerializedName("records")
    SellerResponse.Seller record;

    public ImageRecord() {

    }

    public SellerResponse.Seller getRecord() {
        return record;
    }
}
