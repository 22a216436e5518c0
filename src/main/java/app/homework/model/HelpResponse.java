/*
 * Holds a parsed help reply. Gson maps the helps array into Help entries, each holding a title and
 * a link string that are read-only through getters and filled only by Gson.
 */
package app.homework.model;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HelpResponse extends BaseResponse {

    @SerializedName("helps")
    private ArrayList<Help> helps;

    public class Help {
        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        @SerializedName("title")
        String title;
        @SerializedName("link")
        String link;
    }

    public ArrayList<Help> getHelps() {
        return helps;
    }
}
