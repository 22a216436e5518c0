package app.homework.model;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.util.ArrayList;

public class HelpResponse extends BaseResponse {

    @c_2("helps")
    private ArrayList<Help> helps;

    /**
     * Help is an inner, non-static class, so each instance holds a reference to its HelpResponse.
     */
    public class Help {
        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        @c_2("title")
        String title;
        @c_2("link")
        String link;
    }

    public ArrayList<Help> getHelps() {
        return helps;
    }
}
