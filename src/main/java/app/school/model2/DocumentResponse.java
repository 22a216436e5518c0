/*
 * Carries the documents listed under the JSON key documents. Each entry has a name, issue date,
 * size, url key and download link, all kept as the server's strings and each readable through its
 * own getter.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class DocumentResponse extends BaseResponse {
    @SerializedName("documents")
    private ArrayList<Document> documents;

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public class Document implements Serializable{
        @SerializedName("url_key")
        private String urlKey;
        @SerializedName("name")
        private String name;
        @SerializedName("issue_date")
        private String issueDate;
        @SerializedName("size")
        private String size;
        /**
         * The download link is stored as sent; nothing here builds it from urlKey or checks it.
         */
        @SerializedName("download_link")
        private String downloadLink;

        public String getDownloadLink() {
            return downloadLink;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public String getUrlKey() {
            return urlKey;
        }
    }
}
