/*
 * Maps a topic list reply into a status, a message and topics that each expose an id and a name,
 * all filled by Gson from their annotated keys.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopicListResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Null if the reply omits "topic_list", so callers must check it before iterating.
     */
    @SerializedName("topic_list")
    private ArrayList<Topic> topicList;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<Topic> getTopicList() {
        return topicList;
    }

    public class Topic{
        @SerializedName("topic_id")
        private String topicId;
        @SerializedName("topic_name")
        private String topicName;

        public String getTopicId() {
            return topicId;
        }

        public String getTopicName() {
            return topicName;
        }
    }
}
