/*
 * Groups five Priority entries bound from the JSON keys priority1 to priority5 and writes them
 * back as a JSON string with toJsonObject.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class PriorityResponse {
    @JsonProperty("priority1")
    public Priority priorityOne;
    @JsonProperty("priority2")
    public Priority priorityTwo;
    @JsonProperty("priority3")
    public Priority priorityThree;
    @JsonProperty("priority4")
    public Priority priorityFour;
    @JsonProperty("priority5")
    public Priority priorityFive;

    public Priority getPriorityOne() {
        return priorityOne;
    }

    public Priority getPriorityTwo() {
        return priorityTwo;
    }

    public Priority getPriorityThree() {
        return priorityThree;
    }

    public Priority getPriorityFour() {
        return priorityFour;
    }

    public Priority getPriorityFive() {
        return priorityFive;
    }

    public String toJsonObject() {
        String jsonObject = "";

        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson merges each annotated field with its getter, so keys come out as priority1
            // to priority5, and a missing priority is written as null. On failure the exception is
            // only printed and the initial empty string is returned.
            jsonObject = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
